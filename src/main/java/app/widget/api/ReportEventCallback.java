package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

import app.tracking.core.Logger2;

import i.b_2;
import i.d_2;
import i.u;

/**
 * Callback for the reportEvent async call.
 */
public class ReportEventCallback implements d_2<Void> {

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
    public void a(b_2<Void> call, Throwable t) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.h().a);
        }
        Logger2.logWithException(TBPublisherApi.class.getSimpleName(), "reportEvent failed " + t.getMessage(), new Exception());
    }

    /**
     * Both branches append the whole response to the log. A false response.a() is logged as an
     * unexpected code.
     */
    @Override
    public void a(b_2<Void> call, u<Void> response) {
        if (publisherApi.isSdkMonitorEnabled()) {
            publisherApi.sendUrlToMonitor(call.h().a);
        }
        if (!response.a()) {
            Logger2.error(TBPublisherApi.class.getSimpleName(), "reportEvent fail with unexpected code " + response);
        } else {
            Logger2.debug(TBPublisherApi.class.getSimpleName(), "reportEvent successfully sent " + response);
        }
    }
}
