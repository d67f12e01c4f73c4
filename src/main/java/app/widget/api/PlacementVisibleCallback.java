package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

import app.tracking.core.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to support onPlacementVisible async call.
 */
public class PlacementVisibleCallback implements Callback<Void> {

    public final TBPublisherApi publisherApi;

    /**
     * Initialize callback to support onPlacementVisible async call.
     *
     * @param publisherApi   Api to send the monitor url to.
     */
    public PlacementVisibleCallback(TBPublisherApi publisherApi) {
        this.publisherApi = publisherApi;
    }

    /**
     * Failure path: when monitoring is enabled, the call's url goes to the monitor first, then the
     * throwable's message is logged.
     */
    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.request().url());
        }
        Logger2.error(TBPublisherApi.class.getSimpleName(), "onPlacementVisible notification failed " + t.getMessage());
    }

    /**
     * Every response reaches the monitor before logging. When response.isSuccessful() is false, the error log
     * carries response.message().
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.request().url());
        }
        if (response.isSuccessful()) {
            Logger2.debug(TBPublisherApi.class.getSimpleName(), "onPlacementVisible notification successfully sent");
        } else {
            Logger2.error(TBPublisherApi.class.getSimpleName(), "onPlacementVisible notification failed " + response.message());
        }
    }
}
