/*
 * Wires a WebView as a host does: a WebViewController, a JsBridge exposed to the page as
 * taboolaNative, an InterceptingWebViewClient and listeners that append to events. The tests then
 * call the bridge's page-facing methods directly instead of running page script. Results are read
 * from the last script the WebView shadow evaluated, the started activity intents, the events list
 * and the last message the SDK monitor manager recorded, after idling the main looper where work
 * is posted. setUp resets the local server and installs a new TaboolaJs singleton, and tearDown
 * restores Logger2's static level and listener, so the tests share no state. The last test calls
 * the client's request interception directly with configured features.
 */
package integration.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.tracking.core.Logger2;
import app.widget.SdkMonitorManager;
import app.widget.feature.SdkFeature;

import com.taboola.android.js.OnRenderListener;
import com.taboola.android.js.TaboolaJs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** BRIDGE-1 to BRIDGE-6: a WebView wired with the controller and bridge; the page's calls made directly. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {

    private Application app;
    private WebView webView;
    private WebViewController controller;
    private JsBridge bridge;
    /**
     * Listener calls in arrival order, each as "resize", "rendered" or "failed" followed by the
     * placement and a height or message.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The local server is a process-wide singleton, so it is reset before every test.
        LocalServer.get().reset();
        app = RuntimeEnvironment.getApplication();
        // A new TaboolaJs singleton for each test, so listener, override, monitoring and feature
        // settings from an earlier test do not carry over.
        TaboolaJs.ourInstance = new TaboolaJs();
        // WARN is the baseline; tests change Logger2's static level, and tearDown puts it back.
        Logger2.logLevel = Log.WARN;
    }

    @After
    public void tearDown() {
        Logger2.logLevel = Log.WARN;
        // The listener is static as well, so it is cleared after each test.
        Logger2.listener = null;
    }

    /** BRIDGE-1, as a host wires it. */
    private void wire(boolean monitoring) {
        // Set on the fresh singleton before any of the WebView objects are created.
        TaboolaJs.ourInstance.sdkMonitorEnabled = monitoring;
        webView = new WebView(app);
        controller = new WebViewController(webView);
        bridge = new JsBridge(app, controller);
        // Controller and bridge refer to each other, so the link back is set once the bridge
        // exists.
        controller.jsBridge = bridge;
        // The page calls native methods under this name; the first test checks that the interface
        // is found there.
        webView.addJavascriptInterface(bridge, "taboolaNative");
        // Routes the WebView's resource requests through the client whose interception the last
        // test covers.
        webView.setWebViewClient(new InterceptingWebViewClient());
        WebViewController.registerWebView(controller);
        // The listeners record their calls into events, so tests can check both order and
        // arguments.
        controller.resizeListener = (view, placementName, height) -> events.add("resize " + placementName + " " + height);
        controller.renderListener = new OnRenderListener() {
            @Override
            public void onRenderSuccessful(WebView view, String placementName, int height) {
                events.add("rendered " + placementName + " " + height);
            }

            @Override
            public void onRenderFailed(WebView view, String placementName, String errorMessage) {
                events.add("failed " + placementName + " " + errorMessage);
            }
        };
        // Runs main-looper work posted during wiring, so later checks see only what the test
        // itself triggers.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastJs() {
        // The most recent script handed to evaluateJavascript, or null if there has been none.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private Message lastMonitorMessage() {
        // Throws if the monitor has recorded nothing yet.
        List<Message> messages = TaboolaJs.ourInstance.getSdkMonitorManager().messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void wiredWebViewQueuesEventsUntilJsIsReady_thenRendersAndPushesRectsOnScroll() {
        // Monitoring is off here, so only listener events and evaluated scripts are checked.
        wire(false);
        assertSame(bridge, shadowOf(webView).getJavascriptInterface("taboolaNative"));
        assertTrue(bridge.isAlive());
        // No script runs until the page reports that it is ready.
        assertNull(lastJs());

        // The page's ready signal; once the looper runs, the queued webviewRegistered event is
        // emitted.
        bridge.collectPendingEvents();
        idle();
        assertEquals("taboolaBridge.emit('webviewRegistered')", lastJs());

        // A successful render calls the resize listener and then the render listener, and the
        // bridge then asks the page for its publisher id, which comes back through
        // onDataRetrieved.
        bridge.onRenderSuccess("Below", 300);
        idle();
        assertEquals("taboolaNative.onDataRetrieved(\"DATA_KEY_PUBLISHER_ID\", taboolaMobile.getPublisherId())", lastJs());
        assertEquals(Arrays.asList("resize Below 300", "rendered Below 300"), events);

        // the WebView shadow keeps no frame, so the page scroll is what asks for the rects
        ReflectionHelpers.callInstanceMethod(webView.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The scroll makes the bridge push both the WebView rect and the native window rect as a
        // notifyExternalRects event.
        assertTrue(lastJs().startsWith("taboolaBridge.emit('notifyExternalRects',{"));
        assertTrue(lastJs().contains("\"webViewRect\"") && lastJs().contains("\"nativeWindowRect\""));
    }

    @Test
    public void pageCallsReachTheNativeSideAndTheMonitor() throws JSONException {
        wire(true);
        // Pairs of Logger2 level and the level the page receives: VERBOSE (2) and DEBUG (3) map to
        // 0, INFO to 1, WARN to 2 and ERROR to 3.
        for (int[] level : new int[][] {{2, 0}, {3, 0}, {4, 1}, {5, 2}, {6, 3}}) {
            Logger2.logLevel = level[0];
            assertEquals(level[1], bridge.getLogLevel());
        }
        assertTrue(bridge.isMonitoringEnabled());

        // The publisher id the page sends back shows up under additional_data.publisherId in the
        // device data.
        bridge.onDataRetrieved("DATA_KEY_PUBLISHER_ID", "pub-7");
        // Extra host data entries appear at the top level of the device data.
        controller.extraData = Collections.singletonMap("app_flag", "on");
        JSONObject device = new JSONObject(bridge.getDeviceData());
        assertEquals("undefined", device.getString("device"));
        assertEquals("pub-7", device.getJSONObject("additional_data").getString("publisherId"));
        assertEquals("on", device.getString("app_flag"));
        // Advances the main looper by one second, so work delayed by up to that long has run
        // before the device-data message is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SdkMonitorManager.MSG_DEVICE_DATA, lastMonitorMessage().what);
        assertTrue(new JSONObject(bridge.getExternalRects()).has("webViewRect"));

        // Resize and failure reach the listeners in call order, and the failure also reaches the
        // monitor along with the placement name.
        bridge.onPlacementResize("Below", 420);
        bridge.onRenderFailure("Below", "no fill");
        idle();
        assertEquals(Arrays.asList("resize Below 420", "failed Below no fill"), events);
        assertEquals(SdkMonitorManager.MSG_RENDER_FAILURE, lastMonitorMessage().what);
        assertEquals("Below", lastMonitorMessage().getData().getString("PLACEMENT_NAME_BUNDLE_KEY"));

        // Monitor data is forwarded with the controller's id for the placement, not the name
        // alone.
        bridge.onMonitorDataRetrieved("Below", "visible", "{\"ratio\":1}");
        idle();
        assertEquals(SdkMonitorManager.MSG_MONITOR_DATA, lastMonitorMessage().what);
        assertEquals(controller.getPlacementId("Below"), lastMonitorMessage().getData().getString("PLACEMENT_ID_BUNDLE_KEY"));

        // An attribution click starts an activity whose data is the given URL.
        bridge.handleAttributionClick("https://popup.example/about");
        idle();
        assertEquals(Uri.parse("https://popup.example/about"), shadowOf(app).getNextStartedActivity().getData());

        List<String> links = new ArrayList<>();
        // An observer added before the init data arrives is called once with the link. One added
        // afterwards is not given the earlier link, and a single observer remains registered at
        // the end.
        bridge.addJsInitObserver((JsInitDataHandler) links::add);
        bridge.onJsInitDataAvailable("https://init.example/data");
        bridge.addJsInitObserver((JsInitDataHandler) links::add);
        assertEquals(Collections.singletonList("https://init.example/data"), links);
        assertEquals(1, bridge.jsInitObservers.size());
    }

    @Test
    public void clickOpensTheBrowser_unlessTheListenerTakesIt() {
        wire(true);
        // The listener sees the placement joined to this controller name as "Below##feed".
        controller.placementName = "feed";
        List<String> names = new ArrayList<>();
        TaboolaJs.ourInstance.onClickListener = (placementName, itemId, clickUrl, organic) -> {
            names.add(placementName);
            // Returning false keeps the browser closed for clicks the listener is allowed to take,
            // as the cases below show.
            return false;
        };

        // an organic item whose listener returns false: the page fires the click itself
        bridge.onClick("t", "https://page.example/1", "https://log.example/1", true, "rec-1", "Below");
        idle();
        assertEquals("taboolaMobile.fireClickEvent(" + JSONObject.quote("https://log.example/1") + ")", lastJs());
        // getNextStartedActivity removes the intent it returns, so each check sees only activities
        // started since the previous one.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList("Below##feed"), names);
        // The click is reported to the monitor as well.
        assertEquals(SdkMonitorManager.MSG_CLICK, lastMonitorMessage().what);

        // a sponsored item cannot be taken by the listener: the browser opens
        bridge.onClick("t", "https://page.example/2", "https://log.example/2", false, "rec-2", "Below");
        idle();
        assertEquals(Uri.parse("https://log.example/2"), shadowOf(app).getNextStartedActivity().getData());

        // with the non-organic override, the listener can take even a sponsored item
        TaboolaJs.ourInstance.allowNonOrganicClickOverride = true;
        bridge.onClick("t", "https://page.example/3", "https://log.example/3", false, "rec-3", "Below");
        idle();
        assertEquals("taboolaMobile.fireClickEvent(" + JSONObject.quote("https://log.example/3") + ")", lastJs());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the controller's own setting wins over TaboolaJs
        controller.nonOrganicOverride = false;
        bridge.onClick("t", "https://page.example/4", "https://log.example/4", false, "rec-4", "Below");
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://log.example/4"), opened.getData());

        // with the override but no listener to take the click, the browser opens
        controller.nonOrganicOverride = true;
        TaboolaJs.ourInstance.onClickListener = null;
        bridge.onClick("t", "https://page.example/5", "https://log.example/5", false, "rec-5", "Below");
        idle();
        assertEquals(Uri.parse("https://log.example/5"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void nativeEventsPlacementIdsLoaderVersionAndMonitorCommands() throws JSONException, RemoteException {
        wire(true);
        // Marking the page ready first lets emitEvent evaluate at once instead of queuing.
        bridge.collectPendingEvents();
        idle();
        // The event name and JSON payload are written as taboolaBridge.emit('name',payload).
        controller.emitEvent("notifyState", "{\"a\":1}");
        assertEquals("taboolaBridge.emit('notifyState',{\"a\":1})", lastJs());
        // Placement ids are stable for a given name and differ between names.
        assertEquals(controller.getPlacementId("Below"), controller.getPlacementId("Below"));
        assertNotEquals(controller.getPlacementId("Below"), controller.getPlacementId("Sidebar"));

        JSONObject result = new JSONObject();
        // Asks the page for MOBILE_LOADER_VERSION; the answer comes through the evaluate callback
        // and is written into result.
        WebViewController.requestJsVersion(controller, result);
        assertEquals("(function() { return MOBILE_LOADER_VERSION; })();", lastJs());
        // The callback receives a JSON string literal whose quotes are stripped before storing;
        // the version is also sent to the monitor.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"2.1.0\"");
        assertEquals("2.1.0", result.getString("MOBILE_LOADER_VERSION"));
        assertEquals("2.1.0", lastMonitorMessage().getData().getString("MOBILE_LOADER_VERSION"));

        // A message with what 291 and a placement name, sent through the controller's messenger,
        // turns into a highlightPlacement event for that placement.
        Message highlight = Message.obtain(null, 291);
        Bundle data = new Bundle();
        data.putString("PLACEMENT_NAME_BUNDLE_KEY", "Below");
        highlight.setData(data);
        WebViewController.getMessenger(controller).send(highlight);
        idle();
        assertEquals("taboolaBridge.emit('highlightPlacement',\"Below\")", lastJs());
    }

    @Test
    public void interceptionSwapsTheLoaderAndAddsTrcParams() throws JSONException, IOException {
        // One feature carries a loader URL and another carries extra trc query parameters, in the
        // form parseSdkFeatures reads them.
        TaboolaJs.ourInstance.features = SdkFeature.parseSdkFeatures("[{\"id\":1,\"url\":\"https://cdn.example/v2/mobile-loader.js\"},"
                + "{\"id\":3,\"params\":\"placement1.name=Below&placement1.rec-count=2\"}]");
        InterceptingWebViewClient client = new InterceptingWebViewClient();
        WebView view = new WebView(app);

        // The String overload answers the loader request with the substituted loader, whose body
        // holds MOBILE_LOADER_VERSION.
        WebResourceResponse loader = client.shouldInterceptRequest(view, "https://cdn.taboola.com/libtrc/pub/mobile-loader.js");
        assertTrue(read(loader.getData()).contains("MOBILE_LOADER_VERSION"));
        // Loader fetches are not recorded as monitored URLs.
        assertTrue(TaboolaJs.ourInstance.monitoredUrls.isEmpty());

        // The WebResourceRequest overload answers the trc request with a body whose Below list
        // holds two items, matching rec-count=2. Its URL is recorded with the feature parameters
        // appended after &.
        WebResourceResponse trc = client.shouldInterceptRequest(view, request("https://trc.taboola.com/pub/trc/3/json?user.session=init"));
        assertEquals(2, new JSONObject(read(trc.getData())).getJSONObject("Below").getJSONArray("list").length());
        assertEquals(Collections.singletonList("https://trc.taboola.com/pub/trc/3/json?user.session=init&placement1.name=Below&placement1.rec-count=2"),
                TaboolaJs.ourInstance.monitoredUrls);

        // Other hosts return null, which leaves the WebView to load them itself.
        assertNull(client.shouldInterceptRequest(view, "https://other.example/page.html"));
        // With no features, the loader request is no longer intercepted.
        TaboolaJs.ourInstance.features = new android.util.SparseArray<>();
        assertNull(client.shouldInterceptRequest(view, "https://cdn.taboola.com/libtrc/pub/mobile-loader.js"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, then decodes the bytes as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(String url) {
        // A minimal GET request for a sub-resource: not the main frame, no redirect, no gesture
        // and no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
