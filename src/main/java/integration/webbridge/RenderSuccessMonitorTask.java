/*
 * Runs once per successful render. It first registers the placement id, name and messenger with
 * the shared monitor manager, then sends MSG_RENDER_SUCCESS with the placement id and SDK name.
 */
package integration.webbridge;

import android.os.Bundle;

import app.widget.SdkMonitorManager;

import com.taboola.android.js.TaboolaJs;

/**
 * Registers a rendered placement with the SDK monitor and reports the render.
 */
public class RenderSuccessMonitorTask implements Runnable {

    public final WebViewController controller;
    public final String placementId;
    public final String placementName;

    public RenderSuccessMonitorTask(WebViewController controller, String placementId, String placementName) {
        this.controller = controller;
        this.placementId = placementId;
        this.placementName = placementName;
    }

    @Override
    public void run() {
        SdkMonitorManager monitorManager = TaboolaJs.ourInstance.getSdkMonitorManager();
        // Registered before the message is sent, so the placement is already in the manager's maps
        // when the success is recorded.
        monitorManager.registerPlacement(placementId, placementName, WebViewController.getMessenger(controller));
        Bundle b = new Bundle();
        b.putString("PLACEMENT_ID_BUNDLE_KEY", placementId);
        b.putString("SDK_NAME_BUNDLE_KEY", controller.getSdkName());
        monitorManager.sendMessage(SdkMonitorManager.MSG_RENDER_SUCCESS, b, WebViewController.getMessenger(controller));
    }
}
