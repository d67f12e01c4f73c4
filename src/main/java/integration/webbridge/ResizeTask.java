/*
 * Main-thread task that forwards a placement height reported by the JS, together with the web
 * view, to the controller's resize listener. It does nothing if the bridge was released or no
 * listener is set.
 */
package integration.webbridge;

import com.taboola.android.js.OnResizeListener;

import static integration.webbridge.JsBridge.getController;

public class ResizeTask implements Runnable {

    public final JsBridge bridge;
    public final String placementName;
    public final int height;

    public ResizeTask(JsBridge jsBridge, String placementName, int height) {
        this.bridge = jsBridge;
        this.placementName = placementName;
        this.height = height;
    }

    @Override
    public void run() {
        if (getController(bridge) == null) {
            return;
        }

        OnResizeListener resizeListener = getController(bridge).resizeListener;
        if (resizeListener != null) {
            resizeListener.onResize(getController(bridge).webView, placementName, height);
        }
    }
}
