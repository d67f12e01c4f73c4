/*
 * Holds one WebView's state for the bridge: listeners, placement ids, the publisher id, and flags
 * for JS readiness and rect pushes. Events for the JS go through emitEvent, which queues them in
 * pendingCalls until FlushPendingTask marks the JS ready. Layout and scroll changes feed
 * throttleRectUpdate, which sends view and window rects at most once per 500 ms plus one trailing
 * push. registerWebView hooks the scroll listener and JsBridge.release unhooks it. With monitoring
 * on, messages sent to the messenger become JS events through MessageHandler.
 */
package integration.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.taboola.android.js.OnRenderListener;
import com.taboola.android.js.OnResizeListener;
import com.taboola.android.js.TaboolaJs;
import com.taboola.android.utils.SdkDetailsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.core.Logger2;
import app.tracking.core.ViewRects;

/**
 * A controller that is responsible to receive events from WebView and pushing events to it.
 */
public class WebViewController {

    public static final String TAG = "B";

    public OnResizeListener resizeListener;
    public OnRenderListener renderListener;
    public WebView webView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean webViewRegistered;
    /**
     * False until FlushPendingTask runs; while false, emitEvent queues instead of evaluating.
     */
    public boolean jsReady;
    /**
     * Computed on the first getVisibleBounds call and reused afterwards.
     */
    public JSONObject nativeWindowRect;
	public Map<String, String> extraData;
	public Runnable rectUpdateRunnable;
	public ViewTreeObserver.OnScrollChangedListener scrollListener;
	/**
	 * Keyed by event name, so a second queued event with the same name replaces the first. Replay
	 * follows HashMap order, not queue order.
	 */
	public Map<String, String> pendingCalls;
	/**
	 * Time in milliseconds of the last throttled push; the initial 0 lets the first request
	 * through.
	 */
	public long lastRectUpdate;
	/**
	 * When set, the rects are pushed to the JS on layout and scroll changes.
	 */
	public boolean externalRectsEnabled;
	public HashMap<String, String> placementIds = new HashMap<>();
	public Messenger messenger;
	public JsBridge jsBridge;
	/**
	 * Set by JsBridge.onDataRetrieved; it stays null in getDeviceData until the JS has sent it.
	 */
	public String publisherId;
	/**
	 * When non-empty, ClickTask appends it after ## to the clicked placement name.
	 */
	public String placementName;
	public boolean nativeMode = false;
	public Boolean nonOrganicOverride;

	public WebViewController(WebView webView) {
		lastRectUpdate = 0;
		nonOrganicOverride = null; // when null - use whatever was set in TaboolaJs
		this.webView = webView;

		// Notifies the JS about the rects when the layout bounds change
		this.webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				// Any edge change counts; for example, a pure move with unchanged size still
				// triggers an update.
				boolean shouldTriggerJsResize = left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;

				if (shouldTriggerJsResize) {
					onRectUpdateRequested(WebViewController.this);
				}
			}
		});

		// Trailing push scheduled by throttleRectUpdate, so the final position after a burst of
		// changes is still sent.
		rectUpdateRunnable = new Runnable() {
			@Override
			public void run() {
				pushExternalRects(WebViewController.this);
			}
		};

		scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				onRectUpdateRequested(WebViewController.this);
			}
		};

		// Posted so MessageHandler, built with Handler's no-argument constructor, binds to the
		// main looper. Until that post runs, messenger is null.
		if (isMonitoringEnabled()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					messenger = new Messenger(new MessageHandler(WebViewController.this));
				}
			});
		}
	}

	/**
	 * Unthrottled push used by the trailing runnable; skipped until RenderSuccessTask enables
	 * rects.
	 */
	public static void pushExternalRects(final WebViewController weakController) {
		if (weakController.webView != null && weakController.externalRectsEnabled) {
			weakController.emitEvent("notifyExternalRects", weakController.getVisibleBounds());
		}
	}

	/**
	 * Needed for scroll-driven rect updates and for isAlive to report true. The webviewRegistered
	 * event is queued if the JS is not ready yet.
	 */
	public static void registerWebView(final WebViewController weakController) {
		weakController.webView.getViewTreeObserver().addOnScrollChangedListener(weakController.scrollListener);
		weakController.webViewRegistered = true;
		weakController.emitEvent("webviewRegistered", null);
	}

	public static Messenger setMessenger(final WebViewController weakController, Messenger messenger) {
		weakController.messenger = messenger;
		return messenger;
	}

	public static void requestJsVersion(final WebViewController weakController, final JSONObject result) {
		weakController.evaluateJsVersion(result);
	}

	public static WebView getWebView(final WebViewController weakController) {
		return weakController.webView;
	}

	public static void onRectUpdateRequested(final WebViewController weakController) {
		weakController.throttleRectUpdate();
	}

	public static Messenger getMessenger(final WebViewController weakController) {
		return weakController.messenger;
	}

    public boolean isMonitoringEnabled() {
        return TaboolaJs.ourInstance.isSdkMonitorEnabled();
    }

    /**
     * Builds the device data passed to the JS: the SDK details, the advertising id and the extra data.
     *
     * @return the device data in JSON format
     */
    public String getDeviceData() {
        JSONObject resultJson = new JSONObject();
        JSONObject sdkDetailsJSON = SdkDetailsHelper.createSdkDetailsJSON(webView.getContext(), publisherId, this.getSdkName());
        String advertisingId = TaboolaJs.ourInstance.getAdvertisingIdFromMemory();
        try {
            resultJson.put("additional_data", sdkDetailsJSON);
            // Sends the string undefined when no advertising id is in memory.
            resultJson.put("device", TextUtils.isEmpty(advertisingId) ? "undefined" : advertisingId);
            if (extraData != null) {
                // Extra data is written after the fixed keys, so an entry named device or
                // additional_data replaces them.
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    resultJson.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
            e.printStackTrace();
        }

        //fire monitoring event
        if (isMonitoringEnabled()) {
            // The monitor event is sent one second later, built from the same JSON object that is
            // returned.
            handler.postDelayed(new DeviceDataMonitorTask(this, resultJson), 1000L);
        }

        return resultJson.toString();
    }

    /**
	 * Sends the rects to the JS if the last update was more than 500 milliseconds ago and schedules
	 * another push 500 milliseconds later. Requests within that interval are dropped; the scheduled
	 * push covers them.
	 */
	public final void throttleRectUpdate() {
		final long previousUpdate = lastRectUpdate;
		final long current = System.currentTimeMillis();
		// Example: last push at t=1000. A request at t=1400 or t=1500 is dropped, because the
		// check is strict. One at t=1600 pushes, records 1600 and reschedules the trailing push
		// for t=2100.
		if (previousUpdate + 500L < current) {
			if (webView != null && externalRectsEnabled) {
				emitEvent("notifyExternalRects", getVisibleBounds());
			}
			lastRectUpdate = current;
			// Removing first keeps at most one trailing push queued.
			handler.removeCallbacks(rectUpdateRunnable);
			handler.postDelayed(rectUpdateRunnable, 500L);
		}
	}

	public final void evaluateJsVersion(final JSONObject result) {
		webView.evaluateJavascript("(function() { return MOBILE_LOADER_VERSION; })();", new MobileLoaderVersionCallback(this, result));
	}

	public void evaluateJs(String command) {
		// No-op without a web view; the null callback discards any result.
		if (webView != null) {
			webView.evaluateJavascript(command, null);
		}
	}

	/**
	 * Fires an event through the JS bridge, or queues it until the JS is ready.
	 *
	 * @param eventName the event name to fire
	 * @param json      the event details field
	 */
	public void emitEvent(String eventName, String json) {
		if (!this.jsReady) {
			if (this.pendingCalls == null) {
				this.pendingCalls = new HashMap<>();
			}
			this.pendingCalls.put(eventName, json);
			return;
		}
		StringBuilder sb = new StringBuilder();
		// json is appended as raw JS, so it must already be a valid expression. Example: event a
		// with json {"x":1} gives taboolaBridge.emit('a',{"x":1}); with null json it gives
		// taboolaBridge.emit('a').
		sb.append("taboolaBridge.emit('").append(eventName).append("'");
		if (json != null) {
			sb.append(",").append(json);
		}
		sb.append(")");
		evaluateJs(sb.toString());
	}

	public String getSdkName() {
		return nativeMode ? "Taboola Android SDK" : "Taboola Android SDK - JS";
	}

	public final String getPlacementId(final String placementName) {
		String placementId = placementIds.get(placementName);
		// A null name is a valid HashMap key, so it also gets a stable id.
		if (placementId == null) {
			placementId = UUID.randomUUID().toString();
			placementIds.put(placementName, placementId);
		}
		return placementId;
	}

	/**
	 * Returns the current web view rect and native window rect in a JSON format.
	 *
	 * @return current widget and application window rects
	 */
	public String getVisibleBounds() {
		final JSONObject res = new JSONObject();
		try {
			res.put("webViewRect", ViewRects.viewRectToJson(webView));
			if (nativeWindowRect == null) {
				nativeWindowRect = ViewRects.getScreenRect();
			}
			res.put("nativeWindowRect", nativeWindowRect);
		} catch (JSONException e) {
			Logger2.error(TAG, "getVisibleBounds :: " + e.toString());
		}
		return res.toString();
	}

	/**
	 * Holds the controller weakly, so pending messages do not keep it alive; messages that arrive
	 * after it is collected are ignored.
	 */
	static class MessageHandler extends Handler {

		public final WeakReference<WebViewController> controllerRef;

		public MessageHandler(WebViewController contrller) {
			this.controllerRef = new WeakReference<>(contrller);
		}

		@Override
		public void handleMessage(Message msg) {
			WebViewController controller = controllerRef.get();
			if (controller == null) {
				return;
			}

			String data;
			String event;
			switch (msg.what) {
				case 231:
					// Example: name feed and properties {"h":1} give data "feed",{"h":1}, that is,
					// two JS arguments to editProperties.
					data = JSONObject.quote(msg.getData().getString("PLACEMENT_NAME_BUNDLE_KEY")) + "," + msg.getData().getString("WEB_NEW_PROPERTIES_JSON_BUNDLE_KEY");
					event = "editProperties";
					break;
				case 291:
					data = JSONObject.quote(msg.getData().getString("PLACEMENT_NAME_BUNDLE_KEY"));
					event = "highlightPlacement";
					break;
				// Message codes other than these two are ignored.
				default:
					return;
			}

			controller.emitEvent(event, data);
		}
	}

}
