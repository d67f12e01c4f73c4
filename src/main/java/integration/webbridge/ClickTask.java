/*
 * Main-thread task that handles one item click reported by the JS. It fires the pre-click tracking
 * call and, if monitoring is on, posts a click monitor event. It then asks the app's click
 * listener whether to run the default action. If the default action is suppressed, it fires the
 * click event back in the JS; otherwise it opens the logger URL. It reads the controller through
 * the bridge each time it needs it, so it stops once release has nulled it.
 */
package integration.webbridge;

import android.text.TextUtils;

import com.taboola.android.api.TaboolaOnClickListener;
import com.taboola.android.js.TaboolaJs;

import app.tracking.core.ClickTracker;
import app.tracking.core.Logger2;

import static integration.webbridge.JsBridge.TAG;
import static integration.webbridge.JsBridge.fireClickEvent;
import static integration.webbridge.JsBridge.getContext;
import static integration.webbridge.JsBridge.getController;
import static integration.webbridge.JsBridge.getPublisherId;

public class ClickTask implements Runnable {
    public final JsBridge bridge;
    public final String pageUrl;
    public final String placementName;
    public final String itemId;
    public final boolean organic;
    public final String loggerUrl;

    public ClickTask(JsBridge jsBridge, String pageUrl, String placementName, String itemId, boolean organic, String loggerUrl) {
        this.bridge = jsBridge;
        this.pageUrl = pageUrl;
        this.placementName = placementName;
        this.itemId = itemId;
        this.organic = organic;
        this.loggerUrl = loggerUrl;
    }

    @Override
    public void run() {
        // JsBridge.release nulls the controller, so a click that runs after release does nothing.
        if (getController(bridge) == null) {
            return;
        }

        if (getContext(bridge) != null) {
            ClickTracker.performPreClickCallAsync(getContext(bridge).getApplicationContext(), getPublisherId(bridge), pageUrl, getController(bridge).getSdkName());
        }

        Boolean nonOrganicOverride = getController(bridge).nonOrganicOverride;
        // A non-null per-controller override wins; null falls back to the global setting in
        // TaboolaJs.
        nonOrganicOverride = nonOrganicOverride == null ? TaboolaJs.ourInstance.shouldAllowNonOrganicClickOverride() : nonOrganicOverride;

        boolean performDefaultAction = true;
        TaboolaOnClickListener onClickListener = TaboolaJs.ourInstance.getOnClickListener();

        //fire monitoring event
        if (getController(bridge).isMonitoringEnabled()) {
            WebViewController controller = getController(bridge);
            String placementId = controller.getPlacementId(placementName);
            controller.handler.post(new ClickMonitorTask(controller, placementId));
        }

        if (onClickListener != null) {
            Logger2.debug(TAG, " onClickListener.onItemClick() called from main lopper from " + TAG);
            String placementName = getController(bridge).placementName;
            // Example: task name below and controller name feed give below##feed; an empty
            // controller name leaves just below.
            placementName = TextUtils.isEmpty(placementName) ? this.placementName : this.placementName + "##" + placementName;
            performDefaultAction = onClickListener.onItemClick(placementName, itemId, pageUrl, organic);
        } else {
            Logger2.debug(TAG, "onClickListener == null");
        }

        // A listener returning false suppresses the default open only for organic items or when
        // the override is on. In that case the click is reported to the JS instead. A non-organic
        // item without the override falls through and opens anyway.
        if (!performDefaultAction) {
            if (organic || nonOrganicOverride) {
                fireClickEvent(bridge, loggerUrl);
                return;
            } else {
                Logger2.debug(TAG, "onItemClick: Performing default click action even though click handler returned “false”." +
                        "Can only override default click action for organic items");
            }
        }

        // Reached when there is no listener, when the listener returned true, or when suppression
        // was not allowed.
        TaboolaJs.ourInstance.openUrlInTabsOrBrowser(getContext(bridge), loggerUrl);
    }
}
