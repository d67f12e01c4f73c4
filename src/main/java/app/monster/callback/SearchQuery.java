/*
 * Runs a news search and turns the reply into a NewsList, dropping black-listed items and
 * duplicates. Volley passes the raw reply to parseNetworkResponse, which calls parseSearchResults
 * and attaches a cache entry from the HTTP headers. deliverResponse then hands the list to the
 * listener.
 */
package app.monster.callback;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.data.settings.BlackListManager;
import app.monster.net.NewsItem;
import app.monster.net.NewsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchQuery extends Request {

    private Response.Listener<NewsList> listener;

    SearchQuery(SearchNewsRequest request, Response.Listener<NewsList> listener,
                Response.ErrorListener errorListener) {
        // The URL comes from the search request's params at construction.
        super(Request.Method.GET, request.buildUrl(), errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object data) {
        NewsList result = (NewsList) data;
        this.listener.onResponse(result);
    }

    @Override
    protected Response<NewsList> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            List<NewsItem> result = parseSearchResults(networkResponse.data);
            // Null, from a non-zero Code or a missing Result, becomes the "Query result is null"
            // error; an empty list still succeeds.
            if (result != null) {
                NewsList newsList = new NewsList(result);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                return Response.success(newsList, cacheEntry);
            }
        } catch (JSONException je) {
            VolleyError error = new VolleyError("Json parse exception in NetworkSearchRequest", je);
            return Response.error(error);
        }
        VolleyError error = new VolleyError("Query result is null");
        return Response.error(error);
    }

    static List<NewsItem> parseSearchResults(byte[] content) throws JSONException {
        // May be null, in which case nothing is filtered.
        BlackListManager blackListManager = BlackListManager.getInstance();
        JSONObject response = new JSONObject(new String(content));
        int code = response.optInt("Code");
        // A missing Code reads as 0 and is accepted. A Result that is not an array throws and
        // becomes a parse error.
        if (code == 0 && response.opt("Result") != null) {
            JSONArray array = response.getJSONArray("Result");
            List<NewsItem> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject newsResponse = array.getJSONObject(i);
                NewsItem item = NewsItem.fromJson(newsResponse);
                // Blocked items are skipped before the duplicate check.
                if (blackListManager != null && blackListManager.isBlocked(item)) {
                    continue;
                }

                // Uses NewsItem equality and keeps the first of equal items in reply order.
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
