/*
 * Keeps one ad setup per process, created by getInstance(Context) from the application context.
 * The constructor starts an asynchronous advertising-ID fetch, and AdIdCallback writes the ID back
 * through setAdvertisingId and then posts a sticky Result(10). initAds is called separately. It
 * records the network status, which is all isInitialized checks, and then starts the Audience
 * Network, Flurry and AdMob SDKs. AdMob completion is announced as a plain Result(11).
 * isInitialized becomes true as soon as initAds begins, before any SDK has reported completion.
 */
package app.data.settings;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import app.widget.util.AdIdProvider;

import app.monster.net.AdNetworkStatus;
import app.monster.net.AppLogger;
import app.monster.net.Result;

import com.facebook.ads.AudienceNetworkAds;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    // event bus for initialization events
    public static final EventBus bus = EventBus.getDefault();
    /**
     * Volatile so the double-checked locking below publishes a fully constructed instance to other
     * threads.
     */
    public static volatile AdManager instance;
    public AdNetworkStatus networkStatus;
    public Context appContext;
    /**
     * Null until AdIdCallback runs, and an empty string if the ID could not be obtained.
     */
    public String advertisingId;

    public AdManager(Context context) {
        this.appContext = context;
        AdIdProvider.fetch(appContext, new AdIdCallback(this));
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    return instance;
                }
            }
        }
        return instance;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    // Uses the application context so the long-lived singleton never holds on to
                    // an Activity.
                    instance = new AdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static String getAdvertisingId(AdManager o) {
        return o.advertisingId;
    }

    public static String setAdvertisingId(AdManager o, String id) {
        o.advertisingId = id;
        return id;
    }

    public boolean isInitialized() {
        return networkStatus != null;
    }

    public void initAds(AdNetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
        // Initialize the Audience Network SDK
        AudienceNetworkAds.isInAdsProcess(appContext);
        AudienceNetworkAds.initialize(appContext);

        FlurryAgent.Builder configurationBuilder = new FlurryAgent.Builder();
        configurationBuilder.withDataSaleOptOut(false);
        configurationBuilder.withCaptureUncaughtExceptions(true);
        configurationBuilder.withIncludeBackgroundSessionsInMetrics(true);
        configurationBuilder.withLogLevel(Log.VERBOSE);
        configurationBuilder.withPerformanceMetrics(com.flurry.android.FlurryPerformance.ALL);
        configurationBuilder.build(appContext, "YOUR_API_KEY");

        /* Initialize mobile ads sdk */
        MobileAds.initialize(appContext, initializationStatus -> {
            AppLogger.info(null, "AdMob onInitializationComplete");
            bus.post(new Result(11));
        });
    }

}
