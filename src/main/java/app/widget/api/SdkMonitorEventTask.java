/*
 * Runnable that sends the named event through the publisher API's SDK monitor manager, fetching
 * the manager only when it runs.
 */
package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

public class SdkMonitorEventTask implements Runnable {
    public final TBPublisherApi api;
    public final String name;

    public SdkMonitorEventTask(TBPublisherApi api, String name) {
        this.api = api;
        this.name = name;
    }

    @Override
    public void run() {
        api.getSdkMonitorManager().sendEvent(name);
    }
}
