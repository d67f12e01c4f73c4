/*
 * Requests search keywords for the current locale, serving a cached copy first and remembering the
 * URL of the last successful network fetch in SharedPreferences. fetch looks that URL up in
 * Volley's cache and reports an unexpired hit through onLoaded. The network reply from enqueue
 * stores its URL and is passed on through onNewData. The remembered URL is kept per language and
 * region only.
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
import app.monster.net.FilterList;
import app.monster.net.KeywordFilter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class KeywordsRequest extends BaseRequest<FilterList> {

    private static final String PREFS_NAME_BATCH = "keyword_batch_request_%s_%s";
    private static final String RECENT_SUCCESSFUL_QUERY_URL = "recent_successful_query_url";
    private static final long KEYWORD_MILLIS = 43200000L;

    private final String prefsName;

    public KeywordsRequest(Context context) {
        super(context);

        Locale locale = LocaleManager.getInstance(context).locale;
        String lang = locale.getLanguage();
        params.put("lang", lang);

        String cty = locale.getCountry();
        params.put("cty", cty);

        // timestamp
        long ts = System.currentTimeMillis() / KEYWORD_MILLIS;
        params.put("ts", String.valueOf(ts));

        // For example, language en and region US give keyword_batch_request_en_US, so each locale
        // keeps its own remembered URL.
        prefsName = String.format(PREFS_NAME_BATCH, locale.getLanguage(), locale.getCountry());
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
        // Read without getContext, so a collected Context at this point returns without releasing
        // the instance.
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            queryUrl = prefs.getString(RECENT_SUCCESSFUL_QUERY_URL, null);
        }
        if (queryUrl == null) {
            return;
        }
        // A second check through getContext, which releases the instance and logs if the Context
        // was collected in between.
        context = getContext();
        if (context == null) {
            return;
        }

        RequestQueue requestQueue = CacheProvider.getInstance(context);
        Cache cache = requestQueue.getCache();
        Cache.Entry entry = cache.get(queryUrl);
        // Expiry follows the lifetime Volley derived from the response headers when it cached the
        // reply.
        if (entry != null && !entry.isExpired()) {
            try {
                List<KeywordFilter> data = KeywordsQuery.parseKeywords(entry.data);
                // A non-zero Code or a corrupt entry delivers nothing and calls no failure
                // callback.
                if (data != null && listener != null) {
                    FilterList result = new FilterList(data);
                    listener.onLoaded(result);
                }
            } catch (JSONException ignore) {
            }
        }
    }

    @Override
    public Request<FilterList> createRequest(Response.ErrorListener errorListener) {
        Request<FilterList> request = new KeywordsQuery(this,
                (Response.Listener<FilterList>) data -> {
                    Context context = contextRef.get();
                    if (context != null) {
                        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                        // Rebuilt from the unchanged params, this matches the key the reply was
                        // cached under, which fetch looks up next time.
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
        return "search/keywords";
    }

    /**
     * Returns the remembered URL rather than a freshly built one. It returns null when there is no
     * Context or no stored success.
     */
    @Override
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
