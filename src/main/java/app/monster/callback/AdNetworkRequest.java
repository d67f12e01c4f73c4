/*
 * Requests the ad-network configuration for the current channel and a given source, serving a
 * cached copy first and then a network copy. fetch reads Volley's cache under the same URL that
 * enqueue sends and reports a hit through onLoaded. The network reply arrives through onNewData.
 * pending stays true until a cached result has been parsed and delivered.
 */
package app.monster.callback;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import app.imageloader.CacheProvider;
import app.monster.net.AdNetworkStatus;
import news.channel.ChannelManager;

import org.json.JSONException;

public class AdNetworkRequest extends BaseRequest<AdNetworkStatus> {

    private static final long AD_NETWORKS_MILLIS = 86400000L;

    // cleared once a cached result has been delivered
    private boolean pending = true;

    public AdNetworkRequest(Context context, String source) {
        super(context);

        String cc = ChannelManager.getInstance(context).channelId;
        params.put("cc", cc);
        params.put("cty", source);

        // Whole days since the epoch; for example, 1,000,000,000,000 ms / 86,400,000 = 11574. The
        // URL, and with it the cache key, therefore changes once a day.
        long ts = System.currentTimeMillis() / AD_NETWORKS_MILLIS;
        params.put("ts", String.valueOf(ts));
    }

    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public void fetch() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        RequestQueue requestQueue = CacheProvider.getInstance(context);
        Cache cache = requestQueue.getCache();
        String url = getUrl();
        // The lookup finds the stored reply because getUrl rebuilds the same URL the GET was sent
        // to and cached under, as long as params are unchanged.
        Cache.Entry entry = cache.get(url);
        if (entry != null && !entry.isExpired()) {
            try {
                AdNetworkStatus adNetworks = AdNetworkQuery.parseAdNetworks(entry.data);
                if (listener != null) {
                    listener.onLoaded(adNetworks);
                }
                // Cleared only after a parse succeeds; a corrupt entry leaves pending true.
                pending = false;
            } catch (JSONException ignore) {
            }
        }
    }

    @Override
    public Request<AdNetworkStatus> createRequest(Response.ErrorListener errorListener) {
        Request<AdNetworkStatus> request = new AdNetworkQuery(this,
                (Response.Listener<AdNetworkStatus>) adNetworks -> {
                    if (listener != null) listener.onNewData(adNetworks);
                }, errorListener);
        // Caching is on, so a successful reply is stored where fetch will look for it.
        request.setShouldCache(isCacheable());
        return request;
    }

    @Override
    public String getPath() {
        return "ad/networks";
    }
}
