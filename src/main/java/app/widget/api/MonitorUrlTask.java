package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

import okhttp3.HttpUrl;

/**
 * Sends the url of each api call to monitor.
 */
public class MonitorUrlTask implements Runnable {

    public final TBPublisherApi publisherApi;
    public final HttpUrl trackingRequest;

    /**
     * Initialize a task that will send the url to the monitor.
     *
     * @param publisherApi   Api to send the monitor url to.
     * @param trackingRequest   Url to to send to monitor.
     */
    public MonitorUrlTask(TBPublisherApi publisherApi, HttpUrl trackingRequest) {
        this.publisherApi = publisherApi;
        this.trackingRequest = trackingRequest;
    }

    /**
     * Forwards the stored request to the monitor without checking whether monitoring is enabled;
     * it runs on whichever thread executes this task.
     */
    @Override
    public void run() {
        this.publisherApi.mTaboolaApi.sendUrlToMonitor(this.trackingRequest);
    }
}
