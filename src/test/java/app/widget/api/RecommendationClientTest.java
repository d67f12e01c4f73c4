/*
 * Tests the recommendation REST client against a local server. setUp resets the server, drops the
 * static TaboolaApi instance and inits a fresh api whose base URL is the server's URL plus the
 * JSON API path. One shared callback writes a success into fetched or a failure into failed, and
 * each fetch test polls those two references. Other tests parse a hand-written answer under each
 * raw-data flag, record the User-Agent as it leaves, and count the monitored URLs of the failed,
 * notify and bridge calls.
 */
package app.widget.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taboola.android.api.TBPlacement;
import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBPublisherApi;
import com.taboola.android.api.TBRecommendationItem;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TaboolaApi;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.dravarex.monster.Idle;

/** WIDGET-1 to WIDGET-6: the REST client against the local server stand-in (servers W-1 to W-3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendationClientTest {

    private LocalServer server;
    private TBPublisherApi api;
    /**
     * Callbacks arrive on another thread than the test's, so both results sit in AtomicReferences
     * that the polling test thread can read; a test sets one back to null before a second call.
     */
    private final AtomicReference<TBRecommendationsResponse> fetched = new AtomicReference<>();
    private final AtomicReference<Throwable> failed = new AtomicReference<>();
    /**
     * Only records the outcome; each test waits until fetched or failed is non-null and then
     * checks which one was set.
     */
    private final TBRecommendationRequestCallback callback = new TBRecommendationRequestCallback() {
        @Override
        public void onRecommendationsFetched(TBRecommendationsResponse response) {
            fetched.set(response);
        }

        @Override
        public void onRecommendationsFailed(Throwable throwable) {
            failed.set(throwable);
        }
    };

    @Before
    public void setUp() {
        server = LocalServer.get();
        server.reset();
        // The static instance is cleared before getInstance so that flags set on the api by an
        // earlier test (rawDataResponse, sdkMonitorEnabled and the rest) do not carry into this
        // one.
        TaboolaApi.instance = null;
        api = TaboolaApi.getInstance("pub");
        // Every request goes to the local server under this prefix, so the path later failed with
        // 500, "/api.taboola.com/1.0/json/pub/recommendations.multiple-get", is this prefix plus
        // the endpoint.
        api.init(RuntimeEnvironment.getApplication(), server.url() + "/api.taboola.com/1.0/json/pub/");
    }

    /**
     * Two placements asking for 3 and 2 items; the first test expects exactly these two names as
     * keys of the placements map and 3 items under "Below Article".
     */
    private TBRecommendationsRequest request() {
        TBRecommendationsRequest request = new TBRecommendationsRequest();
        request.addPlacementRequest(new TBPlacementRequest("Below Article", 3));
        request.addPlacementRequest(new TBPlacementRequest("Sidebar", 2));
        return request;
    }

    @Test
    public void adIdThenFetch_parsesPlacementsAndKeepsTheSession() {
        TBRecommendationsRequest request = request();
        // Going through the ad-id callback stores "ad-1" both on the api and as the request's
        // deviceId, as the next two assertions check, before the fetch starts.
        new AdIdFetchCallback(api, request, callback).onAdIdFetched("ad-1");
        assertTrue(Idle.until(() -> fetched.get() != null || failed.get() != null));

        assertEquals("ad-1", api.mAdvertisingId);
        assertEquals("ad-1", request.deviceId);
        TBRecommendationsResponse response = fetched.get();
        String session = response.getSession();
        assertNotNull(session);
        assertEquals(new HashSet<>(Arrays.asList("Below Article", "Sidebar")), response.getPlacementsMap().keySet());
        TBPlacement below = response.getPlacementsMap().get("Below Article");
        assertEquals("pub", below.publisherId);
        assertEquals(3, below.getItems().size());
        TBRecommendationItem item = below.getItems().get(0);
        assertSame(below, item.placement);
        assertEquals("pub", item.publisherId);
        assertEquals("rec-01", item.id);
        // The item URLs in the server's answer point back at the server itself.
        assertTrue(item.url.startsWith(server.url()));
        // without raw data only the unfiltered keys stay, as JSON text
        assertEquals(new TreeSet<>(Arrays.asList("created", "type")), new TreeSet<>(item.extraDataMap.keySet()));
        // A string value keeps its JSON quotes, so "text" is stored as "\"text\"".
        assertEquals("\"text\"", item.extraDataMap.get("type"));

        // the session saved from the first answer is sent again and kept by the server
        fetched.set(null);
        // A fresh request, but the same api. Returning the first session shows that the api stored
        // it and sent it again. fetchWithoutAdId also leaves mAdvertisingId as the empty string.
        new AdIdFetchCallback(api, request(), callback).fetchWithoutAdId();
        assertTrue(Idle.until(() -> fetched.get() != null || failed.get() != null));
        assertEquals("", api.mAdvertisingId);
        assertEquals(session, fetched.get().getSession());
    }

    @Test
    public void rawDataFlagsDecideTheExtraData() {
        // No network here: only the client's gson is used, to parse a fixed answer, so the test
        // checks the mapping of extra data alone.
        TaboolaApiClient client = new TaboolaApiClient("pub", server.url() + "/api.taboola.com/1.0/json/pub/");
        // One placement "Below" with one item carrying nine fields; which of them survive in
        // extraDataMap depends on the flags.
        String json = "{\"SESSION\":\"s-1\",\"Below\":{\"id\":\"p\",\"name\":\"Below\",\"list\":[{\"id\":\"i\",\"url\":\"u\",\"origin\":\"o\","
                + "\"pixels\":\"x\",\"thumbnail\":\"t\",\"description\":\"d\",\"name\":\"n\",\"branding\":\"b\",\"type\":\"text\"}]}}";

        // "SESSION" at the top level becomes the response's session, beside the placement keys.
        assertEquals("s-1", client.gson.fromJson(json, TBRecommendationsResponse.class).getSession());
        // All flags off: only "type" remains.
        assertEquals(keys("type"), extraKeys(client, json));
        // The flags are set on api, not on client, yet they change what client.gson produces, so
        // the parser reads them from shared state at parse time.
        api.overrideImageLoad = true;
        // overrideImageLoad adds "thumbnail".
        assertEquals(keys("thumbnail", "type"), extraKeys(client, json));
        api.rawDataResponse = true;
        // rawDataResponse adds "branding", "description" and "name" on top of the previous set.
        assertEquals(keys("branding", "description", "name", "thumbnail", "type"), extraKeys(client, json));
        api.overrideImageLoad = false;
        api.rawDataResponse = false;
        // The two other flags are cleared first, so the full set of nine keys, id, url, origin and
        // pixels included, comes from fullRawDataResponse alone.
        api.fullRawDataResponse = true;
        assertEquals(keys("branding", "description", "id", "name", "origin", "pixels", "thumbnail", "type", "url"), extraKeys(client, json));
    }

    private static TreeSet<String> keys(String... keys) {
        return new TreeSet<>(Arrays.asList(keys));
    }

    /**
     * Parses the same JSON again under the current flags; TreeSet makes the comparison independent
     * of key order.
     */
    private static TreeSet<String> extraKeys(TaboolaApiClient client, String json) {
        TBRecommendationsResponse response = client.gson.fromJson(json, TBRecommendationsResponse.class);
        return new TreeSet<>(response.getPlacementsMap().get("Below").getItems().get(0).extraDataMap.keySet());
    }

    @Test
    public void userAgentIsSentAsAscii() throws IOException {
        // http.agent is a JVM-wide property, so its old value is restored in finally, or cleared
        // if there was none, and no later test sees the non-ASCII agent.
        String saved = System.getProperty("http.agent");
        // The agent has an accented letter and a non-Latin symbol.
        System.setProperty("http.agent", "Navigateur/1.0 (Liège ☃)");
        AtomicReference<String> sent = new AtomicReference<>();
        try {
            // newBuilder keeps the client's own settings. A network interceptor runs after its
            // application interceptors, so it sees the header exactly as sent.
            OkHttpClient client = new TaboolaApiClient("pub", server.url() + "/").httpClient.newBuilder()
                    .addNetworkInterceptor(chain -> {
                        sent.set(chain.request().header("User-Agent"));
                        return chain.proceed(chain.request());
                    }).build();
            // Any path on the server will do; close releases the response.
            client.newCall(new Request.Builder().url(server.url() + "/cdn.example/mobile-loader.js").build()).execute().close();
        } finally {
            if (saved == null) {
                System.clearProperty("http.agent");
            } else {
                System.setProperty("http.agent", saved);
            }
        }
        // The accent is reduced to its base letter ("è" to "e") and the symbol is dropped, while
        // the space before it stays.
        assertEquals("Navigateur/1.0 (Liege )", sent.get());
    }

    @Test
    public void httpAndTransportErrorsFailTheFetch() {
        // With monitoring on, the failed call's URL is recorded in monitoredUrls, which the check
        // below reads.
        api.sdkMonitorEnabled = true;
        server.fail("/api.taboola.com/1.0/json/pub/recommendations.multiple-get", 500);
        api.actuallyFetchRecommendations(request(), callback);
        assertTrue(Idle.until(() -> failed.get() != null));
        // An HTTP 500 fails the fetch with the status reason phrase as the message.
        assertEquals("Internal Server Error", failed.get().getMessage());
        assertTrue(api.mTaboolaApi.monitoredUrls.get(0).contains("recommendations.multiple-get"));

        failed.set(null);
        // Re-init to a port with nothing listening: the transport error reaches
        // onRecommendationsFailed as an IOException and fetched stays null.
        api.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + Idle.deadPort() + "/api.taboola.com/1.0/json/pub/");
        api.actuallyFetchRecommendations(request(), callback);
        assertTrue(Idle.until(() -> failed.get() != null));
        assertTrue(failed.get() instanceof IOException);
        assertNull(fetched.get());
    }

    @Test
    public void notifyCallsAndTheBridgeReportReachTheServer() {
        // Monitoring is on, so each of the four notify calls and the bridge report adds one URL;
        // the wait below is for all five.
        api.sdkMonitorEnabled = true;
        RecommendationService service = api.apiClient.service;
        // Each notify endpoint gets the same query, so the server stores the endpoint name with
        // "?id=rec-01".
        Map<String, String> query = Collections.singletonMap("id", "rec-01");
        service.notifyClick(query).enqueue(new ClickNotifyCallback(api));
        service.notifyAvailable(query).enqueue(new PlacementAvailableCallback(api));
        service.notifyVisible(query).enqueue(new PlacementVisibleCallback(api));
        service.notifyClientMobile(query).enqueue(new ReportEventCallback(api));
        new KibanaBridgeTask(api).run();
        // The calls are enqueued and finish in any order, so the notified paths are compared as
        // sets.
        assertTrue(Idle.until(() -> api.mTaboolaApi.monitoredUrls.size() == 5));

        List<String> notified = server.stored("notify");
        assertEquals(new TreeSet<>(Arrays.asList("recommendations.notify-available?id=rec-01", "recommendations.notify-click?id=rec-01",
                "recommendations.notify-clientMobile?id=rec-01", "recommendations.notify-visible?id=rec-01")), new TreeSet<>(notified));
        // The bridge task sent exactly one report, and it names the publisher.
        assertEquals(1, server.stored("putes").size());
        assertTrue(server.stored("putes").get(0).contains("\"publisherId\":\"pub\""));
    }
}
