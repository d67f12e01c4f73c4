/*
 * Checks banner loading, rotation and clearing, ad unit selection in AdController, and impression
 * tracking. Each test builds BannerAd, AdController or DefaultTracker by hand and sets fields
 * directly. Timers are driven by idling the background looper under fake time. Loaded ads and
 * rotations are captured through the lambdas the banner helper installs.
 */
package ad.banner;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AD-1 banner, AD-2 ad units, AD-5 impression tracking. */
public class BannerAdTest extends AdTestBase {
    /**
     * Receives each unit, ad and metadata triple passed to adLoader, in call order.
     */
    private final List<Object> loaded = new ArrayList<>();
    private int rotations;

    /**
     * Builds a banner for the top space whose loader and rotation hooks record into the fields
     * above instead of rendering.
     */
    private BannerAd banner(RelativeLayout layout) {
        BannerAd banner = new BannerAd();
        banner.adSpace = "top";
        banner.adType = "banner";
        banner.adState = new AdState();
        banner.adLoader = (unit, ad, metadata) -> Collections.addAll(loaded, unit, ad, metadata);
        banner.rotationRunnable = () -> rotations++;
        banner.bannerLayout = new WeakReference<>(layout);
        return banner;
    }

    @Test
    public void ad1_bannerLoadsCachedAdRotatesAndClears() {
        FrameLayout parent = new FrameLayout(app);
        RelativeLayout layout = new RelativeLayout(app);
        parent.addView(layout);
        BannerAd banner = banner(layout);
        banner.adContainer = new WeakReference<>(parent);
        // Seeds the cache entry the banner looks up for the top space at the current orientation,
        // so update finds an ad already present.
        AdCacheManager.CachedAd cached = AppContext.getInstance().getAdCacheManager()
                .getCachedAd("top", ReportDataBuilder.getOrientation(), "banner");
        cached.ad = new AdData();
        cached.metadata = new AdMetadata();

        banner.update(30000, false);
        assertEquals(Arrays.asList(banner, cached.ad, cached.metadata), loaded);
        assertSame(cached.ad, banner.getAd());

        // Once the layout holds a container with a child view, a second update schedules rotation,
        // and idling 30000 ms of fake time runs it exactly once.
        AdContainerView container = new AdContainerView(app);
        container.addView(new View(app));
        layout.addView(container);
        banner.update(30000, false);
        idleBackground(30000);
        assertEquals(1, rotations);

        // start, after the main looper idles, is expected to empty layout and container, detach
        // the layout and drop the weak layout reference.
        banner.start();
        idleMain();
        assertEquals(0, layout.getChildCount());
        assertEquals(0, container.getChildCount());
        assertNull(layout.getParent());
        assertNull(banner.getBannerLayout());
    }

    @Test
    public void ad1_stopPausesRotationAndPauseReportsCloseOnce() {
        RelativeLayout layout = new RelativeLayout(app);
        layout.addView(new View(app));
        BannerAd banner = banner(layout);
        // With a 1000 ms interval, stopping before any time passes means 2000 ms of idling gives
        // no rotation.
        banner.update(1000, false);
        banner.stop();
        idleBackground(2000);
        assertEquals(0, rotations);
        assertTrue(AdTracker.getInstance().paused);

        // A clicked ad with a pending adClosed event; pausing twice checks the close is reported
        // only once and the tracker leaves the paused state.
        banner.adClicked = true;
        banner.adState.pendingEvents.add(AdEventType.EV_AD_CLOSED.eventName);
        AdTracker.getInstance().pendingRequests = true;
        banner.pause();
        banner.pause();
        assertEquals(Arrays.asList("adClosed"), banner.adState.reportedEvents);
        assertFalse(AdTracker.getInstance().paused);
        // After pause, rotation is running again: 1000 ms of idle time gives one rotation.
        idleBackground(1000);
        assertEquals(1, rotations);

        banner.state = BannerAd.BannerState.INIT;
        assertFalse(banner.isVisible());
        banner.state = BannerAd.BannerState.DISPLAY;
        banner.adState.renderer = () -> true;
        assertTrue(banner.isVisible());
    }

    /**
     * Makes a unit with config id id and one AdItem per given ad id, in the given order.
     */
    private static AdUnit unit(String id, int... adIds) {
        AdUnitConfig config = new AdUnitConfig();
        config.id = id;
        AdUnit unit = new AdUnit(config);
        for (int adId : adIds) {
            AdItem item = new AdItem();
            item.ad = new AdSpec();
            item.ad.id = adId;
            unit.entries.add(item);
        }
        return unit;
    }

    @Test
    public void ad2_controllerUsesFirstUnitOfFirstKey() {
        ListMap<String, AdUnit> units = new ListMap<>();
        AdUnit first = unit("a", 1, 2);
        units.put("a", first);
        // Two units sit under key a and one under b; the controller is expected to take the first
        // unit of a.
        units.put("a", unit("a2", 9));
        units.put("b", unit("b", 5));
        AdController controller = new AdController(units);
        AdController later = new AdController(units);

        assertSame(first, controller.currentUnit);
        // getNextAd cycles through the unit's entries: ids 1, then 2, then back to 1.
        assertEquals(1, controller.getCurrentAd().ad.id);
        assertEquals(2, controller.getNextAd().ad.id);
        assertEquals(1, controller.getNextAd().ad.id);
        controller.setPlacement("feed");
        assertTrue(controller.canShow("feed"));
        assertFalse(controller.canShow("footer"));
        AdSpec spec = new AdSpec();
        controller.setUnitAt(1, spec);
        // Index 5 is beyond the unit's two entries; the test only expects the call not to throw.
        controller.setUnitAt(5, new AdSpec());
        assertSame(spec, controller.getAdAt(1));
        controller.setReady();
        assertTrue(first.ready);
        // The controller built first compares as -1 against the later one, and the later one as 1.
        assertEquals(-1, controller.compareTo(later));
        assertEquals(1, later.compareTo(controller));
    }

    @Test
    public void ad2_emptyUnitsAndNullComparisonFail() {
        ListMap<String, AdUnit> empty = new ListMap<>();
        // The empty list is put through the raw map, so the constructor finds no unit and throws;
        // once b holds a unit, that unit is used.
        empty.map.put("a", new ArrayList<>());
        assertThrows(IllegalArgumentException.class, () -> new AdController(empty));
        AdUnit later = unit("b", 3);
        empty.put("b", later);
        assertSame(later, new AdController(empty).currentUnit);
        AdUnitConfig config = new AdUnitConfig();
        config.id = "c";
        assertThrows(NullPointerException.class, () -> new AdController(config).compareTo(null));
    }

    @Test
    public void ad5_trackingViewCountsPartialAndStaticImpressionsOnce() {
        // A set-up activity attaches the view and lays it out at 100 by 100 before tracking
        // starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        idleMain();
        AdUnitConfig config = new AdUnitConfig();
        config.id = "u";
        DefaultTracker tracker = new DefaultTracker();
        tracker.adController = new AdController(config);
        List<Impression> impressions = tracker.adController.currentUnit.trackingData.impressionGroup.impressions;
        AdSpec fixed = new AdSpec();
        fixed.id = 7;
        AdSpec dynamic = new AdSpec();
        dynamic.id = 8;
        // Impression 7 is added with false and 8 with true; only 7 is expected to be counted as
        // static and to keep the view reference.
        impressions.add(new Impression(fixed, false));
        impressions.add(new Impression(dynamic, true));

        // The task registers one static callback; 100 ms of background time and a main idle let it
        // finish, after which the callback list is empty.
        new TrackingViewTask(tracker, new WeakReference<>(view)).run();
        assertEquals(1, tracker.staticCallbacks.size());
        idleBackground(100);
        idleMain();

        assertTrue(BaseAdUnit.hasPartialImpression(tracker));
        assertEquals(Arrays.asList(7), tracker.staticImpressions);
        assertTrue(tracker.staticCallbacks.isEmpty());
        assertSame(view, impressions.get(0).viewRef.get());
        assertNull(impressions.get(1).viewRef.get());
        // No tick listener remains once the impression has been counted.
        assertEquals(0, EventManager.getInstance().getListenerCount("com.flurry.android.sdk.TickEvent"));
    }
}
