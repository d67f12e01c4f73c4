/*
 * Runnable wrapper, so the publisher API's sendBridgeToKibana call can be posted and run later.
 */
package app.widget.api;

import com.taboola.android.api.TBPublisherApi;

public class KibanaBridgeTask implements Runnable {
    public final TBPublisherApi api;

    public KibanaBridgeTask(TBPublisherApi api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.sendBridgeToKibana();
    }
}
