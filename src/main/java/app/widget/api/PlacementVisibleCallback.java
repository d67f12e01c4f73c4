package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

import app.tracking.core.Logger2;

import i.b_2;
import i.d_2;
import i.u;

/**
 * Callback to support onPlacementVisible async call.
 */
public class PlacementVisibleCallback implements d_2<Void> {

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
    public void a(b_2<Void> call, Throwable t) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.h().a);
        }
        Logger2.error(TBPublisherApi.class.getSimpleName(), "onPlacementVisible notification failed " + t.getMessage());
    }

    /**
     * Every response reaches the monitor before logging. When response.a() is false, the error log
     * carries response.a.d.
     */
    @Override
    public void a(b_2<Void> call, u<Void> response) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.h().a);
        }
        if (response.a()) {
            Logger2.debug(TBPublisherApi.class.getSimpleName(), "onPlacementVisible notification successfully sent");
        } else {
            Logger2.error(TBPublisherApi.class.getSimpleName(), "onPlacementVisible notification failed " + response.a.d);
        }
    }
}
