/*
 * Runs once per failed render and hands the placement id, its name, the controller's SDK name and
 * the controller's messenger to sendRenderFailure, which builds the bundle and sends it as
 * MSG_RENDER_FAILURE.
 */
package integration.webbridge;

import com.taboola.android.js.TaboolaJs;

/**
 * Reports a placement that failed to render to the SDK monitor.
 */
public class RenderFailureMonitorTask implements Runnable {

    public final WebViewController controller;
    public final String placementId;
    public final String placementName;

    public RenderFailureMonitorTask(WebViewController controller, String placementId, String placementName) {
        this.controller = controller;
        this.placementId = placementId;
        this.placementName = placementName;
    }

    @Override
    public void run() {
        TaboolaJs.ourInstance.getSdkMonitorManager().sendRenderFailure(placementId, controller.getSdkName(), placementName, WebViewController.getMessenger(controller));
    }

}
