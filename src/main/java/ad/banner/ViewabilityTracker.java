/*
 * Tracked views and their callbacks are kept in insertion order, guarded by the tracker's own
 * lock. Each tick only posts run() to the main handler, because view state is read there. run()
 * collects and removes the views that are now visible and drops the tick listener once nothing is
 * left. It then calls the collected callbacks.
 */
package ad.banner;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * On each tick while it tracks views, checks them on the main thread; a view that is attached,
 * shown and has a visible area gets its callback once and is no longer tracked.
 */
public final class ViewabilityTracker implements EventCallback<TickEvent>, Runnable {
    public static ViewabilityTracker instance;

    /**
     * Keyed by the TrackedView object, so adding the same one again replaces its callback.
     */
    public final Map<TrackedView, ImpressionCallback> tracked = new LinkedHashMap<>();

    public static synchronized ViewabilityTracker getInstance() {
        if (instance == null) {
            instance = new ViewabilityTracker();
        }
        return instance;
    }

    public final synchronized void startTracking(TrackedView trackedView, ImpressionCallback callback) {
        tracked.put(trackedView, callback);
        // Ticks are requested again for every added view, including after run() removed the
        // listener.
        TickTimer.getInstance().addTickListener(this);
    }

    @Override
    public final void onEvent(TickEvent event) {
        AppContext.getInstance().postOnMainHandler(this);
    }

    @Override
    public final void run() {
        List<ImpressionCallback> shown = new ArrayList<>();
        synchronized (this) {
            Rect rect = new Rect();
            for (Iterator<Map.Entry<TrackedView, ImpressionCallback>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<TrackedView, ImpressionCallback> entry = it.next();
                View view = entry.getKey().viewRef.get();
                // All four checks must pass. A view whose reference was cleared, or that is
                // detached, hidden or fully clipped, stays tracked for the next tick.
                if (view != null && view.isAttachedToWindow() && view.isShown() && view.getGlobalVisibleRect(rect)) {
                    shown.add(entry.getValue());
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    it.remove();
                }
            }
            if (tracked.isEmpty()) {
                TickTimer.getInstance().removeTickListener(this);
            }
        }
        // Callbacks run after the lock is released, so callback code never runs while other
        // threads wait on the tracker.
        for (ImpressionCallback callback : shown) {
            callback.onImpression();
        }
    }
}
