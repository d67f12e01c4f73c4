/*
 * Handles one reply value, strips its quotes and stores the version in the shared result object.
 * It then reports the same version as MSG_LOADER_VERSION through the shared monitor manager, but
 * only while the controller has monitoring enabled.
 */
package integration.webbridge;

import android.os.Bundle;
import android.webkit.ValueCallback;

import app.tracking.core.Logger2;
import app.widget.SdkMonitorManager;

import com.taboola.android.js.TaboolaJs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the page's MOBILE_LOADER_VERSION (a JSON value) and puts it into the result.
 */
public class MobileLoaderVersionCallback implements ValueCallback<String> {

    public final WebViewController controller;
    public final JSONObject result;

    public MobileLoaderVersionCallback(WebViewController controller, JSONObject result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void onReceiveValue(String value) {
        // Every double quote is removed, not only those at the ends, so "\"2.1\"" becomes 2.1; a
        // null value stays null.
        String version = value == null ? null : value.replace("\"", "");
        try {
            // With org.json, putting a null value removes the key instead of storing null.
            result.put("MOBILE_LOADER_VERSION", version);
        } catch (JSONException e) {
            Logger2.error(WebViewController.TAG, e.getMessage());
        }
        // The result object is updated in every case; only the monitor report depends on this
        // check.
        if (controller.isMonitoringEnabled()) {
            Bundle b = new Bundle();
            b.putString("SDK_NAME_BUNDLE_KEY", controller.getSdkName());
            b.putString("MOBILE_LOADER_VERSION", version);
            TaboolaJs.ourInstance.getSdkMonitorManager().sendMessage(SdkMonitorManager.MSG_LOADER_VERSION, b, WebViewController.getMessenger(controller));
        }
    }
}
