/*
 * Fetches a list of search keywords and wraps each string in a KeywordFilter, collected into a
 * FilterList. Volley passes the raw reply to parseNetworkResponse, which calls the static
 * parseKeywords and attaches a cache entry from the HTTP headers. deliverResponse hands the list
 * to the listener. KeywordsRequest reuses parseKeywords on cached bytes.
 */
package app.monster.callback;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.monster.net.FilterList;
import app.monster.net.KeywordFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordsQuery extends Request {
    private final Response.Listener<FilterList> listener;

    KeywordsQuery(KeywordsRequest request, Response.Listener<FilterList> listener,
                  Response.ErrorListener errorListener) {
        super(Request.Method.GET, request.buildUrl(), errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object data) {
        FilterList result = (FilterList) data;
        this.listener.onResponse(result);
    }

    @Override
    protected Response<FilterList> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Null from parseKeywords becomes the "Query result is null" error, and a
            // JSONException becomes a parse error, so both reach the error listener.
            List<KeywordFilter> result = parseKeywords(networkResponse.data);
            if (result != null) {
                FilterList filters = new FilterList(result);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
                return Response.success(filters, cacheEntry);
            }
        } catch (JSONException je) {
            VolleyError error = new VolleyError("Json parse exception in NetworkKeywordsQuery", je);
            return Response.error(error);
        }
        VolleyError error = new VolleyError("Query result is null");
        return Response.error(error);
    }

    static List<KeywordFilter> parseKeywords(byte[] content) throws JSONException {
        JSONObject response = new JSONObject(new String(content));
        int code = response.optInt("Code");
        // A missing Code reads as 0 and counts as success. Result must be an array, or
        // getJSONArray throws.
        if (code == 0 && response.opt("Result") != null) {
            JSONArray array = response.getJSONArray("Result");
            List<KeywordFilter> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Order and duplicates are kept as in the reply; an empty array gives an empty
                // list, not null.
                String kw = array.getString(i);
                KeywordFilter keyword = new KeywordFilter(kw);
                result.add(keyword);
            }
            return result;
        }
        return null;
    }
}
