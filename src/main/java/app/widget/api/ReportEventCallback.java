package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

import app.tracking.core.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the reportEvent async call.
 */
public class ReportEventCallback implements Callback<Void> {

    public final TBPublisherApi publisherApi;

    /**
     * Initialize callback for the reportEvent async call.
     *
     * @param publisherApi   Api to send the monitor url to.
     */
    public ReportEventCallback(TBPublisherApi publisherApi) {
        this.publisherApi = publisherApi;
    }

    /**
     * The new Exception carries the stack trace of this callback's thread, not of the failed call.
     * The monitor still gets the url first when enabled.
     */
    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.request().url());
        }
        Logger2.logWithException(TBPublisherApi.class.getSimpleName(), "reportEvent failed " + t.getMessage(), new Exception());
    }

    /**
     * Both branches append the whole response to the log. A false response.isSuccessful() is logged as an
     * unexpected code.
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.request().url());
        }
        if (!response.isSuccessful()) {
            Logger2.error(TBPublisherApi.class.getSimpleName(), "reportEvent fail with unexpected code " + response);
        } else {
            Logger2.debug(TBPublisherApi.class.getSimpleName(), "reportEvent successfully sent " + response);
        }
    }
}
