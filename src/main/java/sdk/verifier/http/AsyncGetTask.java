/*
 * Runs a blocking HttpClient.get with the stored url and callback, so that getAsync can move the
 * request onto a new thread.
 */
package sdk.verifier.http;

public class AsyncGetTask implements Runnable {

    public final HttpClient httpClient;
    public final String url;
    public final HttpClient.ResponseCallback callback;

    public AsyncGetTask(HttpClient httpClient, String url, HttpClient.ResponseCallback callback) {
        this.httpClient = httpClient;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.httpClient.get(this.url, this.callback);
    }
}
