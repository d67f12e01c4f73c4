/*
 * Runs a blocking HttpClient.post with the stored url, JSON body and callback, so that postAsync
 * can move the request onto a new thread when it is called from the main thread.
 */
package sdk.verifier.http;

import org.json.JSONObject;

public class AsyncPostTask implements Runnable {

    public final HttpClient httpClient;
    public final String url;
    public final JSONObject body;
    public final HttpClient.ResponseCallback callback;

    public AsyncPostTask(HttpClient httpClient, String url, JSONObject body, HttpClient.ResponseCallback callback) {
        this.httpClient = httpClient;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.httpClient.post(this.url, this.body, this.callback);
    }
}
