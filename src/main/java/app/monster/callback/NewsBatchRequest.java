/*
 * Pages through a news feed in numbered batches inside ten-minute time windows, keeping its state
 * in the inherited params map. refreshTimestamp starts a window at batch 0, and each successful
 * response runs advanceBatch, which moves to the next batch and can add a predicted category and
 * limit. Batch 1 goes to a separate ad endpoint for its first two attempts. A successful batch 0
 * saves its URL in shared preferences, so fetch() can later serve that response from the Volley
 * cache through onLoaded.
 */
package app.monster.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Cache;

import app.imageloader.CacheProvider;
import app.imageloader.SharedPrefsCompat;
import app.data.settings.UserBehaviorObserver;
import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class NewsBatchRequest extends BaseRequest<ImagePreloader> {

    private static final String URL_RECENTLY_SUCCESSFUL_QUERY = "recent_successful_query_url";
    private static final int MINUTE_MS = 60 * 1000;
    public static final String PARAM_TS = "ts";
    public static final String PARAM_BATCH_INDEX = "mg";

    /**
     * Length of a time window; each ts param is the current time divided by it.
     */
    public int timeWindowMs = 10 * MINUTE_MS;
    /**
     * Batch indexes wrap at this count.
     */
    public int batchSize = 50;
    public int batchIndex = 0;
    public boolean refreshPending = true;
    public boolean usePredictedCategory = false;

    public final String prefsName;

    public NewsBatchRequest(Context context, String... additionalNames) {
        super(context);

        // Extra names make separate preference files; for example, ("sports", "us") gives
        // news_batch_request_sports_us.
        final StringBuilder n = new StringBuilder("news_batch_request");
        for (final String s : additionalNames) {
            n.append("_").append(s);
        }
        prefsName = n.toString();
    }

    @Override public boolean isCacheable() {
        // True until refreshTimestamp or advanceBatch runs.
        return refreshPending;
    }

    @Override public boolean isPending() {
        return true;
    }

    @Override public String getPath() {
        return "news";
    }

    @Override public String getUrl() {
        Context ctx = contextRef.get();
        if (ctx == null) {
            return null;
        }
        final SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(URL_RECENTLY_SUCCESSFUL_QUERY, null);
    }

    public boolean isExpired() {
        // Expired when the stored ts is missing or from an earlier window. For example, a ts set
        // 12 minutes ago is at least one window old.
        long ts = System.currentTimeMillis() / timeWindowMs;
        return !String.valueOf(ts).equals(params.get(PARAM_TS));
    }

    @Override
    public void fetch() {
        final String query = getUrl();
        if (query == null) {
            return;
        }
        final Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // The saved URL is the cache key. When the lookup gives null or its isExpired() check is true,
        // onLoaded is not called.
        final Cache.Entry e = CacheProvider.getInstance(ctx).getCache().get(query);
        if (e == null || e.isExpired()) {
            return;
        }
        try {
            final List<NewsItem> articles = NewsQuery.parseNewsBytes(e.data);
            if (articles != null && listener != null) {
                final ImagePreloader preloader = new ImagePreloader(articles, this);
                listener.onLoaded(preloader);
            }
        } catch (JSONException error) {
            // Unusable cached data is ignored.
        }
    }

    public boolean refreshTimestamp() {
        final String ts = String.valueOf((System.currentTimeMillis() / timeWindowMs));
        // Returns true when the window changed since the last call; either way the batch restarts
        // at 0.
        boolean isRefresh = !ts.equals(params.get(PARAM_TS));

        params.put(PARAM_TS, ts);
        batchIndex = 0;
        params.put(PARAM_BATCH_INDEX, String.valueOf(batchIndex));
        refreshPending = false;
        return isRefresh;
    }

    public void advanceBatch() {
        // Example: index 49 with batchSize 50 wraps to 0.
        batchIndex = (batchIndex + 1) % batchSize;
        params.put(PARAM_BATCH_INDEX, String.valueOf(batchIndex));
        // With prediction on, the predicted category also sets the page limit through
        // batchSizeFor.
        if (usePredictedCategory) {
            final String hc = UserBehaviorObserver.getInstance(getContext()).predictCategory();
            params.put("hc", hc);
            params.put("limit", String.valueOf(batchSizeFor(hc)));
        }
        refreshPending = false;
    }

    public static int batchSizeFor(final String category) {
        // A non-numeric category makes parseInt throw.
        int b = Integer.parseInt(category);
        // Number of base-5 digits of the category code.
        int size = 0;
        // Example: "30" goes 30, 6, 1, giving 3 digits and space 3; "7" goes 7, 1, giving 2 digits
        // and space 5.
        for (; b > 0; b /= 5) {
            size++;
        }
        int space = 0;
        switch (size) {
            case 1:
            case 2:
                space = 5;
                break;
            case 3:
                space = 3;
                break;
            case 4:
                space = 2;
                break;
            case 5:
            case 6:
                space = 1;
                break;
        }
        // Zero or negative codes, and codes of seven or more base-5 digits, fall through with 0.
        return space;
    }

    @Override
    public com.android.volley.Request<ImagePreloader> createRequest(final com.android.volley.Response.ErrorListener errorListener) {
        // Only the first two attempts at batch 1 use the ad endpoint; later retries fall back to
        // NewsQuery.
        if (batchIndex == 1 && (retryCount == 0 || retryCount == 1)) {
            final String format = "https://api.newsreader.example/ad/taboola?cty=%s&lang=%s&cc=newsreader_new_app&platform=android&limit=10&offset=0&ts=%d&client_token=YOUR_CLIENT_TOKEN";
            // ts uses the same ten-minute window. On the second attempt it is one higher, so the
            // URL, and with it Volley's cache key, differs from the first attempt's.
            long ts = System.currentTimeMillis() / (10 * 60 * 1000);
            if (retryCount == 1) {
                ts += 1;
            }
            final String taboolaUrl = String.format(
                Locale.US, format, params.get("cty"), params.get("lang"), ts);
            AppLogger.config(null, "taboola url: " + taboolaUrl);
            final com.android.volley.Request request = new TaboolaQuery(taboolaUrl, this, (response) -> {
                // As on the news path, a success moves on to the next batch before handing the
                // response over.
                advanceBatch();
                if (listener != null) {
                    listener.onNewData(response);
                }
            }, errorListener);
            request.setShouldCache(true);
            return request;
        }

        final com.android.volley.Request request = new NewsQuery(this, (response) -> {
            // Only batch 0 is recorded. buildUrl runs before advanceBatch, so the saved URL still
            // holds the batch 0 params that fetch() later looks up.
            if (batchIndex == 0) {
                final Context ctx = contextRef.get();
                if (ctx != null) {
                    final SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                    final String url = buildUrl();
                    AppLogger.config("saveRecentlySuccessfulQuery: %s", url);
                    editor.putString(URL_RECENTLY_SUCCESSFUL_QUERY, url);
                    SharedPrefsCompat.applyEditor(editor);
                }
            }

            advanceBatch();
            if (listener != null) {
                listener.onNewData(response);
            }
        }, errorListener);
        request.setShouldCache(true);
        return request;
    }

    @Override
    public String buildUrl() {
        final String s = "https://api.newsreader.example/v1/";
        final StringBuilder sb = new StringBuilder(s).append(getPath());
        final StringBuilder sb2 = new StringBuilder();
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            // Keys follow the map's iteration order; the first pair gets ? and the rest get &.
            sb2.append((sb2.length() == 0) ? "?" : "&");
            sb2.append(entry.getKey()).append("=").append(entry.getValue());
        }
        final String prevUrl = sb.append(sb2.toString()).toString();
        String ret = prevUrl;
        try {
            final URL url = new URL(prevUrl);
            // The multi-argument URI constructor quotes characters that are illegal in each part;
            // for example, a space in a value becomes %20. If parsing fails, the unencoded string
            // is returned.
            ret = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                          url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL().toString();
        } catch (MalformedURLException e) {
            AppLogger.error(null, "getQueryUrl MalformedURLException: " + e.toString());
        } catch (URISyntaxException e) {
            AppLogger.error(null, "getQueryUrl URISyntaxException: " + e.toString());
        }
        return ret;
    }
}
