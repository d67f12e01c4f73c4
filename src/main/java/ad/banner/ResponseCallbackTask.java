/*
 * Dispatches an HTTP response by its status code. Any 2xx code, for example 204, passes the
 * requester and both URLs to AdView.handleResponse. Any other code, for example 302 or 404, is
 * logged and then reported through AdView.handleError.
 */
package ad.banner;

import java.util.Locale;

/**
 * Constructs callback to deliver response back to AdView thread.
 */
public final class ResponseCallbackTask extends BaseTask {
    public final ResponseHolder task;

    public final HttpResponse response;

    public final String url;

    public ResponseCallbackTask(ResponseHolder task, HttpResponse response, String url) {
        this.task = task;
        this.response = response;
        this.url = url;
    }

    @Override
    public final void run() {
        int code = response.statusCode;
        if (code >= 200 && code < 300) {
            // task.listener must be a PendingRequest; any other listener type throws
            // ClassCastException.
            PendingRequest request = (PendingRequest) task.listener;
            AdView.handleResponse(request.requester, url, request.url);
        } else {
            // The log message uses task.url, not this task's url field.
            Log2.logError(
                    3,
                    AdView.TAG,
                    String.format(Locale.getDefault(),
                            "Unexpected response code %d for url %s", code, task.url));
            AdView.handleError(((PendingRequest) task.listener).requester);
        }
    }
}
