/*
 * Receives AdMob lifecycle callbacks for the AdLoader that NativeAdSource builds, and logs each
 * event. On an impression or a click it adds a UserLog action ("imp" or "click") to
 * UserLogManager's records, but only while the source's context is still reachable. On a load
 * failure it asks the source to clear its loading flag so that a later request can start.
 * onAdLoaded does nothing because loaded ads arrive through the unified-ad listener in
 * NativeAdSource.
 */
package app.ads;

import android.content.Context;

import app.data.settings.UserLogManager;
import app.monster.net.AppLogger;
import app.monster.net.UserLog;

import com.google.android.gms.ads.AdListener;

import java.util.logging.Level;

public class AdMobListener extends AdListener {
    /**
     * The source whose weak context and loading flag these callbacks use.
     */
    public final NativeAdSource source;

    public AdMobListener(NativeAdSource source) {
        this.source = source;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        AppLogger.info(null, "onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AppLogger.error(null, "AdMob onAdFailedToLoad: " + errorCode);
        // resetLoading leaves the flag set while the loader still reports a request in progress;
        // otherwise requestAds may start a new one.
        source.resetLoading();
    }

    @Override
    public void onAdImpression() {
        // The context is held weakly, so the event is recorded only if it is still alive; the log
        // line below is written either way.
        Context context = source.contextRef.get();
        if (context != null) {
            UserLogManager.getInstance(context).records.add(new UserLog(new UserLog.Action("imp", null)));
        }
        AppLogger.logger.log(Level.INFO, "onAdImpression", (Throwable) null);
    }

    @Override
    public void onAdLeftApplication() {
        AppLogger.info(null, "onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        AppLogger.info(null, "onAdOpened");
    }

    @Override
    public void onAdClicked() {
        Context context = source.contextRef.get();
        if (context != null) {
            UserLogManager.getInstance(context).records.add(new UserLog(new UserLog.Action("click", null)));
        }
        AppLogger.logger.log(Level.INFO, "onAdClicked", (Throwable) null);
    }
}
