/*
 * A started-activity count reaching zero, or a UI-hidden trim, moves the app to the background;
 * the next activity start brings it back. The inBackground flag makes each transition report once,
 * even when both triggers fire. Only the start, stop and trim callbacks have any effect.
 */
package app.monster.core.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the listener when the app goes to the background (no started activity left, or all UI
 * hidden) and when it comes back (the first activity started after that), once per transition.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface Listener {
        void onAppBackgrounded();

        void onAppForegrounded();
    }

    private final Listener listener;
    /**
     * Never below zero; a stop without a matching start leaves it at zero.
     */
    private int startedCount = 0;
    private boolean inBackground = false;

    public AppLifecycleTracker(Listener listener) {
        this.listener = listener;
    }

    private void moveToBackground() {
        if (!inBackground) {
            inBackground = true;
            listener.onAppBackgrounded();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted before the check, so the first start after backgrounding both counts and reports
        // foreground.
        startedCount++;
        // At launch inBackground is still false, so the first start reports nothing.
        if (inBackground) {
            inBackground = false;
            listener.onAppForegrounded();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamps at zero so unmatched stops cannot drive the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            moveToBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // UI_HIDDEN can arrive before the last activity stop or without it; moveToBackground
        // reports only once either way.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            moveToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
