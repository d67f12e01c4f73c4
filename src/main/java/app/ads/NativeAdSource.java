package app.ads;

import android.content.Context;
import android.os.RemoteException;

import app.data.settings.AdManager;
import app.monster.net.AppLogger;

import c.c.b.kc;
import c.d.b.a.a.b.k;
import c.d.b.a.h.a.Oba;
import c.d.b.a.h.a.Vba;
import c.d.b.a.h.a.Y;
import c.d.b.a.h.a.ie;
import c.d.b.a.h.a.nb;
import c.d.b.a.h.a.rba;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Keeps up to 5 loaded native ads for one ad unit, in a list shared through NativeAdCache.
 */
public class NativeAdSource {
    public List<NativeAdItem> ads;
    public String adUnitId;
    public WeakReference<Context> contextRef;
    public c.d.b.a.a.c_2 adLoader;
    // true while an ad request is in progress; no new request starts meanwhile.
    public boolean loading = false;

    // whether first AdMob native ad has been loaded.
    public boolean firstAdLoaded = false;

    public NativeAdSource(Context context, String adUnitId) {
        contextRef = new WeakReference<>(context);

        // contextRef is already set when this throws, but no cache entry is created.
        if (!AdManager.getInstance(context).isInitialized()) {
            throw new IllegalStateException("Ad Network Data is not available");
        }

        this.adUnitId = adUnitId;
        // Sources for the same ad unit id share one list, so ads loaded earlier survive a new
        // source.
        List<NativeAdItem> cached = NativeAdCache.adCache.get(adUnitId);
        if (cached == null) {
            cached = new ArrayList<>();
            NativeAdCache.adCache.put(adUnitId, cached);
        }
        ads = cached;
    }

    public final Context getContext() {
        Context context = contextRef.get();
        if (context == null) {
            AppLogger.logger.log(Level.WARNING, "Context is null, so we clear NativeAdSource", (Throwable) null);
            // Dropping ads stops all further requests and makes late-arriving ads be ignored. The
            // cached list itself stays in NativeAdCache.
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
        // At most 5 ads are held and only one request runs at a time.
        if (ads == null || ads.size() >= 5 || loading) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        // The loader is built once and reused. A step whose call throws is logged and skipped.
        if (adLoader == null) {
            final Context context = getContext();
            if (context != null) {
                kc.a((Object) context, (Object) "context cannot be null");
                Vba builder = Oba.a.c_4.a(context, adUnitId, new ie());
                k.b_2 adListener = ad -> {
                    // An ad arriving after the context was lost is discarded.
                    if (ads == null) {
                        return;
                    }
                    String msg = "An AdMob ad loaded: " + ad.e();
                    AppLogger.logger.log(Level.CONFIG, msg, (Throwable) null);
                    ads.add(new AdMobNativeAd(ad));
                    // firstAdLoaded turns true only once, when the first ad lands in an empty
                    // list.
                    if (!firstAdLoaded && ads.size() == 1) {
                        firstAdLoaded = true;
                    }
                    resetLoading();
                };
                try {
                    builder.a(new nb(adListener));
                } catch (RemoteException e) {
                    kc.d("Failed to add google native ad listener", e);
                }

                AdMobListener adLoadListener = new AdMobListener(this);
                try {
                    builder.a(new rba(adLoadListener));
                } catch (RemoteException e) {
                    kc.d("Failed to set AdListener.", e);
                }
                c.d.b.a.a.b.d_2 options = new c.d.b.a.a.b.d_2.a_2().a();
                try {
                    builder.a(new Y(options));
                } catch (RemoteException e) {
                    kc.d("Failed to specify native ad options", e);
                }
                c.d.b.a.a.c_2 loader;
                try {
                    loader = new c.d.b.a.a.c_2(context, builder.W());
                } catch (RemoteException e) {
                    kc.c("Failed to build AdLoader.", e);
                    loader = null;
                }
                adLoader = loader;
            }
        }


        loading = true;
        // Always 1 to 5 after the check above. Example: 2 cached ads request 3 more.
        int count = Math.min(5 - ads.size(), 5);
        AppLogger.config("NativeAdSource start to load ad for %d items", count);
        adLoader.a(new c.d.b.a.a.d_2(new c.d.b.a.a.d_2.a_2(), null), count);
    }

    public final void resetLoading() {
        // loading is cleared only when adLoader.a() returns false.
        if (!adLoader.a()) {
            loading = false;
        }
    }
}
