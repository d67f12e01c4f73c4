/*
 * Main-thread task run when the JS reports a render failure. It passes the web view, placement
 * name and description to the controller's render listener if one is set. When monitoring is on,
 * it also posts a failure monitor event keyed by the placement's id. It does nothing once the
 * bridge is released.
 */
package integration.webbridge;

import com.taboola.android.js.OnRenderListener;

import static integration.webbridge.JsBridge.getController;

public class RenderFailureTask implements Runnable {

    public final JsBridge bridge;
    public final String placementName;
    public final String errorMessage;

    public RenderFailureTask(JsBridge jsBridge, String placementName, String errorMessage) {
        this.bridge = jsBridge;
        this.placementName = placementName;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (getController(bridge) == null) {
            return;
        }

        OnRenderListener renderListener = getController(bridge).renderListener;
        if (renderListener != null) {
            renderListener.onRenderFailed(getController(bridge).webView, placementName, errorMessage);
        }

        //fire monitoring event
        if (getController(bridge).isMonitoringEnabled()) {
            WebViewController controller = getController(bridge);
            String placementName = this.placementName;
            // getPlacementId stores a random UUID the first time a name is seen, so later events
            // for that name share the same id.
            String placementId = controller.getPlacementId(placementName);
            controller.handler.post(new RenderFailureMonitorTask(controller, placementId, placementName));
        }
    }
}
