/*
 * Fetches a batch of news items for a NewsBatchRequest, drops black-listed items and duplicates,
 * and wraps the rest in an ImagePreloader together with that request. Volley passes the raw reply
 * to parseNetworkResponse, which calls parseNewsBytes and attaches a cache entry from the HTTP
 * headers. deliverResponse then hands the preloader to the listener. parseNewsItems is public and
 * takes an already parsed JSONObject, so a reply parsed elsewhere can be filtered the same way.
 */
package app.monster.callback;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.data.settings.BlackListManager;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsQuery extends Request {
    private final Response.Listener<ImagePreloader> listener;
    /**
     * Kept so the preloader built from the reply carries the request that asked for it.
     */
    NewsBatchRequest newsRequest;

    NewsQuery(NewsBatchRequest request, Response.Listener<ImagePreloader> listener,
              Response.ErrorListener errorListener) {
        super(Request.Method.GET, request.buildUrl(), errorListener);
        this.listener = listener;
        newsRequest = request;
    }

    @Override
    protected void deliverResponse(Object data) {
        ImagePreloader result = (ImagePreloader) data;
        this.listener.onResponse(result);
    }

    @Override
    protected Response<ImagePreloader> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            List<NewsItem> result = parseNewsBytes(networkResponse.data);
            // Null means a non-zero Code or no Result and becomes the "Query result is null"
            // error; an empty list still succeeds.
            if (result != null) {
                ImagePreloader loader = new ImagePreloader(result, newsRequest);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                return Response.success(loader, cacheEntry);
            }
        } catch (JSONException je) {
            VolleyError error = new VolleyError("Json parse exception in NetworkNewsQuery", je);
            return Response.error(error);
        }
        VolleyError error = new VolleyError("Query result is null");
        return Response.error(error);
    }

    static List<NewsItem> parseNewsBytes(byte[] content) throws JSONException {
        JSONObject response = new JSONObject(new String(content));
        return parseNewsItems(response);
    }

    public static List<NewsItem> parseNewsItems(JSONObject response) throws JSONException {
        BlackListManager blackListManager = BlackListManager.getInstance();
        int code = response.optInt("Code");
        // A missing Code reads as 0 and is accepted. A Result that is not an array throws, and the
        // caller turns that into a parse error.
        if (code == 0 && response.opt("Result") != null) {
            JSONArray array = response.getJSONArray("Result");
            List<NewsItem> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject newsResponse = array.getJSONObject(i);
                NewsItem item = NewsItem.fromJson(newsResponse);
                // Blocked items are skipped before the duplicate check, so they never reach the
                // result.
                if (blackListManager != null && blackListManager.isBlocked(item)) {
                    continue;
                }

                // Relies on NewsItem equality: the first of two equal items, in reply order, is
                // kept and the later one dropped.
                boolean hasDuplicate = result.contains(item);
                if (!hasDuplicate) {
                    result.add(item);
                }
            }
            return result;
        }
        return null;
    }

}
