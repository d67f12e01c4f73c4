/*
 * Drives the ad request controller against the mock server and the test handlers. check() queues
 * one callback, posts a geo check and waits for one new result. The tests then compare the
 * recorded "standard" and "limited" results, the controller's state and retry counter, the cache
 * clearing on type or consent changes, and the response, click and error-toast dispatch. results
 * is shared by every check in a test, so the assertions count results in order.
 */
package ad.banner;

import static org.junit.Assert.*;

import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ad.ConsentRecord;
import api.ConsentHolder;

/** AD-3 standard versus limited requests, AD-4 response and click dispatch. */
public class AdRequestControllerTest extends AdTestBase {
    /**
     * Synchronized because callbacks add results on the background handler thread while the test
     * thread reads the list.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private final AdRequestController.AdRequestCallback callback = new AdRequestController.AdRequestCallback() {
        @Override
        public void onStandard() {
            results.add("standard");
        }

        @Override
        public void onLimited() {
            results.add("limited");
        }
    };

    private static ConsentRecord consent(boolean granted, int version) {
        ConsentRecord consent = new ConsentRecord();
        consent.granted = granted;
        consent.version = version;
        return consent;
    }

    /** Posts a GeoCheckTask with a cached callback and waits for it. */
    private AdRequestController check() throws InterruptedException {
        AdRequestController controller = new AdRequestController();
        // Queued before the task is posted, so the geo check result reaches this callback.
        controller.pendingRequests.add(callback);
        // The count before posting lets repeated checks in one test each wait for exactly one new
        // result.
        int before = results.size();
        AppContext.getInstance().postOnBackgroundHandler(new GeoCheckTask(controller));
        waitFor(() -> results.size() > before);
        return controller;
    }

    @Test
    public void ad3_deniedConsentInConsentRegionIsLimited() throws InterruptedException {
        // A cty=DE answer with no consent set must give "limited" and geoCheckState 3.
        GeoCheckRequest.url = server.url() + "/ads/geo?cty=DE";
        AdRequestController controller = check();
        assertEquals(Collections.singletonList("limited"), results);
        assertEquals(3, controller.geoCheckState);
        assertTrue(controller.pendingRequests.isEmpty());
        // After the check, processAdRequest answers from the stored state, adding a second
        // "limited".
        controller.processAdRequest(callback);
        assertEquals("limited", results.get(1));
    }

    @Test
    public void ad3_standardWhenGrantedChildDirectedOrOutsideRegion() throws InterruptedException {
        GeoCheckRequest.url = server.url() + "/ads/geo?cty=US";
        // A cty=US answer leaves geoCheckPassed false, yet its callback still counts as one of the
        // three "standard" results below.
        assertFalse(check().geoCheckPassed);
        ConsentHolder.setCurrent(consent(true, 1));
        assertEquals(1, check().geoCheckState);
        ChildDirectedConsent child = new ChildDirectedConsent();
        child.childDirected = true;
        ConsentHolder.setCurrent(child);
        check();
        // One result each for outside the region, granted consent and child-directed consent.
        assertEquals(Collections.nCopies(3, "standard"), results);
    }

    @Test
    public void ad3_failedGeoCheckRetriesThenLimits() throws InterruptedException {
        GeoCheckRequest.url = server.url() + "/ads/geo";
        // Every attempt fails with 500, so the counter must reach one first try plus MAX_RETRIES
        // before the controller gives up.
        server.fail("/ads/geo", 500);
        AdRequestController controller = check();
        assertEquals(Collections.singletonList("limited"), results);
        assertEquals(1 + GeoCheckRequest.MAX_RETRIES, controller.counter);
        // Once the retries run out, the check counts as passed and the request falls back to
        // "limited".
        assertTrue(controller.geoCheckPassed);
    }

    @Test
    public void ad3_typeSwitchOrChangedConsentClearsCaches() {
        AdRequestController controller = AdRequestController.getInstance();
        AdRequestRegistry.controllers.add(controller);
        ConsentHolder.setCurrent(consent(true, 1));
        new EventBroadcaster().onEvent(null);
        // Runs the queued background work so the broadcast resolves the type to STANDARD before
        // the assertion.
        idleBackground(0);
        assertEquals(AdRequestController.AdRequestType.STANDARD, controller.adRequestType);

        AdCacheManager ads = AppContext.getInstance().getAdCacheManager();
        AssetCacheManager assets = AppContext.getInstance().getAssetCacheManager();
        // Fills one cached ad and one asset; the asset's expiry of Long.MAX_VALUE means only
        // clearing, never expiry, can remove it.
        Runnable fill = () -> {
            ads.getCachedAd("top", Orientation.PORTRAIT, "banner").ad = new AdData();
            assets.addAsset("k", Long.MAX_VALUE, new byte[]{1});
        };
        fill.run();
        // The first resolve clears both caches, a second one with the same consent keeps the
        // asset, and a consent version change from 1 to 2 clears it again.
        controller.resolveAdRequestType();
        assertTrue(ads.entries.isEmpty());
        assertNull(assets.getCachedFile("k"));
        fill.run();
        controller.resolveAdRequestType();
        assertNotNull(assets.getCachedFile("k"));
        ConsentHolder.setCurrent(consent(true, 2));
        controller.resolveAdRequestType();
        assertNull(assets.getCachedFile("k"));

        fill.run();
        ConsentHolder.setCurrent(consent(false, 2));
        // Denied consent with state 3 makes the refresh switch to LIMITED, and that switch empties
        // the ad cache.
        controller.geoCheckState = 3;
        controller.refreshAdRequestType();
        assertEquals(AdRequestController.AdRequestType.LIMITED, controller.adRequestType);
        assertTrue(ads.entries.isEmpty());
    }

    @Test
    public void ad4_responseAndClickDispatch() throws InterruptedException {
        AdView view = new AdView(app);
        // Sends one request for a known space and one for "nowhere"; the wait expects exactly one
        // error and one recorded response URL.
        for (String space : new String[]{"home_banner", "nowhere"}) {
            HttpRequest<byte[]> request = new HttpRequest<>();
            request.url = server.url() + "/ads/banner?space=" + space;
            request.timeoutMs = 5000;
            request.responseSerializer = new ByteResponseSerializer();
            request.listener = (sent, response, body) -> {
                ResponseHolder holder = new ResponseHolder();
                holder.url = sent.url;
                holder.listener = new PendingRequest(view, sent.url);
                new ResponseCallbackTask(holder, response, sent.url).run();
            };
            PriorityScheduler.getInstance().submit(request.url, request);
        }
        waitFor(() -> view.errorCount == 1 && view.responseUrl != null);
        assertTrue(view.responseUrl.endsWith("space=home_banner"));
        // A single click on the view must be counted once.
        new ClickHandler(view).onClick(view);
        assertEquals(1, view.clickCount);

        HttpTask task = new HttpTask();
        task.responseCode = 404;
        task.url = "u";
        // Posted to the main handler and run by idleMain, so the toast exists before its text and
        // its long duration are checked.
        AppContext.getInstance().postOnMainHandler(new ArResponseToast(null, task));
        idleMain();
        assertEquals("ADS AR HTTP Response Code: 404 for url: u", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
