/*
 * Main-thread task that runs when the JS asks for pending events. It marks the controller's JS as
 * ready, replays each queued event through emitEvent, and then drops the queue.
 */
package integration.webbridge;

import java.util.Map;

import static integration.webbridge.JsBridge.getController;

public class FlushPendingTask implements Runnable {

    public final JsBridge bridge;

    public FlushPendingTask(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void run() {
        if (getController(bridge) == null) {
            return;
        }

        WebViewController controller = getController(bridge);

        // Set before the replay so emitEvent sends each event instead of queueing it again into
        // the map being iterated.
        controller.jsReady = true;

        // handle pending calls
        if (controller.pendingCalls != null) {
            for (Map.Entry<String, String> entry : controller.pendingCalls.entrySet()) {
                controller.emitEvent(entry.getKey(), entry.getValue());
            }
        }
        controller.pendingCalls = null;

    }
}
