/*
 * Checks HttpClient against LocalServer: synchronous get calls report a page body, an error code
 * or a bad-scheme message through the ResponseCallback, and postAsync delivers its answer on
 * another thread. Each test gets the shared LocalServer and resets it first. Answer records what
 * the callback received and on which thread, so assertions can read it after the call.
 */
package sdk.verifier.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import localserver.LocalServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * VERIFY-12: the verifier's HTTP helper against the local server stand-in, through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private static final String PAGE = "https://www.newsreader.example/pages/bread.html";

    private LocalServer server;
    private final HttpClient http = new HttpClient();

    @Before
    public void setUp() {
        server = LocalServer.get();
        // Resetting keeps reports from earlier tests out of the store, because the post test reads
        // index 0.
        server.reset();
    }

    @Test
    public void get_okGivesBodyLines_otherCodeOrNoSchemeGivesError() {
        Answer page = new Answer();
        http.get(PAGE, page);
        // Passing the body as the message shows the received page if the prefix check fails.
        assertTrue(page.body, page.body.startsWith("<!DOCTYPE html>\n<html lang=\"en\">\n"));
        assertTrue(page.body.endsWith("</html>\n"));
        assertNull(page.error);

        // an http url with https:// in its query is still plain http
        Answer query = new Answer();
        // The server's own URL followed by the host and path serves the same page as PAGE, so
        // equal bodies show the query did not change the request.
        http.get(server.url() + "/www.newsreader.example/pages/bread.html?ref=https://news.example/", query);
        assertEquals(page.body, query.body);

        Answer missing = new Answer();
        http.get("https://www.newsreader.example/pages/missing.html", missing);
        assertEquals("Invalid response code: 404", missing.error);

        Answer noScheme = new Answer();
        http.get("www.newsreader.example/pages/bread.html", noScheme);
        assertEquals("url must begin with http:// or https://", noScheme.error);
    }

    @Test
    public void postAsync_onTheMainLooperPostsFromANewThread() throws JSONException, InterruptedException {
        JSONObject body = new JSONObject().put("test_name", "Manual").put("is_mandatory", false);
        Answer answer = new Answer();

        http.postAsync("https://vidanalytics.taboola.com/putes/sdk_verifier", body, answer);

        // Polls for up to ten seconds: idle runs tasks queued on Robolectric's main looper, and
        // the sleep lets the worker thread finish before the next check.
        long end = System.currentTimeMillis() + 10_000;
        while (answer.thread == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotSame(Thread.currentThread(), answer.thread);
        assertEquals("{\"stored\":1}\n", answer.body);
        // The server stores the exact JSON text that was posted.
        assertEquals(body.toString(), server.stored("reports").get(0));
    }

    /** What a ResponseCallback was given, and on which thread. */
    private static final class Answer implements HttpClient.ResponseCallback {
        /**
         * Volatile because the callback may write on a worker thread while the test thread reads.
         */
        volatile String body;
        volatile String error;
        volatile Thread thread;

        @Override
        public void onSuccess(String response) {
            body = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
            thread = Thread.currentThread();
        }
    }
}
