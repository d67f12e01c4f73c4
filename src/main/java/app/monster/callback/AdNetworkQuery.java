/*
 * Fetches an ad-network configuration with a GET request and turns the JSON reply into an
 * AdNetworkStatus. Volley calls parseNetworkResponse with the raw bytes, which go through the
 * static parseAdNetworks. The parsed object and a cache entry built from the HTTP headers are
 * later handed to the listener by deliverResponse. AdNetworkRequest also calls parseAdNetworks
 * directly on cached bytes, so the network path and the cache path build the same object.
 */
package app.monster.callback;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.monster.net.AdNetworkStatus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNetworkQuery extends Request {
    private final Response.Listener<AdNetworkStatus> listener;

    AdNetworkQuery(BaseRequest request, Response.Listener<AdNetworkStatus> listener,
                          Response.ErrorListener errorListener) {
        // The URL is built once, here, from the request's params as they stand now; later changes
        // to those params do not affect this query.
        super(Request.Method.GET, request.buildUrl(), errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object data) {
        AdNetworkStatus adNetworks = (AdNetworkStatus) data;
        this.listener.onResponse(adNetworks);
    }

    @Override
    protected Response<AdNetworkStatus> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Malformed bytes throw a JSONException, which the catch below turns into an error
            // response for the error listener, a RetryErrorListener when enqueued through
            // BaseRequest.
            AdNetworkStatus parsed = parseAdNetworks(networkResponse.data);
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
            return Response.success(parsed, cacheEntry);
        } catch (JSONException je) {
            VolleyError error = new VolleyError("Json parse exception in NetworkAdQuery", je);
            return Response.error(error);
        }
    }

    static AdNetworkStatus parseAdNetworks(byte[] content) throws JSONException {
        AdNetworkStatus adNetworks = new AdNetworkStatus();
        JSONObject response = new JSONObject(new String(content));
        // optInt yields 0 when Code is absent, so a reply without Code is read as a success; a
        // non-zero code returns the status object as it was constructed.
        int code = response.optInt("Code");
        if (code == 0 && response.opt("Result") != null) {
            JSONObject result = response.optJSONObject("Result");
            if (result != null) {
                JSONObject networks = result.optJSONObject("networks");
                if (networks != null) {
                    // A missing key reads as 0.0. Both entries are added even at weight 0, and
                    // enabled turns true once either weight is above zero; for example, weights
                    // 0.0 and 0.4 give two entries and enabled true.
                    double weight = networks.optDouble("google", 0.0);
                    if (weight > 0.0) {
                        adNetworks.enabled = true;
                    }
                    adNetworks.networks.add(new AdNetworkStatus.AdNetwork("google",  weight));

                    weight = networks.optDouble("facebook", 0.0);
                    if (weight > 0.0) {
                        adNetworks.enabled = true;
                    }
                    adNetworks.networks.add(new AdNetworkStatus.AdNetwork("facebook", weight));
                }
                JSONObject extras = result.optJSONObject("extras");
                if (extras != null) {
                    Iterator<String> iterator = extras.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // An extra whose value cannot be read as a string is skipped without
                        // failing the rest of the parse.
                        try {
                            String value = extras.getString(key);
                            adNetworks.extras.put(key, value);
                        } catch (JSONException ignore) {
                        }
                    }
                }
            }
        }
        return adNetworks;
    }

}
