/*
 * Runs IntegrationVerifier as a caller does, passing getInstance().verify a VerificationRequest
 * with one bundle and a set of check ids. It then reads the status report, the console and the
 * bodies the local report endpoint stored. setUp grants the default permissions, marks the app
 * debuggable, routes Logger2 lines into log and starts a new verifier with publisher and session
 * ids. verify() waits by counting the debug lines that mark each finished check and returns that
 * run's report lines, while reports() and console() gather endpoint bodies and logged errors and
 * warnings. The tests cover the Success, Fail and Unavailable cases of each check, and how a
 * result log is routed.
 */
package sdk.verifier;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import app.tracking.core.Logger2;
import app.verification.config.ApiConfigParams;
import app.verification.config.JsConfigParams;
import app.verification.tracker.MethodCallTracker;
import integration.request.VerificationRequest;
import integration.status.StatusException;
import integration.tests.IntegrationTypeSet;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import localserver.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * VERIFY-1 to VERIFY-11: the verifier as a caller runs it, getInstance().verify(request) with one
 * bundle, its results in the status report, on the console and at the report endpoint (V-1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationVerifierTest {

    /**
     * The tag the verifier logs under; console() filters ShadowLog by it.
     */
    private static final String TAG = "IntegrationVerifier";
    /**
     * Bundle keys the verifier reads: integration type, required permissions, local SDK version,
     * configuration parameters and crawl URL.
     */
    private static final String TYPE = "integration_verifier_key_integrationType";
    private static final String PERMISSIONS = "permissionsVerification_key_permissions_list";
    private static final String VERSION = "Sdk_version_verification_key";
    private static final String CONFIG = "publisherConfigurationTest_key_configuration_params";
    private static final String CRAWL_URL = "crawlingUrlTest_key_crawling_url";
    /**
     * A page that is reachable in this setup, so the crawl check passes with it; missing.html on
     * the same host answers 404.
     */
    private static final String PAGE = "https://www.newsreader.example/pages/bread.html";

    /**
     * Logger2 lines stored as "severity message". The list is synchronized because the listener
     * may be called off the main thread, and outcomes() locks it while iterating.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private LocalServer server;
    private IntegrationVerifier verifier;
    /**
     * The level before the test; a run sets Logger2 to VERBOSE, so tearDown restores this value.
     */
    private int logLevel;

    @Before
    public void setUp() {
        server = LocalServer.get();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // The two permissions the default bundle requires, so the permissions check passes unless
        // a test adds more.
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // a debug build of the host app
        logLevel = Logger2.logLevel;
        // Feeds Logger2 lines into log, where outcomes() counts the finished checks.
        Logger2.listener = (severity, tag, msg) -> log.add(severity + " " + msg);
        // Clearing the static instance gives each test a new verifier, with an empty report and
        // tracker.
        IntegrationVerifier.instance = null;
        verifier = IntegrationVerifier.getInstance();
        // Begins the report with its header line.
        verifier.start();
        // These become publisher_id and session_id in each report body.
        verifier.settings.key = "pub-7";
        verifier.settings.value = "session-7";
    }

    @After
    public void tearDown() {
        Logger2.listener = null;
        Logger2.logLevel = logLevel;
    }

    @Test
    public void verify_wellIntegratedApp_everyTestPassesAndNothingIsReported() {
        // Ids 2 to 9 run all eight checks with the default bundle; the lines come back sorted by
        // name.
        List<String> results = verify(app, bundle(), 2, 3, 4, 5, 6, 7, 8, 9);

        assertEquals(Arrays.asList(
                line("API", "AlertReleaseVerificationTest", "Success"),
                line("API", "CrawlingUrlVerificationTest", "Success"),
                line("API", "InitFirstVerificationTest", "Success"),
                line("API", "PermissionsVerificationTest", "Success"),
                line("API", "ProguardVerificationTest", "Success"),
                line("API", "PublisherConfigurationOptionalTest", "Success"),
                line("API", "PublisherConfigurationVerificationTest", "Success"),
                line("API", "SdkVersionTest", "Success")), results);
        // A run leaves Logger2 at VERBOSE.
        assertEquals(Log.VERBOSE, Logger2.logLevel);
        assertTrue(console().isEmpty());
        // Passing checks post nothing to the report endpoint.
        assertTrue(server.stored("reports").isEmpty());

        // VERIFY-10: start() begins a new report; an empty line is refused
        verifier.start();
        // start() discards the earlier lines, leaving only the header.
        assertEquals("Integration Status Report:\n", verifier.registry.logger.report.toString());
        assertThrows(StatusException.class, () -> verifier.registry.logger.appendStatus(""));
    }

    @Test
    public void permissions_missingOneFailsToConsoleAndReportEndpoint_aLaterRunStartsAfresh() throws JSONException {
        Bundle bundle = bundle();
        // The bundle holds the list itself, so adding CAMERA here changes the required set; CAMERA
        // was never granted.
        bundle.getStringArrayList(PERMISSIONS).add(CAMERA);

        assertEquals(Arrays.asList(line("API", "PermissionsVerificationTest", "Fail")), verify(app, bundle, 2));

        String missing = "PermissionsVerificationTest | The following Acme Permissions were not asked or permission"
                + " was not granted: android.permission.CAMERA ";
        // reports(1) waits until exactly one body has been stored.
        JSONObject report = reports(1).get(0);
        assertEquals("PermissionsVerification", report.getString("test_name"));
        assertEquals(missing, report.getString("test_output"));
        assertTrue(report.getBoolean("is_mandatory"));
        assertEquals("API", report.getString("sdk_type"));
        assertEquals("2.1.0", report.getString("sdk_version"));
        assertEquals("pub-7", report.getString("publisher_id"));
        assertEquals("session-7", report.getString("session_id"));
        // A UTC timestamp, to the minute.
        assertTrue(report.getString("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\dZ"));
        // The failure is also logged as an error, prefixed ISSUE.
        assertEquals(Arrays.asList("E ISSUE | " + missing), console());

        // granted now: the earlier failure is not carried over
        shadowOf(app).grantPermissions(CAMERA);
        assertEquals(Arrays.asList(line("API", "PermissionsVerificationTest", "Success")), verify(app, bundle, 2));
        assertEquals(1, server.stored("reports").size());
    }

    @Test
    public void crawlUrl_blockedEmptyOrUnreachableFails_withoutInternetUnavailable() throws JSONException {
        Bundle bundle = bundle();
        String fail = line("API", "CrawlingUrlVerificationTest", "Fail");
        // Four failing crawl URLs: an app store page URL, a blocked host, an empty string and a
        // page that answers 404.
        for (String url : new String[] {"https://play.google.com/store/apps/details?id=app", "https://www.example.com/news", "",
                "https://www.newsreader.example/pages/missing.html"}) {
            bundle.putString(CRAWL_URL, url);
            assertEquals(Arrays.asList(fail), verify(app, bundle, 8));
        }

        // Crawl failures are reported as not mandatory.
        for (JSONObject report : reports(4)) {
            assertEquals("CrawlingUrlVerification", report.getString("test_name"));
            assertFalse(report.getBoolean("is_mandatory"));
        }
        // Console lines keep run order, one per URL, each prefixed by the check name and "Test
        // failed: ".
        String failed = "E ISSUE | CrawlingUrlVerificationTest | Test failed: ";
        assertEquals(Arrays.asList(
                failed + "Google Play page url detected, are you sure you meant to use"
                        + " (https://play.google.com/store/apps/details?id=app) as your url?.",
                failed + "Crawling url (https://www.example.com/news) is blacklisted..",
                failed + "No source page url added, did you forget to add it?.",
                failed + "CrawlingUrlVerificationTest | execute | isUrlReachableOk | Acme failed opening the page url"
                        + " you entered, reason: Invalid response code: 404 ."), console());

        // Without the internet permission, even a reachable URL gives Unavailable rather than
        // Fail.
        shadowOf(app).denyPermissions(INTERNET);
        bundle.putString(CRAWL_URL, PAGE);
        assertEquals(Arrays.asList(line("API", "CrawlingUrlVerificationTest", "Unavailable")), verify(app, bundle, 8));
    }

    @Test
    public void sdkVersion_olderThanOnlineFails_endpointDownEmptyOrNoInternetUnavailable() throws JSONException {
        Bundle bundle = bundle();
        // A local version older than the online one fails, and the message names both versions.
        bundle.putString(VERSION, "2.0.9");
        assertEquals(Arrays.asList(line("API", "SdkVersionTest", "Fail")), verify(app, bundle, 5));

        String differs = "SdkVersionVerificationTest | Local SDK Version (2.0.9) is different from online SDK version (2.1.0)."
                + " Are you using the latest SDK Version?";
        JSONObject report = reports(1).get(0);
        assertEquals("SdkVersionVerification", report.getString("test_name"));
        assertEquals(differs, report.getString("test_output"));
        assertEquals(Arrays.asList("E ISSUE | " + differs), console());

        String unavailable = line("API", "SdkVersionTest", "Unavailable");
        // A 503 from the online-version endpoint, a 200 with no body, or a denied internet
        // permission each make the check Unavailable rather than Fail.
        server.fail("/api.bintray.com/", 503);
        assertEquals(Arrays.asList(unavailable), verify(app, bundle(), 5));
        // reset clears the 503 before the next failure mode is set.
        server.reset();
        server.fail("/api.bintray.com/", 200); // answers with no body
        assertEquals(Arrays.asList(unavailable), verify(app, bundle(), 5));
        shadowOf(app).denyPermissions(INTERNET);
        assertEquals(Arrays.asList(unavailable), verify(app, bundle(), 5));
    }

    @Test
    public void debuggable_releaseBuildFailsWithItsAlert_noContextUnavailable() throws JSONException {
        // Clearing the debuggable flag makes the app look like a release build, which fails the
        // alert check.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(Arrays.asList(line("API", "AlertReleaseVerificationTest", "Fail")), verify(app, bundle(), 9));

        String alert = "AlertReleaseVerificationTest | If this application instance is built for release you might want"
                + " to consider turning IntegrationVerifier off.";
        JSONObject report = reports(1).get(0);
        assertEquals("AlertReleaseVerification", report.getString("test_name"));
        assertTrue(report.getBoolean("is_mandatory"));
        assertEquals(Arrays.asList("E ISSUE | " + alert), console());

        // A null context makes the check Unavailable.
        assertEquals(Arrays.asList(line("API", "AlertReleaseVerificationTest", "Unavailable")), verify(null, bundle(), 9));
    }

    @Test
    public void initFirst_callsBeforeInitFailTheirTypeOnce_unknownTypeThrows() throws JSONException {
        // The registry's shared tracker holds the calls made before init, by integration type.
        MethodCallTracker tracker = verifier.registry.sharedState;
        // Type 1 gets the same method twice and type 2 gets one call; the type 1 report lists
        // fetchRecommendations once and leaves out the type 2 call.
        tracker.recordNonInitCall(1, "fetchRecommendations");
        tracker.recordNonInitCall(1, "fetchRecommendations");
        tracker.recordNonInitCall(2, "render");

        Bundle bundle = bundle();
        assertEquals(Arrays.asList(line("API", "InitFirstVerificationTest", "Fail")), verify(app, bundle, 4));
        String calls = "InitFirstVerificationTest | The following methods were executed before init():  Method: fetchRecommendations";
        assertEquals(calls, reports(1).get(0).getString("test_output"));
        assertEquals(Arrays.asList("E ISSUE | " + calls), console());

        // Type 3 maps to STD and has no recorded calls, so it passes.
        bundle.putInt(TYPE, 3);
        assertEquals(Arrays.asList(line("STD", "InitFirstVerificationTest", "Success")), verify(app, bundle, 4));

        // With no type, verify throws StatusException at once instead of reporting.
        bundle.remove(TYPE);
        assertThrows(StatusException.class, () -> verifier.verify(request(app, bundle, 4)));
    }

    @Test
    public void publisherConfig_missingRequiredFailsAsError_missingOptionalAsWarning_noParamsThrows() throws JSONException {
        Bundle bundle = bundle();
        // Type 2 is JS, which takes JsConfigParams.
        bundle.putInt(TYPE, 2);
        // These values leave the mandatory publisher field and the optional mode and placement
        // fields undetected.
        bundle.putSerializable(CONFIG, new JsConfigParams("", "feed-box", "undefined", "mix", null, "article"));

        // Ids 6 and 7 give one line each; missing mandatory fields log an error and missing
        // optional ones log a warning.
        assertEquals(Arrays.asList(
                line("JS", "PublisherConfigurationOptionalTest", "Fail"),
                line("JS", "PublisherConfigurationVerificationTest", "Fail")), verify(app, bundle, 6, 7));

        List<JSONObject> reports = reports(2);
        // Reports are sorted by test_name, so Mandatory comes before Optional.
        assertEquals("PublisherConfigurationVerificationMandatory", reports.get(0).getString("test_name"));
        assertTrue(reports.get(0).getBoolean("is_mandatory"));
        assertEquals("PublisherConfigurationVerificationOptional", reports.get(1).getString("test_name"));
        assertFalse(reports.get(1).getBoolean("is_mandatory"));
        assertEquals(Arrays.asList(
                "E ISSUE | PublisherConfigurationVerificationMandatoryTest | The following configuration fields are"
                        + " mandatory and were not detected: publisher",
                "W ISSUE | PublisherConfigurationVerificationOptionalTest | The following configuration fields were not"
                        + " detected but you might want to set them: mode, placement"), console());

        // Without configuration parameters, verify throws.
        bundle.remove(CONFIG);
        assertThrows(StatusException.class, () -> verifier.verify(request(app, bundle, 6)));
    }

    @Test
    public void resultLog_level2ToConsoleLevel3ToReportEndpoint_warningsPrintedOnlyAtWarnLevelOrBelow() throws JSONException {
        // A level 2 entry carries a console warning string, and a level 3 entry carries a report
        // body that is posted without sdk_type added.
        Bundle warning = new Bundle();
        warning.putString("consoleOutput_key_log_warning_string", "placement renders late");
        Bundle entry = new Bundle();
        entry.putString("test_name", "ManualCheck");
        entry.putBoolean("is_mandatory", true);

        verifier.reporter.handleResultLog(new ResultLog(new LogEntry(2, warning), new LogEntry(3, entry)));

        JSONObject report = reports(1).get(0);
        assertEquals("ManualCheck", report.getString("test_name"));
        assertFalse(report.has("sdk_type"));
        assertEquals(Arrays.asList("W ISSUE | placement renders late"), console());

        // At ERROR level the warning still reaches the Logger2 listener but is not written to
        // android.util.Log again, so console() still shows only the first one.
        Logger2.logLevel = Log.ERROR;
        log.clear();
        verifier.reporter.handleResultLog(new ResultLog(new LogEntry(2, warning)));
        assertEquals(1, console().size());
        assertEquals(Arrays.asList("W ISSUE | placement renders late"), log);
    }

    // ---- the caller's side

    private static Bundle bundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, 1);
        // A mutable list, so tests can add permissions in place.
        bundle.putStringArrayList(PERMISSIONS, new ArrayList<>(Arrays.asList(INTERNET, ACCESS_NETWORK_STATE)));
        bundle.putString(VERSION, "2.1.0");
        // Type 1 (API) takes ApiConfigParams; with these defaults every check passes.
        bundle.putSerializable(CONFIG, new ApiConfigParams("pub-7", "key-7", "below-article", 4, "text"));
        bundle.putString(CRAWL_URL, PAGE);
        return bundle;
    }

    private static VerificationRequest request(Context context, Bundle bundle, int... ids) {
        return new VerificationRequest(context, bundle, new IntegrationTypeSet(ids));
    }

    /** Runs the ids, waits for each outcome and returns this run's status lines, sorted. */
    private List<String> verify(Context context, Bundle bundle, int... ids) {
        // Counts outcome lines before the run, then waits for one more per id; an id that never
        // reports times out after 10 s.
        int before = outcomes();
        verifier.verify(request(context, bundle, ids));
        await(() -> outcomes() == before + ids.length);
        // The report is not restarted between verify calls, so this run's lines are the last
        // ids.length lines. For example, after a header and eight lines, a one-id run takes only
        // the ninth.
        List<String> lines = Arrays.asList(verifier.registry.logger.report.toString().split("\n"));
        List<String> run = new ArrayList<>(lines.subList(lines.size() - ids.length, lines.size()));
        // Sorted so the result does not depend on which check finished first.
        Collections.sort(run);
        return run;
    }

    private int outcomes() {
        synchronized (log) {
            int n = 0;
            for (String line : log) {
                // Counts one debug line per finished check, of the form "IntegrationVerifier |
                // verify() | name | onSomething()".
                n += line.matches("D IntegrationVerifier \\| verify\\(\\) \\| \\w+ \\| on\\w+\\(\\)") ? 1 : 0;
            }
            return n;
        }
    }

    private static String line(String type, String name, String result) {
        // The status line format the report uses.
        return "IntegrationType: " + type + " | Name: " + name + " | Result: " + result + ".";
    }

    /** The bodies the report endpoint (V-1) stored, once there are count; posts run on their own threads. */
    private List<JSONObject> reports(int count) throws JSONException {
        // Waits for exactly count bodies; if more than count are stored, this also times out.
        await(() -> server.stored("reports").size() == count);
        List<JSONObject> reports = new ArrayList<>();
        for (String body : server.stored("reports")) {
            reports.add(new JSONObject(body));
        }
        // Posts can land in any order, so the bodies are sorted by test_name.
        reports.sort((a, b) -> a.optString("test_name").compareTo(b.optString("test_name")));
        return reports;
    }

    /** The issues written to the console (android.util.Log, errors and warnings). */
    private static List<String> console() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            // Keeps only errors and warnings, prefixed E or W.
            if (item.type == Log.ERROR || item.type == Log.WARN) {
                lines.add((item.type == Log.ERROR ? "E " : "W ") + item.msg);
            }
        }
        return lines;
    }

    private static void await(BooleanSupplier done) {
        // Polls every 20 ms for at most 10 s, idling the main looper each round so work posted
        // there can run, and fails with "timed out" if the condition never holds.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
