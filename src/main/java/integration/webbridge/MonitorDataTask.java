/*
 * Carries one piece of monitor data from the JS for a placement. When run, it packs the placement
 * id, the SDK name, the event name and the data into a bundle and sends it as MSG_MONITOR_DATA
 * through the shared monitor manager, with the controller's messenger as the reply target.
 */
package integration.webbridge;

import android.os.Bundle;

import app.widget.SdkMonitorManager;

import com.taboola.android.js.TaboolaJs;

/**
 * Forwards monitor data sent by the JS for a placement to the SDK monitor.
 */
public class MonitorDataTask implements Runnable {

    public final WebViewController controller;
    public final String placementId;
    public final String eventName;
    public final String data;

    public MonitorDataTask(WebViewController controller, String placementId, String eventName, String data) {
        this.controller = controller;
        this.placementId = placementId;
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public void run() {
        Bundle b = new Bundle();
        b.putString("PLACEMENT_ID_BUNDLE_KEY", placementId);
        b.putString("SDK_NAME_BUNDLE_KEY", controller.getSdkName());
        b.putString("EVENT_NAME_BUNDLE_KEY", eventName);
        // The data is passed on as the same string it arrived as.
        b.putString("EVENT_DATA_BUNDLE_KEY", data);
        TaboolaJs.ourInstance.getSdkMonitorManager().sendMessage(SdkMonitorManager.MSG_MONITOR_DATA, b, WebViewController.getMessenger(controller));
    }
}
