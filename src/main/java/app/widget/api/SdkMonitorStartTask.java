/*
 * Runnable that starts the SDK monitor manager under the given name, looking the manager up on the
 * API when it runs.
 */
package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

public class SdkMonitorStartTask implements Runnable {
    public final TBPublisherApi api;
    public final String name;

    public SdkMonitorStartTask(TBPublisherApi api, String name) {
        this.api = api;
        this.name = name;
    }

    @Override
    public void run() {
        api.getSdkMonitorManager().start(name);
    }
}
