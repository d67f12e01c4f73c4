package app.widget.api;

import android.view.ViewTreeObserver;

/**
 * Schedules one visibility check 300 ms after an accepted scroll event; events ignored by the 100
 * ms gate don't postpone it.
 */
public class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final VisibilityMonitor visibilityMonitor;

    public ScrollListener(VisibilityMonitor visibilityMonitor) {
        this.visibilityMonitor = visibilityMonitor;
    }

    @Override
    public void onScrollChanged() {
        long currentTime = System.currentTimeMillis();
        // Handle at most one scroll event per 100 ms
        if (visibilityMonitor.getLastEventTime() + 100 < currentTime) {
            // While throttled, the periodic check stops reposting itself.
            visibilityMonitor.setThrottled(true);
            visibilityMonitor.setLastEventTime(currentTime);
            visibilityMonitor.getHandler().removeCallbacks(visibilityMonitor.getScrollCheckTask());  // Remove previous delayed task
            visibilityMonitor.getHandler().postDelayed(visibilityMonitor.getScrollCheckTask(), 300); // Send an event in 300ms unless another before it.
        }
    }
}
