/*
 * Holds the shared state and flow for typed backend requests: a parameter map turned into a URL, a
 * weakly held Context, a listener and a retry counter. A subclass supplies the path and
 * createRequest. enqueue builds the Volley request with this instance's retry listener and adds it
 * to the queue from CacheProvider. Once the Context has been collected, getContext releases the
 * instance, and every later enqueue returns without sending anything.
 */
package app.monster.callback;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import app.imageloader.CacheProvider;
import app.monster.net.AppLogger;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {

    private static final String SERVER_URL = "https://backend.example/v1/";

    /**
     * Weak, so this request does not by itself keep the Context from being collected.
     */
    protected WeakReference<Context> contextRef;
    public HashMap<String, String> params;
    public ResponseListener<T> listener;
    public Request<T> request;
    /**
     * Counts retries since the last final failure; RetryErrorListener reads and updates it.
     */
    protected int retryCount = 0;
    /**
     * One listener per instance, reused by every retry so the count stays tied to this request.
     */
    private Response.ErrorListener retryListener
            = new RetryErrorListener(this);

    /**
     * Get weak referenced Context
     *
     * @return Context
     */
    protected Context getContext() {
        Context context = contextRef.get();
        if (context == null) {
            // Clearing the reference and listener leaves the instance inert; callers must check
            // the returned Context for null.
            release();
            AppLogger.config(null, "Weak reference to Context in BaseRequest became null." +
                    " This instance of BaseRequest is destroyed and no more requests will be processed.");
        }
        return context;
    }

    /**
     * Build URL query string
     *
     * @return url string
     */
    protected String buildUrl() {
        StringBuilder query = new StringBuilder();
        // Order follows HashMap iteration, not insertion order, and keys and values go in
        // unencoded; for example, lang=en and cty=US may give ?cty=US&lang=en.
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&")
                    .append(e.getKey())
                    .append("=")
                    .append(e.getValue());
        }
        String urlStr = SERVER_URL + getPath() + query.toString();
        try {
            URL url = new URL(urlStr);
            // Rebuilding through the multi-argument URI constructor percent-encodes characters not
            // legal in a path or query, so a space becomes %20. If either parse step fails, the
            // unencoded string is returned.
            urlStr = new URI(url.getProtocol(),
                    url.getUserInfo(),
                    url.getHost(),
                    url.getPort(),
                    url.getPath(),
                    url.getQuery(),
                    url.getRef())
                    .toURL()
                    .toString();
        } catch (MalformedURLException e) {
            AppLogger.error(null, "getQueryUrl MalformedURLException: " + e.toString());
        } catch (URISyntaxException e) {
            AppLogger.error(null, "getQueryUrl URISyntaxException: " + e.toString());
        }
        return urlStr;
    }

    public BaseRequest(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.params = new HashMap<>();
    }

    /***
     * Specify request path
     *
     * @return request path string
     */
    abstract public String getPath();

    /**
     * Return caching state of this request
     *
     * @return caching state
     */
    abstract public boolean isCacheable();

    // define specific request
    abstract Request<T> createRequest(Response.ErrorListener errorListener);

    // define how to fetch cached request
    abstract public void fetch();

    abstract public boolean isPending();

    public void enqueue() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Keeping the Volley request in a field gives access to the one in flight; each retry
        // replaces it.
        Request<T> resultRequest = createRequest(this.retryListener);
        this.request = resultRequest;

        RequestQueue rp = CacheProvider.getInstance(context);
        rp.add(resultRequest);
    }

    public String getUrl() {
        return buildUrl();
    }

    public void release() {
        // This does not cancel a request already queued; its callbacks then find the listener
        // null, or the Context gone, and skip their work.
        contextRef.clear();
        listener = null;
    }
}
