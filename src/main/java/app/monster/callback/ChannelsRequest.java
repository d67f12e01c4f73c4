/*
 * Requests the channel list for the current locale and a given country, remembering the URL of the
 * last successful fetch in SharedPreferences. fetch reads that remembered URL and, if Volley's
 * cache still holds an unexpired entry for it, delivers the parsed list through onLoaded. A
 * network reply from enqueue records its URL and arrives through onNewData. The preference file
 * name combines language, region and country, so each combination keeps its own remembered URL.
 */
package app.monster.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import app.data.settings.LocaleManager;
import app.imageloader.CacheProvider;
import app.imageloader.SharedPrefsCompat;
import app.monster.net.Channel;
import app.monster.net.ChannelList;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class ChannelsRequest extends BaseRequest<ChannelList> {

    private static final String PREFS_NAME_CHANNELS = "news_channel_request_%s_%s_%s";
    private static final String RECENT_SUCCESSFUL_QUERY_URL = "recent_successful_query_url";
    private static final long CHANNEL_MILLIS = 86400000L;

    private final String prefsName;

    public ChannelsRequest(Context context, String country) {
        super(context);

        Locale locale = LocaleManager.getInstance(context).locale;
        // For example, language en, region US and country de give a file named
        // news_channel_request_en_US_de.
        prefsName = String.format(PREFS_NAME_CHANNELS, locale.getLanguage(), locale.getCountry(), country);

        String lang = locale.getLanguage();
        params.put("lang", lang);

        String cty = locale.getCountry();
        params.put("cty", cty);

        params.put("c", country);

        // timestamp
        long ts = System.currentTimeMillis() / CHANNEL_MILLIS;
        params.put("ts", String.valueOf(ts));
    }

    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isPending() {
        return true;
    }

    @Override
    public void fetch() {
        String queryUrl = null;
        // Read without getContext, so a collected Context at this point just returns, without
        // releasing the instance.
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            queryUrl = prefs.getString(RECENT_SUCCESSFUL_QUERY_URL, null);
        }
        // No stored URL means no successful fetch is recorded for this prefs name, so nothing is
        // served from cache.
        if (queryUrl == null) {
            return;
        }
        Context cacheContext = getContext();
        if (cacheContext == null) {
            return;
        }

        RequestQueue requestQueue = CacheProvider.getInstance(cacheContext);
        Cache cache = requestQueue.getCache();
        Cache.Entry entry = cache.get(queryUrl);
        if (entry != null && !entry.isExpired()) {
            try {
                List<Channel> data = ChannelsQuery.parseChannels(entry.data);
                if (data != null && listener != null) {
                    // A null parse or a corrupt entry delivers nothing and calls no failure
                    // callback.
                    listener.onLoaded(new ChannelList(data));
                }
            } catch (JSONException ignore) {
            }
        }
    }

    @Override
    public Request<ChannelList> createRequest(Response.ErrorListener errorListener) {
        Request<ChannelList> request = new ChannelsQuery(this,
                (Response.Listener<ChannelList>) data -> {
                    Context ctx = contextRef.get();
                    if (ctx != null) {
                        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                        // Stores the key that fetch will later look up; it matches the cached
                        // reply's URL as long as params stay as the constructor set them.
                        editor.putString(RECENT_SUCCESSFUL_QUERY_URL, buildUrl());
                        SharedPrefsCompat.applyEditor(editor);
                    }
                    if (listener != null) {
                        listener.onNewData(data);
                    }
                }, errorListener);
        request.setShouldCache(isCacheable());
        return request;
    }

    @Override
    public String getPath() {
        return "channels";
    }

    /**
     * Overrides the base getUrl to return the remembered URL instead of building one. It returns
     * null when the Context is gone or nothing is stored.
     */
    public String getUrl() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String queryUrl = prefs.getString(RECENT_SUCCESSFUL_QUERY_URL, null);
        return queryUrl;
    }
}
