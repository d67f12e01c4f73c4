/*
 * Keeps a pool of preloaded AdMob native ads for one ad unit and tops it up toward five. The
 * constructor binds the source to the shared list in NativeAdCache, so all sources with the same
 * unit id draw from one pool. On first use, requestAds builds a single AdLoader, sets loading and
 * asks for the shortfall. The unified-ad listener appends each delivered ad; it and
 * AdMobListener's failure callback both call resetLoading. Consumers such as NewsAdapter remove
 * ads from the pool and then call requestAds again.
 */
package app.ads;

import android.content.Context;

import app.data.settings.AdManager;
import app.monster.net.AppLogger;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class NativeAdSource {
    /**
     * Shared with NativeAdCache for this unit; it becomes null once the context is gone, after
     * which requestAds and the load listener do nothing.
     */
    public List<NativeAdItem> ads;
    public String adUnitId;
    /**
     * Held weakly so the source does not keep the context alive.
     */
    public WeakReference<Context> contextRef;
    public AdLoader adLoader;
    // true while an ad request is in progress; no new request starts meanwhile.
    public boolean loading = false;

    // whether first AdMob native ad has been loaded.
    public boolean firstAdLoaded = false;

    public NativeAdSource(Context context, String adUnitId) {
        contextRef = new WeakReference<>(context);

        // AdManager must be initialized before any source is created; otherwise construction
        // throws.
        if (!AdManager.getInstance(context).isInitialized()) {
            throw new IllegalStateException("Ad Network Data is not available");
        }

        this.adUnitId = adUnitId;
        // Reuses this unit's cached list, creating and registering an empty one the first time the
        // unit is seen.
        List<NativeAdItem> cached = NativeAdCache.adCache.get(adUnitId);
        if (cached == null) {
            cached = new ArrayList<>();
            NativeAdCache.adCache.put(adUnitId, cached);
        }
        ads = cached;
    }

    /**
     * Returns the context, or null once it has been collected; in that case it also drops the ad
     * list, which stops further loading.
     */
    public final Context getContext() {
        Context context = contextRef.get();
        if (context == null) {
            AppLogger.logger.log(Level.WARNING, "Context is null, so we clear NativeAdSource", (Throwable) null);
            ads = null;
            contextRef.clear();
        }
        return context;
    }

    public void loadAds() {
        AppLogger.config(null, "NativeAdSource start to load ad.");
        requestAds();
    }

    public final void requestAds() {
        // Nothing is requested when the source is cleared, when the pool already holds five or
        // more ads, or while a request is open.
        if (ads == null || ads.size() >= 5 || loading) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        // The loader is built once and reused.
        if (adLoader == null) {
            final Context context = getContext();
            if (context != null) {
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adListener = ad -> {
                    // Ads delivered after the source was cleared are discarded.
                    if (ads == null) {
                        return;
                    }
                    String msg = "An AdMob ad loaded: " + ad.getHeadline();
                    AppLogger.logger.log(Level.CONFIG, msg, (Throwable) null);
                    ads.add(new AdMobNativeAd(ad));
                    // Set once, by the delivery that brings the pool to exactly one ad.
                    if (!firstAdLoaded && ads.size() == 1) {
                        firstAdLoaded = true;
                    }
                    // One loadAds call can deliver several ads, so the flag is cleared only after
                    // the loader reports it has finished.
                    resetLoading();
                };
                builder.forUnifiedNativeAd(adListener);

                AdMobListener adLoadListener = new AdMobListener(this);
                builder.withAdListener(adLoadListener);
                NativeAdOptions options = new NativeAdOptions.Builder().build();
                builder.withNativeAdOptions(options);
                AdLoader loader = builder.build();
                adLoader = loader;
            }
        }


        loading = true;
        // Requests the shortfall: with 2 ads pooled, 5 - 2 = 3 ads are asked for.
        int count = Math.min(5 - ads.size(), 5);
        AppLogger.config("NativeAdSource start to load ad for %d items", count);
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /**
     * Called after each delivered ad and on load failure.
     */
    public final void resetLoading() {
        // loading is cleared only when adLoader.isLoading() returns false.
        if (!adLoader.isLoading()) {
            loading = false;
        }
    }
}
