/*
 * Main-thread task run after the JS reports a rendered placement. It asks the JS to send the
 * publisher id back to JsBridge.onDataRetrieved and turns on rect pushes. It then calls the resize
 * listener and the render listener with the reported position, and posts a success monitor event
 * when monitoring is on.
 */
package integration.webbridge;

import com.taboola.android.js.OnRenderListener;
import com.taboola.android.js.OnResizeListener;

import static integration.webbridge.JsBridge.getController;

public class RenderSuccessTask implements Runnable {

    public final JsBridge bridge;
    public final String placementName;
    public final int position;

    public RenderSuccessTask(JsBridge jsBridge, String placementName, int position) {
        this.bridge = jsBridge;
        this.placementName = placementName;
        this.position = position;
    }

    @Override
    public void run() {
        if (getController(bridge) == null) {
            return;
        }

        // Example result: taboolaNative.onDataRetrieved("DATA_KEY_PUBLISHER_ID",
        // taboolaMobile.getPublisherId()), which calls back into the bridge with the key it
        // recognises.
        String command = String.format("%1$s.onDataRetrieved(\"%2$s\", taboolaMobile.getPublisherId())", "taboolaNative", "DATA_KEY_PUBLISHER_ID");
        getController(bridge).evaluateJs(command);
        // From here on, throttleRectUpdate and pushExternalRects actually send rects to the JS.
        getController(bridge).externalRectsEnabled = true;
        OnResizeListener resizeListener = getController(bridge).resizeListener;
        if (resizeListener != null) {
            resizeListener.onResize(getController(bridge).webView, placementName, position);
        }

        OnRenderListener renderListener = getController(bridge).renderListener;
        if (renderListener != null) {
            renderListener.onRenderSuccessful(getController(bridge).webView, placementName, position);
        }

        if (getController(bridge).isMonitoringEnabled()) {
            WebViewController controller = getController(bridge);
            String placementName = this.placementName;
            String placementId = controller.getPlacementId(placementName);
            controller.handler.post(new RenderSuccessMonitorTask(controller, placementId, placementName));
        }
    }
}
