/*
 * Tracks whether a recommendation view is visible. start() posts a check every 400 ms during the
 * first five seconds, stopping early once a scroll occurs. It also adds a scroll listener whose
 * events post one check 300 ms later, replacing any pending one. Each check ends in the view's
 * checkVisibility, and stop() removes the listener and both pending tasks.
 */
package app.widget.api;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taboola.android.api.TBImageView;
import com.taboola.android.api.TBTextView;
import com.taboola.android.api.TaboolaApi;

public class VisibilityMonitor {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = VisibilityMonitor.class.getSimpleName();

    public final String publisherId;
    /**
     * Handler obtained from the API instance for this publisher. Every delayed check is posted to
     * it and removed from it.
     */
    public Handler handler;
    public View view;
    public boolean monitoring = false;
    /**
     * Set by the scroll listener; once it is true, the startup check stops reposting itself.
     */
    public boolean throttled = false;
    /**
     * Time of the last accepted scroll event, used to drop scrolls that come 100 ms or less after
     * it.
     */
    public long lastEventTime = 0;
    /**
     * Set in start(); the startup check measures its five-second window from this time.
     */
    public long startTime;

    public ViewTreeObserver.OnScrollChangedListener scrollListener = new ScrollListener(this);
    public Runnable scrollCheckTask = new ScrollCheckTask(this);
    public Runnable delayedCheckTask = new VisibilityCheckTask(this);

    public VisibilityMonitor(View view, String publisherId) {
        this.publisherId = publisherId;
        this.view = view;
        handler = TaboolaApi.getInstance(this.publisherId).getVisibilityMonitoringHandler();
    }

    /**
     * Synchronized with stop() and guarded by monitoring, so repeated calls register only one
     * listener and one pending check.
     */
    public synchronized void start() {
        if (!monitoring) {
            monitoring = true;
            startTime = System.currentTimeMillis();
            handler.postDelayed(delayedCheckTask, 400);
            view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    public synchronized void stop() {
        if (monitoring) {
            monitoring = false;
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            handler.removeCallbacks(scrollCheckTask);
            handler.removeCallbacks(delayedCheckTask);
        }
    }

    public void notifyViewVisible(View view) {

        if (this.view != null) {
            if (view instanceof TBImageView) {
                TBImageView imageView = (TBImageView) this.view;
                imageView.checkVisibility();
            } else if (view instanceof TBTextView) {
                TBTextView textView = (TBTextView) this.view;
                textView.checkVisibility();
            }
        }
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public long setLastEventTime(long lastEventTime) {
        return this.lastEventTime = lastEventTime;
    }

    public boolean setThrottled(boolean throttled) {
        return this.throttled = throttled;
    }

    public boolean isThrottled() {
        return throttled;
    }

    public Runnable getScrollCheckTask() {
        return scrollCheckTask;
    }

    public Handler getHandler() {
        return handler;
    }

    public View getView() {
        return view;
    }

    public long getStartTime() {
        return startTime;
    }

    public Runnable getDelayedCheckTask() {
        return delayedCheckTask;
    }
}
