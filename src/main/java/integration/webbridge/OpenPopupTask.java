/*
 * Main-thread task for an attribution click. It opens the URL with PopupHelper using the web
 * view's context, and falls back to the TaboolaJs tabs-or-browser opener when the popup reports
 * failure. It does nothing after the bridge is released.
 */
package integration.webbridge;

import android.content.Context;

import com.taboola.android.js.TaboolaJs;
import com.taboola.android.utils.PopupHelper;

import app.tracking.core.Logger2;

import static integration.webbridge.JsBridge.TAG;
import static integration.webbridge.JsBridge.getController;

public class OpenPopupTask implements Runnable {

    public final JsBridge bridge;
    public final String url;

    public OpenPopupTask(JsBridge jsBridge, String url) {
        this.bridge = jsBridge;
        this.url = url;
    }

    @Override
    public void run() {
        if (getController(bridge) == null) {
            return;
        }
        // Takes the context from the web view, not the bridge's stored context.
        Context context = getController(bridge).webView.getContext();

        boolean success = PopupHelper.openPopup(context, url);
        if (!success) {
            Logger2.debug(TAG, "failed to open popup, so opening browser");
            TaboolaJs.ourInstance.openUrlInTabsOrBrowser(context, url);
        }
    }
}
