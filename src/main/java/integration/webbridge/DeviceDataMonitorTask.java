/*
 * Runs once per handoff of device data to the JS. It packs the controller's SDK name and the
 * device data into a bundle and sends it as MSG_DEVICE_DATA through the shared monitor manager,
 * with the controller's messenger as the reply target.
 */
package integration.webbridge;

import android.os.Bundle;

import app.widget.SdkMonitorManager;

import com.taboola.android.js.TaboolaJs;

import org.json.JSONObject;

/**
 * Reports the device data handed to the JS to the SDK monitor.
 */
public class DeviceDataMonitorTask implements Runnable {

    public final WebViewController controller;
    public final JSONObject deviceData;

    public DeviceDataMonitorTask(WebViewController controller, JSONObject deviceData) {
        this.controller = controller;
        this.deviceData = deviceData;
    }

    @Override
    public void run() {
        Bundle b = new Bundle();
        b.putString("SDK_NAME_BUNDLE_KEY", controller.getSdkName());
        // The JSON object travels as its string form, because the bundle carries only string
        // values here.
        b.putString("DEVICE_DATA_BUNDLE_KEY", deviceData.toString());
        TaboolaJs.ourInstance.getSdkMonitorManager().sendMessage(SdkMonitorManager.MSG_DEVICE_DATA, b, WebViewController.getMessenger(controller));
    }
}
