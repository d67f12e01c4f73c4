/*
 * Runnable that stops the SDK monitor manager under the given name, resolving the manager from the
 * API when it runs.
 */
package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

public class SdkMonitorStopTask implements Runnable {
    public final TBPublisherApi api;
    public final String name;

    public SdkMonitorStopTask(TBPublisherApi api, String name) {
        this.api = api;
        this.name = name;
    }

    @Override
    public void run() {
        api.getSdkMonitorManager().stop(name);
    }
}
