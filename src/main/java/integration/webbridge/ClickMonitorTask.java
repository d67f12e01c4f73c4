/*
 * Runs once per reported click. It packs the placement id and the controller's SDK name into a
 * bundle and sends it as MSG_CLICK through the shared monitor manager, with the controller's
 * messenger as the reply target, so the click is recorded and forwarded when a monitor is
 * attached.
 */
package integration.webbridge;

import android.os.Bundle;

import app.widget.SdkMonitorManager;

import com.taboola.android.js.TaboolaJs;

/**
 * Reports an item click of a placement to the SDK monitor.
 */
public class ClickMonitorTask implements Runnable {

    public final WebViewController controller;
    public final String placementId;

    public ClickMonitorTask(WebViewController controller, String placementId) {
        this.controller = controller;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        Bundle b = new Bundle();
        b.putString("PLACEMENT_ID_BUNDLE_KEY", placementId);
        b.putString("SDK_NAME_BUNDLE_KEY", controller.getSdkName());
        TaboolaJs.ourInstance.getSdkMonitorManager().sendMessage(SdkMonitorManager.MSG_CLICK, b, WebViewController.getMessenger(controller));
    }
}
