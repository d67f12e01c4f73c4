/*
 * Object exposed to the page's JavaScript. Its @JavascriptInterface methods run on a WebView
 * background thread, so those that touch views or listeners post a task to the main-looper handler
 * instead of acting directly. Each task reads the controller back through the static getters and
 * returns early once release has nulled it. The bridge also records the publisher id the JS sends
 * back. It keeps init observers until the JS reports its init data, and refuses any added after
 * that.
 */
package integration.webbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import c.d.b.a.h.a.Nda;

import java.util.ArrayList;

import org.json.JSONObject;

import app.tracking.core.Logger2;

public class JsBridge {

    public static final String TAG = "g";

    public Context context;
    public WebViewController controller;
    public Handler mainHandler;
    public String publisherId;
    public ArrayList<JsInitObserver> jsInitObservers;
    public boolean jsInitialized;

    public JsBridge(Context context, WebViewController controller) {
        this.context = context;
        this.controller = controller;
        mainHandler = new Handler(Looper.getMainLooper());
        jsInitObservers = new ArrayList<>();
        jsInitialized = false;
    }

    /**
     * Static accessors let the posted tasks read the bridge's current fields when they run, not
     * when they were created.
     */
    public static void fireClickEvent(JsBridge jsBridge, String url) {
        WebViewController controller = jsBridge.controller;
        if (controller != null) {
            // JSONObject.quote wraps the URL in double quotes and escapes it, so it forms a single
            // JS string-literal argument.
            controller.evaluateJs("taboolaMobile.fireClickEvent(" + JSONObject.quote(url) + ")");
        }
    }

    public static WebViewController getController(JsBridge jsBridge) {
        return jsBridge.controller;
    }

    public static Context getContext(JsBridge jsBridge) {
        return jsBridge.context;
    }

    public static String getPublisherId(JsBridge jsBridge) {
        return jsBridge.publisherId;
    }

    @JavascriptInterface
    public boolean isMonitoringEnabled() {
        return controller != null && controller.isMonitoringEnabled();
    }

    /**
     * Maps the native log level to the log level of the JS.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public int getLogLevel() {
        // Example: VERBOSE and DEBUG map to 0, INFO to 1, WARN to 2; ERROR, ASSERT and any other
        // value map to 3.
        switch (Logger2.logLevel) {
            case Log.VERBOSE:
            case Log.DEBUG:
                return 0;
            case Log.INFO:
                return 1;
            case Log.WARN:
                return 2;
            default:
                return 3;
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean isAlive() {
        // True only after WebViewController.registerWebView has run; false once the bridge is
        // released.
        if (controller != null) {
            Logger2.debug(TAG, "isAlive: " + controller.webViewRegistered);
            return controller.webViewRegistered;
        } else {
            return false;
        }
    }

    @SuppressWarnings({"unused"})
    @JavascriptInterface
    public void onPlacementResize(final String placementId, final int height) {
        // JS calls arrive off the main thread, so listener work is handed to the main looper.
        mainHandler.post(new ResizeTask(this, placementId, height));
    }

    @SuppressWarnings({"unused"})
    @JavascriptInterface
    public void onRenderSuccess(String placementId, int position) {
        mainHandler.post(new RenderSuccessTask(this, placementId, position));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onRenderFailure(String placementName, String description) {
        mainHandler.post(new RenderFailureTask(this, placementName, description));
    }

    @JavascriptInterface
    public String getExternalRects() {
        WebViewController controller = this.controller;
        // Returns an empty string after release; otherwise JSON holding webViewRect and
        // nativeWindowRect.
        return controller == null ? "" : controller.getVisibleBounds();
    }

    @JavascriptInterface
    public void onClick(final String title, final String pageUrl, final String loggerUrl, final boolean organic, final String itemId, final String placementName) {
        Logger2.debug(TAG, "onClick() called with: title = [" + title + "], pageUrl = [" + pageUrl + "], loggerUrl = [" + loggerUrl + "], isOrganic = [" + organic + "], itemId = [" + itemId + "], placementName = [" + placementName + "]");
        // All click handling runs later in ClickTask on the main thread.
        mainHandler.post(new ClickTask(this, pageUrl, placementName, itemId, organic, loggerUrl));
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onDataRetrieved(String key, String data) {
        int s;
        String hash = key;
        // Compiled string switch: the hash case still checks equals, so s is 0 only for exactly
        // DATA_KEY_PUBLISHER_ID. Any other key gives -1 and is logged. A null key throws at
        // hashCode.
        switch (hash.hashCode()) {
            case -290666413:
                if (hash.equals("DATA_KEY_PUBLISHER_ID")) {
                    s = 0;
                } else {
                    s = -1;
                }
                break;
            default:
                s = -1;
                break;
        }
        switch (s) {
            case 0:
                // The value arrives from the JS call that RenderSuccessTask evaluates after each
                // successful render.
                publisherId = data;
                // The controller's device data reads its own publisherId: store it there too.
                if (controller != null) controller.publisherId = data;
                break;
            default:
                Logger2.error(TAG, "Unknown data key: " + key);
                break;
        }
    }

    @JavascriptInterface
    public String getDeviceData() {
        WebViewController controller = this.controller;
        return controller == null ? "" : controller.getDeviceData();
    }

    @SuppressWarnings({"unused"})
    @JavascriptInterface
    public void onMonitorDataRetrieved(String placementName, String eventName, String data) {
        if (controller == null) {
            return;
        }
        if (controller.isMonitoringEnabled()) {
            WebViewController controller = this.controller;
            // Uses the raw map rather than getPlacementId, so a placement name not seen before
            // yields a null id.
            String placementId = controller.placementIds.get(placementName);
            controller.handler.post(new MonitorDataTask(controller, placementId, eventName, data));
        }
    }

	/**
	 * After release, JS calls that check the controller return early, and queued tasks are gone.
	 */
	public void release() {
		// A null token removes every pending callback and message on this handler.
		mainHandler.removeCallbacksAndMessages(null);
		if (controller != null) {
			controller.webView.getViewTreeObserver().removeOnScrollChangedListener(controller.scrollListener);
			// controller.handler is a separate handler, so its trailing rect push must be removed
			// on its own.
			controller.handler.removeCallbacks(controller.rectUpdateRunnable);
		}
		controller = null;
		jsInitObservers.clear();
		context = null;
	}

	public void addJsInitObserver(JsInitObserver observer) {
		// Observers must be added before the JS init event. Later ones are logged, passed to Nda.d
		// and dropped without ever being notified.
		if (jsInitialized) {
			Logger2.error(TAG, "InjectedObject | addJsInitDataObserver | Not adding JsInitDataObserver. JS Init event already happened.");
			Nda.d("InjectedObject | addJsInitDataObserver | Not adding JsInitDataObserver. JS Init event already happened.");
		} else {
			jsInitObservers.add(observer);
		}
	}

    @JavascriptInterface
    public void collectPendingEvents() {
        // Posted so the jsReady flip and the replay happen on the main thread.
        mainHandler.post(new FlushPendingTask(this));
    }

    /**
     * Open the specific attribution popup url
     *
     * @param url to be viewed
     */
    @JavascriptInterface
    public void handleAttributionClick(final String url) {
        // Popup opening and its browser fallback run in OpenPopupTask on the main thread.
        mainHandler.post(new OpenPopupTask(this, url));
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public void onJsInitDataAvailable(String link) {
        // Set first so observers added from now on are refused. Observers are notified
        // synchronously on the JS calling thread, not posted. Each is cast to JsInitDataHandler,
        // so one of any other type throws ClassCastException.
        jsInitialized = true;

        // Send notifications to all message observers
        for (int i = 0; i < jsInitObservers.size(); i++) {
            ((JsInitDataHandler) jsInitObservers.get(i)).onJsInitDataAvailable(link);
        }
    }

}
