/*
 * init builds a fresh instance on every call and replaces the previous one, and getInstance
 * returns that instance, or null before init has run. The constructor keeps the application
 * context, binds one handler to the main looper, and starts a background HandlerThread with a
 * second handler on its looper. It then creates the asset cache from the application context; the
 * other three managers are created as field initialisers. The post methods pass runnables to those
 * two handlers, and the getters return the shared managers.
 */
package ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Process-wide runtime of the ad code: the application context, a main-thread handler, one
 * background handler thread and the cache managers. The host calls init(Context) once before
 * anything else uses it.
 */
public final class AppContext {
    public static AppContext instance;

    public final Context applicationContext;
    public final Handler mainHandler;
    public final HandlerThread backgroundThread;
    public final Handler backgroundHandler;
    public final AssetCacheManager assetCacheManager;
    public final AdCacheManager adCacheManager = new AdCacheManager();
    public final FreqCapManager freqCapManager = new FreqCapManager();
    public final AdStreamInfoManager adStreamInfoManager = new AdStreamInfoManager();

    public AppContext(Context context) {
        // Keeps the application context rather than the one passed in, so the instance never holds
        // on to an activity.
        this.applicationContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.backgroundThread = new HandlerThread("AppContext");
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that was never started.
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(backgroundThread.getLooper());
        this.assetCacheManager = new AssetCacheManager(applicationContext);
    }

    public static synchronized void init(Context context) {
        instance = new AppContext(context);
    }

    public static synchronized AppContext getInstance() {
        // Null until init has run.
        return instance;
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final void postOnMainHandler(Runnable runnable) {
        // Runs the runnable later on the main thread, after anything already queued there.
        mainHandler.post(runnable);
    }

    public final void postOnBackgroundHandler(Runnable runnable) {
        // All background posts share one thread, so they run one at a time in posting order.
        backgroundHandler.post(runnable);
    }

    public final void postOnBackgroundHandlerDelayed(Runnable runnable, long delayMs) {
        // delayMs counts from now, and the task still runs on the single background thread.
        backgroundHandler.postDelayed(runnable, delayMs);
    }

    public final void removeFromBackgroundHandler(Runnable runnable) {
        // Removes only pending posts of this exact runnable instance; a run already in progress is
        // not stopped.
        backgroundHandler.removeCallbacks(runnable);
    }

    public final AssetCacheManager getAssetCacheManager() {
        return assetCacheManager;
    }

    public final AdCacheManager getAdCacheManager() {
        return adCacheManager;
    }

    public final FreqCapManager getFreqCapManager() {
        return freqCapManager;
    }

    public final AdStreamInfoManager getAdStreamInfoManager() {
        return adStreamInfoManager;
    }
}
