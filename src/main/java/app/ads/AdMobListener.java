package app.ads;

import android.content.Context;

import app.data.settings.UserLogManager;
import app.monster.net.AppLogger;
import app.monster.net.UserLog;

import java.util.logging.Level;

/**
 * Forwards ad events to logs, and records impressions and clicks in the user log.
 */
public class AdMobListener extends c.d.b.a.a.b_2 {
    public final NativeAdSource source;

    public AdMobListener(NativeAdSource source) {
        this.source = source;
    }

    @Override
    public void d() {
    }

    @Override
    public void a() {
        AppLogger.info(null, "onAdClosed");
    }

    @Override
    public void a(int errorCode) {
        // A failed load must clear the loading flag, or requestAds would never start another
        // request.
        AppLogger.error(null, "AdMob onAdFailedToLoad: " + errorCode);
        source.resetLoading();
    }

    @Override
    public void b() {
        // Impressions and clicks are recorded only while the source's context is still alive.
        Context context = source.contextRef.get();
        if (context != null) {
            UserLogManager.getInstance(context).logs.add(new UserLog(new UserLog.Entry("imp", null)));
        }
        AppLogger.logger.log(Level.INFO, "onAdImpression", (Throwable) null);
    }

    @Override
    public void c() {
        AppLogger.info(null, "onAdLeftApplication");
    }

    @Override
    public void e() {
        AppLogger.info(null, "onAdOpened");
    }

    @Override
    public void onAdClicked() {
        Context context = source.contextRef.get();
        if (context != null) {
            UserLogManager.getInstance(context).logs.add(new UserLog(new UserLog.Entry("click", null)));
        }
        AppLogger.logger.log(Level.INFO, "onAdClicked", (Throwable) null);
    }
}
