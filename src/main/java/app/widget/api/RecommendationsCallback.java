/*
 * Completes a recommendations fetch. It logs the request URL and reports it to the monitor when
 * enabled, then passes a successful response to the publisher API for processing. Any other
 * outcome becomes a failure on the caller's callback, when one is set.
 */
package app.widget.api;

import app.tracking.core.Logger2;

import com.taboola.android.api.TBPublisherApi;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsResponse;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the recommendations fetch request.
 */
public class RecommendationsCallback implements Callback<TBRecommendationsResponse> {

    public final TBPublisherApi api;
    public final TBRecommendationRequestCallback callback;

    public RecommendationsCallback(TBPublisherApi api, TBRecommendationRequestCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<TBRecommendationsResponse> call, Response<TBRecommendationsResponse> response) {
        HttpUrl requestUrl = call.request().url();
        Logger2.debug("TBPublisherApi", "request URL : " + requestUrl);
        if (api.isSdkMonitorEnabled()) {
            api.sendUrlToMonitor(requestUrl);
        }
        // An exception thrown while processing a successful response becomes a new Throwable
        // carrying only its message, so the original stack trace is not passed on.
        if (response.isSuccessful()) {
            try {
                api.onSuccessfulResponse(call, response, callback);
            } catch (Exception e) {
                // The caller's callback may be null; in that case failures are dropped silently.
                if (callback != null) {
                    callback.onRecommendationsFailed(new Throwable(e.getMessage()));
                }
            }
        } else if (callback != null) {
            callback.onRecommendationsFailed(new Throwable(response.message()));
        }

    }

    @Override
    public void onFailure(Call<TBRecommendationsResponse> call, Throwable throwable) {
        if (api.isSdkMonitorEnabled()) {
            api.sendUrlToMonitor(call.request().url());
        }
        // Transport failures pass the original throwable through unchanged.
        if (callback != null) {
            callback.onRecommendationsFailed(throwable);
        }
    }
}
