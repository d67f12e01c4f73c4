/*
 * Exercises the tracking helpers under a plain Application: the pre-click call against the local
 * server, the per-publisher session cache, view geometry converted to dp, and the page-parameter
 * builders. setUp resets the shared LocalServer and installs a Logger2 listener that collects only
 * error-severity messages into errors. tearDown removes that listener, because Logger2.listener is
 * static and would otherwise keep writing into this test's list. The first test needs errors empty
 * after a working call and holding exactly one entry after a failing one.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import app.tracking.core.ClickTracker;
import app.tracking.core.Logger2;
import app.tracking.core.SessionCache;
import app.tracking.core.ViewRects;
import app.tracking.params.OptionalPageCommands;
import app.tracking.params.UrlParameters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.dravarex.monster.Idle;

/** TRACK-1 to TRACK-4: pre-click call, session cache, view geometry, page parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingTest {

    private Application app;
    /**
     * The shared local server; reset in setUp so requests stored by other tests do not count here.
     */
    private LocalServer server;
    /**
     * Messages logged with severity "E" during the current test; other severities are dropped.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        server = LocalServer.get();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        Logger2.listener = (severity, tag, msg) -> {
            if ("E".equals(severity)) {
                errors.add(msg);
            }
        };
    }

    @After
    public void tearDown() {
        Logger2.listener = null;
    }

    @Test
    public void preClickCallGoesThroughTheServerSetting_failuresAreLoggedNotThrown() {
        // With server.url unchanged, the call reaches the local server, which stores the request
        // text under "preclick". Each header is matched with its trailing newline, so a longer
        // value would not match.
        ClickTracker.performPreClickCall(app, "pub", "https://click.example/item?id=1", "js");
        assertEquals(Collections.emptyList(), errors);
        List<String> sent = server.stored("preclick");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("x-tracking-click-url: https://click.example/item?id=1\n"));
        assertTrue(sent.get(0).contains("x-tracking-sdk-type: js\n"));

        // Saves the current server.url so the finally block can restore it even if the call
        // throws.
        String server = System.getProperty("server.url");
        // Points server.url at Idle.deadPort(), so the second call cannot complete.
        System.setProperty("server.url", "http://127.0.0.1:" + Idle.deadPort());
        try {
            ClickTracker.performPreClickCall(app, "pub", "https://click.example/item?id=1", "js");
        } finally {
            System.setProperty("server.url", server);
        }
        // The failure comes back as one logged error with the performPreClickCallAsync prefix; had
        // it been thrown, the test would stop before reaching this line.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("performPreClickCallAsync: "));
    }

    @Test
    public void sessionIdLastsOneHourPerPublisher() {
        // With nothing saved, the cache answers "init".
        assertEquals("init", SessionCache.getSessionId(app, "pub"));
        SessionCache.saveSessionId(app, "s-1", "pub");
        // An id alone is not enough: until a timestamp is saved for the same publisher, the cache
        // still answers "init".
        assertEquals("init", SessionCache.getSessionId(app, "pub"));
        SessionCache.saveSessionTimestamp(app, System.currentTimeMillis(), "pub");
        assertEquals("s-1", SessionCache.getSessionId(app, "pub"));
        // Entries are kept per publisher, so "other" sees nothing saved under "pub".
        assertEquals("init", SessionCache.getSessionId(app, "other"));
        // A timestamp 61 minutes old is past the one-hour window, so the saved id is no longer
        // returned.
        SessionCache.saveSessionTimestamp(app, System.currentTimeMillis() - 61 * 60 * 1000, "pub");
        assertEquals("init", SessionCache.getSessionId(app, "pub"));

        // Unset values read back as 0 for the widget size and null for the advertising id.
        assertEquals(0, SessionCache.getCachedMaxWidgetSize(app));
        SessionCache.setCachedMaxWidgetSize(app, 2048);
        assertEquals(2048, SessionCache.getCachedMaxWidgetSize(app));
        assertNull(SessionCache.getCachedAdvertisingId(app));
        SessionCache.setCachedAdvertisingId(app, "ad-1");
        assertEquals("ad-1", SessionCache.getCachedAdvertisingId(app));
    }

    @Test
    public void viewGeometryInDpAndVisiblePercent() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
        // A 200 px view with a left margin of -50 has 50 px off the left edge, so 150 of its 200
        // px, 75 percent, remains visible.
        params.leftMargin = -50;
        root.addView(view, params);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(75, ViewRects.getVisiblePercent(view));
        // A view that was never attached gives -1 rather than 0.
        assertEquals(-1, ViewRects.getVisiblePercent(new View(activity)));
        JSONObject rect = ViewRects.viewRectToJson(view);
        assertEquals(ViewRects.pxToDp(200), rect.getInt("width"));
        // The rect carries the left edge twice, under both "left" and "x".
        assertEquals(rect.getInt("left"), rect.getInt("x"));
        JSONObject screen = ViewRects.getScreenRect();
        assertEquals(ViewRects.pxToDp(Resources.getSystem().getDisplayMetrics().widthPixels), screen.getInt("width"));
        assertEquals(0, screen.getInt("top"));
        // dpToPx scales by densityDpi/160 with integer arithmetic: at 160 dpi 100 dp is 100 px, at
        // 320 dpi it is 200 px.
        assertEquals(100 * Resources.getSystem().getDisplayMetrics().densityDpi / 160, ViewRects.dpToPx(100));
    }

    @Test
    public void pageParametersKeepTheFirstValue_asQueryScriptOrBase64() {
        UrlParameters parameters = new UrlParameters();
        HashMap<String, String> first = new HashMap<>();
        first.put("q", "a b");
        first.put("", "skipped");
        parameters.addParameters(first);
        // addParameters empties the map it is given, and only q reaches the output.
        assertTrue(first.isEmpty());
        // A second value for q is ignored: the first one is kept. The space in "a b" is encoded as
        // %20, not +.
        parameters.addParameters(new HashMap<>(Collections.singletonMap("q", "later")));
        assertEquals("q=a%20b", parameters.toString());

        // Without base64, the commands form a push script with the key bare and the value in
        // single quotes.
        OptionalPageCommands script = new OptionalPageCommands(false);
        script.addParameters(new HashMap<>(Collections.singletonMap("k", "v")));
        assertEquals("_taboola.push({k:'v'});", script.getCommandsString());
        OptionalPageCommands base64 = new OptionalPageCommands(true);
        // With nothing added, the commands string is empty and is not encoded.
        assertEquals("", base64.getCommandsString());
        base64.addParameters(new HashMap<>(Collections.singletonMap("k", "v w")));
        // With base64, the query-string form is encoded; decoding it gives k=v%20w.
        assertEquals("k=v%20w", new String(Base64.decode(base64.getCommandsString(), Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
