/*
 * Handles the outcome of a click-notification request. It reports the request URL to the SDK
 * monitor when monitoring is enabled, then logs success or failure; nothing is retried.
 */
package app.widget.api;

import app.tracking.core.Logger2;

import com.taboola.android.api.TBPublisherApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for notifying TBPublisher API about click.
 */
public class ClickNotifyCallback implements Callback<Void> {

    public final TBPublisherApi api;

    public ClickNotifyCallback(TBPublisherApi api) {
        this.api = api;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // The URL goes to the monitor before the status check, so non-2xx responses are reported
        // too.
        if (api.isSdkMonitorEnabled()) {
            api.sendUrlToMonitor(call.request().url());
        }
        if (response.isSuccessful()) {
            Logger2.debug("TBPublisherApi", "onItemClick notification successfully sent");
        } else {
            Logger2.error("TBPublisherApi", "onItemClick notification failed " + response.message());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable throwable) {
        // Transport failures report the URL as well, then log the throwable's message.
        if (api.isSdkMonitorEnabled()) {
            api.sendUrlToMonitor(call.request().url());
        }
        Logger2.error("TBPublisherApi", "onItemClick notification failed " + throwable.getMessage());
    }
}
