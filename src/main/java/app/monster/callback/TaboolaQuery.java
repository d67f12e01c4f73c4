/*
 * Fetches items from a URL given by the caller and wraps them, together with the originating
 * NewsBatchRequest, in an ImagePreloader. Each element of the reply's ads array is read with
 * NewsItem.fromJsonWithAdditional, duplicates are dropped, and a cache entry is taken from the
 * HTTP headers. Unlike the other queries, this one has no Code check and no black-list filter.
 */
package app.monster.callback;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaboolaQuery extends Request {

    private final Response.Listener<ImagePreloader> listener;
    NewsBatchRequest newsRequest;

    TaboolaQuery(String url, NewsBatchRequest request, Response.Listener<ImagePreloader> listener,
                 Response.ErrorListener errorListener) {
        // The URL is passed in, not built from the request's params.
        super(Request.Method.GET, url, errorListener);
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
            List<NewsItem> result = null;
            JSONObject response = new JSONObject(new String(networkResponse.data));
            JSONArray array = response.optJSONArray("ads");
            // A missing or empty ads array leaves result null, which falls through to the error
            // below rather than succeeding with an empty list.
            if (array != null && array.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject newsResponse = array.getJSONObject(i);
                    NewsItem item = NewsItem.fromJsonWithAdditional(newsResponse);
                    // Keeps the first of equal NewsItems, in reply order.
                    boolean checkDuplicate = result.contains(item);
                    if (!checkDuplicate) {
                        result.add(item);
                    }
                }
            }
            if (result != null) {
                ImagePreloader loader = new ImagePreloader(result, newsRequest);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                return Response.success(loader, cacheEntry);
            }
        } catch (JSONException je) {
            VolleyError error = new VolleyError("Json parse exception in NetworkTaboolaQuery", je);
            return Response.error(error);
        }
        // Reached only when the reply held no ads entries.
        VolleyError error = new VolleyError("Taboola query result is null");
        return Response.error(error);
    }
}
