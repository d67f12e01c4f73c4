package app.data.settings;

import android.content.Context;

import c.c.a.c_2;
import c.d.b.a.h.a.Tca;
import app.tracking.core.f_2;

import app.monster.net.AdNetworkStatus;
import app.monster.net.AppLogger;
import app.monster.net.Result;

import com.facebook.ads.AudienceNetworkAds;

import h.a.a.d_2;

/**
 * Process-wide holder for ad SDK setup and the advertising id.
 */
public class AdManager {
    // event bus for initialization events
    public static final d_2 bus = d_2.a();
    public static volatile AdManager instance;
    public AdNetworkStatus listener;
    public Context appContext;
    public String advertisingId;

    public AdManager(Context context) {
        this.appContext = context;
        // Id lookup starts here, and advertisingId stays null until AdIdCallback answers.
        f_2.a(appContext, new AdIdCallback(this));
    }

    /**
     * Never creates the instance. Returns null until getInstance(Context) has run.
     */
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
                    // Keeps the application context, so the singleton never holds an activity.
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

    /**
     * True as soon as initAds is called, not when the SDKs finish. Completion is signalled by
     * Result(11) on the bus.
     */
    public boolean isInitialized() {
        return listener != null;
    }

    public void initAds(AdNetworkStatus listener) {
        this.listener = listener;
        // Initialize the Audience Network SDK
        AudienceNetworkAds.isInAdsProcess(appContext);
        AudienceNetworkAds.initialize(appContext);

        c_2.a_2 configurationBuilder = new c_2.a_2();
        configurationBuilder.k = false;
        configurationBuilder.e = true;
        configurationBuilder.f = true;
        configurationBuilder.c_4 = 2;
        configurationBuilder.h = c.c.a.s.d;
        configurationBuilder.a(appContext, "YOUR_API_KEY");

        /* Initialize mobile ads sdk */
        Tca.a().a(appContext, null, null, initializationStatus -> {
            AppLogger.info(null, "AdMob onInitializationComplete");
            bus.b(new Result(11));
        });
    }

}
