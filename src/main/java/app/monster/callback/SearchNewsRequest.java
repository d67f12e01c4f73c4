/*
 * Builds a one-shot news search for keyword k, tagged with the app locale's language and country
 * and a quarter-hour time bucket. Each network response is delivered through onNewData; it never
 * serves cached data through onLoaded.
 */
package app.monster.callback;

import android.content.Context;

import app.data.settings.LocaleManager;
import app.monster.net.NewsList;

import java.util.Locale;

public class SearchNewsRequest extends BaseRequest<NewsList> {

    private static final long SEARCH_INTERVAL = 15 * 60 * 1000;

    public SearchNewsRequest(final Context context, final String k) {
        super(context);

        final Locale locale = LocaleManager.getInstance(context).locale;
        final String lang = locale.getLanguage();
        params.put("lang", lang);
        final String cty = locale.getCountry();
        params.put("cty", cty);
        // ts changes once every 15 minutes, so requests made in the same window share it.
        final String ts = String.valueOf((System.currentTimeMillis() / SEARCH_INTERVAL));
        params.put("ts", ts);
        params.put("k", k);
    }

    @Override public boolean isCacheable() {
        return false;
    }

    @Override public boolean isPending() {
        return true;
    }

    @Override public String getPath() {
        return "search/news";
    }

    @Override public void fetch() {
        // Do nothing.
    }

    @Override public com.android.volley.Request<NewsList> createRequest(final com.android.volley.Response.ErrorListener errorListener) {
        final com.android.volley.Request request = new SearchQuery(this, (response) -> {
            if (listener != null) {
                listener.onNewData(response);
            }
        }, errorListener);
        // Volley may keep this response in its cache, keyed by the request URL, though fetch()
        // never reads it.
        request.setShouldCache(true);
        return request;
    }
}
