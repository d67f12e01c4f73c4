/*
 * Lazily created singleton with two flags; pause and resume only toggle paused, and nothing shown
 * here sets pendingRequests.
 */
package ad.banner;

/**
 * Whether ad loading requests are pending, and whether tracking is paused.
 */
public final class AdTracker {
    public static AdTracker instance;

    public boolean pendingRequests;
    public boolean paused;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized AdTracker getInstance() {
        if (instance == null) {
            instance = new AdTracker();
        }
        return instance;
    }

    public final boolean hasPendingRequests() {
        return pendingRequests;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }
}
