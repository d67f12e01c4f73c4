/*
 * Checks the small parts around the recommendation widget API: monitor tasks and the messages they
 * queue, the feature-set message handler, the Parcelable creators, the visibility monitor, click
 * and image-error listeners, and widget helpers. setUp clears the static TaboolaApi.instance and
 * builds a new one for publisher "pub", pointed at the local server, so each test starts from a
 * fresh singleton. setUp also collects error-severity messages from Logger2, and tearDown removes
 * that static listener. Many checks run the main looper explicitly through idle() or idleFor,
 * because handlers post their work instead of running it in place.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;
import android.widget.FrameLayout;

import app.tracking.core.Logger2;
import app.widget.api.ImageClickListener;
import app.widget.api.ImageLoadErrorListener;
import app.widget.api.InternetPermissionList;
import app.widget.api.MonitorUrlTask;
import app.widget.api.PassthroughInterceptor;
import app.widget.api.PlacementCreator;
import app.widget.api.PlacementMonitorTask;
import app.widget.api.PlacementRequestCreator;
import app.widget.api.RecommendationItemCreator;
import app.widget.api.RecommendationItemDataCreator;
import app.widget.api.RecommendationsRequestCreator;
import app.widget.api.SdkMonitorEventTask;
import app.widget.api.SdkMonitorStartTask;
import app.widget.api.SdkMonitorStopTask;
import app.widget.api.TextViewClickListener;
import app.widget.api.VisibilityMonitor;
import app.widget.feature.SdkFeature;

import com.taboola.android.TaboolaWidget;
import com.taboola.android.api.TBImageView;
import com.taboola.android.api.TBPlacement;
import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBPublisherApi;
import com.taboola.android.api.TBRecommendationItem;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TBTextView;
import com.taboola.android.api.TaboolaApi;
import com.taboola.android.monitor.TBMobileLoaderChange;
import com.taboola.android.monitor.TBUrlParamsChange;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** WIDGET-7 to WIDGET-13: monitor tasks, feature sets, parcels, visibility, clicks and glue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetPartsTest {

    private Application app;
    private TBPublisherApi api;
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instance makes getInstance build a new API object; the tests below
        // read sdkFeatures and the monitor manager from that object.
        TaboolaApi.instance = null;
        api = TaboolaApi.getInstance("pub");
        api.init(app, LocalServer.get().url() + "/api.taboola.com/1.0/json/pub/");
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

    /**
     * Runs every task that is already due on the main looper, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monitorTasksRegisterThePlacementThenSendItsProperties() throws RemoteException {
        List<Integer> forwarded = new ArrayList<>();
        SdkMonitorManager manager = api.getSdkMonitorManager();
        // Replaces the manager's monitor with a main-looper Messenger that records the what code
        // of each message forwarded to it.
        manager.monitor = new Messenger(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                forwarded.add(msg.what);
            }
        });
        TBPlacement placement = new TBPlacement();
        placement.id = "p-1";
        placement.name = "Below";
        TBRecommendationsRequest request = new TBRecommendationsRequest();
        // A placement request for 2 recommendations; the count later appears as the string "2"
        // under placement1.rec-count.
        request.addPlacementRequest(new TBPlacementRequest("Below", 2));

        // Running the task maps the placement id to its name and queues message 128, which carries
        // the id and the request properties in its bundle.
        new PlacementMonitorTask(api, placement, request).run();
        assertEquals("Below", manager.placements.get("p-1"));
        Message message = manager.messages.get(0);
        assertEquals(128, message.what);
        assertEquals("p-1", message.getData().getString("PLACEMENT_ID_BUNDLE_KEY"));
        HashMap<?, ?> properties = (HashMap<?, ?>) message.getData().getSerializable("PLACEMENT_PROPERTIES_BUNDLE_KEY");
        assertEquals("2", properties.get("placement1.rec-count"));
        // The forward to the monitor is seen only after the main looper runs.
        idle();
        assertEquals(Collections.singletonList(128), forwarded);

        // Start adds the name to running, and stop with the same name removes it again.
        new SdkMonitorStartTask(api, "monitor").run();
        assertEquals(Collections.singletonList("monitor"), manager.running);
        new SdkMonitorStopTask(api, "monitor").run();
        assertTrue(manager.running.isEmpty());
        // Events are recorded by name in the order they are sent.
        new SdkMonitorEventTask(api, "scrolled").run();
        assertEquals(Collections.singletonList("scrolled"), manager.events);
        // The URL task stores the full URL text, query included.
        new MonitorUrlTask(api, HttpUrl.get("http://127.0.0.1/notify?x=1")).run();
        assertEquals(Collections.singletonList("http://127.0.0.1/notify?x=1"), api.mTaboolaApi.monitoredUrls);
    }

    @Test
    public void featureSetMessageAppliesFeatures_badOrEmptyListsChangeNothing() throws RemoteException {
        // The placement's monitor handler receives messages sent to it. Message 232 carries a JSON
        // list under MONITOR_FEATURE_SET_LIST.
        Messenger toSdk = new Messenger(new TBPlacement().getApiMonitorHandler());
        // Ids 1 and 3 become a mobile-loader change and a URL-params change holding the given
        // values; id 9 leaves no entry.
        toSdk.send(featureSet("[{\"id\":1,\"url\":\"https://cdn.example/mobile-loader.js\"},{\"id\":3,\"params\":\"a=b\"},{\"id\":9}]"));
        idle();
        SparseArray<SdkFeature> features = TaboolaApi.getInstance().sdkFeatures;
        assertEquals("https://cdn.example/mobile-loader.js", ((TBMobileLoaderChange) features.get(1)).getMobileLoaderUrl());
        assertEquals("a=b", ((TBUrlParamsChange) features.get(3)).getParams());
        assertNull(features.get(9));

        // Both malformed lists leave the same sdkFeatures object in place; assertSame checks that
        // it is the same instance, not only equal content.
        toSdk.send(featureSet("not a list"));
        toSdk.send(featureSet(""));
        idle();
        assertSame(features, TaboolaApi.getInstance().sdkFeatures);
    }

    private static Message featureSet(String list) {
        // Builds an unsent message with what 232 and the list as its only bundle entry.
        Message message = Message.obtain(null, 232);
        Bundle data = new Bundle();
        data.putString("MONITOR_FEATURE_SET_LIST", list);
        message.setData(data);
        return message;
    }

    @Test
    public void parcelCreatorsRebuildObjectsAndTypedArrays() {
        TBRecommendationsRequest request = new TBRecommendationsRequest();
        request.setDeviceId("device-1");
        request.addPlacementRequest(new TBPlacementRequest("Below", 3));
        // Each creator reads fields in the order writeToParcel wrote them, so one round trip
        // rebuilds the device id and the placement request.
        TBRecommendationsRequest requestCopy = (TBRecommendationsRequest) new RecommendationsRequestCreator().createFromParcel(parcel(request));
        assertEquals("device-1", requestCopy.deviceId);
        assertEquals("Below", requestCopy.placementRequests.get(0).name);
        assertEquals(3, requestCopy.placementRequests.get(0).recCount);

        TBPlacement placement = new TBPlacement();
        placement.id = "p-1";
        TBRecommendationItem item = new TBRecommendationItem();
        item.url = "http://127.0.0.1/item";
        // The value keeps its literal quotes through the round trip.
        item.extraDataMap.put("type", "\"text\"");
        placement.list.add(item);
        TBPlacement placementCopy = (TBPlacement) new PlacementCreator().createFromParcel(parcel(placement));
        assertEquals("p-1", placementCopy.getId());
        assertEquals("http://127.0.0.1/item", placementCopy.getItems().get(0).url);
        assertEquals("\"text\"", placementCopy.getItems().get(0).extraDataMap.get("type"));

        Parcel thumbnail = Parcel.obtain();
        thumbnail.writeString("http://127.0.0.1/thumb.png");
        // The item-data creator reads the url string from the start of the parcel, so the parcel
        // is rewound after writing.
        thumbnail.setDataPosition(0);
        assertEquals("http://127.0.0.1/thumb.png", ((TBRecommendationItem.a_2) new RecommendationItemDataCreator().createFromParcel(thumbnail)).url);

        // newArray must return an array of the concrete element type, checked by its class; the
        // request creator is checked only by length.
        assertEquals(TBPlacement[].class, new PlacementCreator().newArray(2).getClass());
        assertEquals(TBPlacementRequest[].class, new PlacementRequestCreator().newArray(2).getClass());
        assertEquals(TBRecommendationItem[].class, new RecommendationItemCreator().newArray(2).getClass());
        assertEquals(TBRecommendationItem.a_2[].class, new RecommendationItemDataCreator().newArray(2).getClass());
        assertEquals(2, new RecommendationsRequestCreator().newArray(2).length);
    }

    /**
     * Writes the object, then rewinds to position 0; without the rewind, createFromParcel would
     * start reading after the written data.
     */
    private static Parcel parcel(android.os.Parcelable object) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void visibilityIsCheckedAfterStartAndAfterScroll_untilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TBImageView view = new TBImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        idle();
        VisibilityMonitor monitor = new VisibilityMonitor(view, "pub");

        // start schedules the first check for 400 ms later: at 399 ms the view is not yet marked
        // seen, at 400 ms it is.
        monitor.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertFalse(view.seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(view.seen);
        // While the monitor runs, checks repeat every 400 ms.
        view.seen = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(view.seen);

        view.seen = false;
        // A scroll event, sent by reflection through the observer's dispatch method, schedules a
        // check 300 ms later.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertFalse(view.seen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(view.seen);

        view.seen = false;
        // After stop, neither a scroll nor the 400 ms repeat marks the view within a whole second.
        monitor.stop();
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.seen);
    }

    @Test
    public void itemClicksOpenTheItem_imageErrorsAreLoggedThenPassedOn() {
        TBRecommendationItem item = new TBRecommendationItem();
        item.url = "http://127.0.0.1/www.newsreader.example/article/en-food-01.html";
        TBImageView image = new TBImageView(app);
        image.mRecommendationItem = item;
        // An image click starts a view of the item's url from the application context.
        new ImageClickListener(image).onClick(image);
        assertEquals(Uri.parse(item.url), shadowOf(app).getNextStartedActivity().getData());
        TBTextView text = new TBTextView(app);
        text.mRecommendationItem = item;
        // A text click also starts an ACTION_VIEW intent for the same item.
        new TextViewClickListener(text).onClick(text);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        TaboolaApi taboolaApi = TaboolaApi.getInstance();
        Uri image404 = Uri.parse("http://127.0.0.1/img/missing.png");
        // With no error listener set, the failure is only logged, with the image url appended to
        // the message.
        new ImageLoadErrorListener(taboolaApi).onImageLoadFailed(null, image404, new IOException("404"));
        assertEquals(Collections.singletonList("Fail to load image url: " + image404), errors);
        List<Uri> passedOn = new ArrayList<>();
        // Once mTBImageErrorListener is set, the failing uri is passed on to it as well.
        taboolaApi.mTBImageErrorListener = (uri, e) -> passedOn.add(uri);
        new ImageLoadErrorListener(taboolaApi).onImageLoadFailed(null, image404, new IOException("404"));
        assertEquals(Collections.singletonList(image404), passedOn);
    }

    @Test
    public void widgetGlueAndSmallParts() throws IOException {
        TaboolaWidget widget = new TaboolaWidget(app);
        // onItemClick returns true and stores the clicked url as lastClickUrl.
        assertTrue(new WidgetItemClickListener(widget).onItemClick("Below", "rec-01", "http://127.0.0.1/click", true));
        assertEquals("http://127.0.0.1/click", widget.lastClickUrl);
        widget.shouldIgnoreScrollEvents = true;
        // The reset task clears shouldIgnoreScrollEvents and invalidates the widget's web view.
        new WidgetScrollResetTask(widget).run();
        assertFalse(widget.shouldIgnoreScrollEvents);
        assertTrue(shadowOf(widget.webView).wasInvalidated());
        // The size listener writes the static sMaxWidgetSizeGpu, which every widget reads.
        new WidgetSizeListener(widget).setMaxWidgetSize(2048);
        assertEquals(2048, TaboolaWidget.sMaxWidgetSizeGpu);

        // The permission list built from the API has exactly one entry, INTERNET.
        assertEquals(Collections.singletonList(Manifest.permission.INTERNET), new InternetPermissionList(TaboolaApi.getInstance()));
        // The interceptor leaves the exchange unchanged: the loader script body still arrives
        // intact through it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new PassthroughInterceptor()).build();
        try (Response response = client.newCall(new Request.Builder().url(LocalServer.get().url() + "/cdn.example/mobile-loader.js").build()).execute()) {
            assertTrue(response.body().string().contains("MOBILE_LOADER_VERSION"));
        }
    }
}
