package integration.webbridge;

import com.taboola.android.js.TaboolaJs;

/**
 * Reports an event of a controller to the SDK monitor.
 */
public class SdkMonitorTask implements Runnable {

    public final WebViewController controller;
    public final String eventName;
    public final String eventData;

    public SdkMonitorTask(WebViewController controller, String eventName, String eventData) {
        this.controller = controller;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        TaboolaJs.ourInstance.getSdkMonitorManager().a(eventName, controller.getSdkName(), eventData, WebViewController.getMessenger(controller));
    }

}
