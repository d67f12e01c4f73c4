/*
 * Handles a failed request by sending it again through BaseRequest.enqueue, up to three times,
 * before reporting failure to the request's listener.
 */
package app.monster.callback;

import app.monster.net.AppLogger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RetryErrorListener implements Response.ErrorListener {

    private static final int RETRY_COUNT = 3;

    private final BaseRequest request;

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.error(null, "BaseRequest onErrorResponse: " + error);
        // Trace: failures at counts 0, 1 and 2 each trigger a retry, four attempts in all; the
        // fourth failure resets the count to 0 and calls onFailure.
        boolean shouldRetry = request.retryCount < RETRY_COUNT;
        if (shouldRetry) {
            request.retryCount += 1;
            AppLogger.config("increase retry counter: (%d/%d) %s",
                    request.retryCount, RETRY_COUNT, request.buildUrl());
            // enqueue returns without sending when the Context is gone, which ends the retries
            // with no failure callback.
            request.enqueue();
        } else {
            request.retryCount = 0;
            if (request.listener != null) {
                request.listener.onFailure(error);
            }
        }
    }

    RetryErrorListener(BaseRequest request) {
        this.request = request;
    }
}
