/*
 * Refreshes the owning NetworkStateMonitor's connected flag whenever an activity resumes, using
 * that activity as the context for the check.
 */
package ad.banner;

import android.app.Activity;

/**
 * Listener to track activity lifecycle changes.
 */
public final class NetworkStateLifecycleListener implements EventCallback {
    /**
     * Monitor whose connection state is updated.
     */
    public final NetworkStateMonitor owner;

    /**
     * Create network state listener for owner.
     */
    public NetworkStateLifecycleListener(NetworkStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(BaseEvent event) {
        // The cast assumes that only ActivityLifecycleEvent instances reach this callback; any
        // other event type throws ClassCastException.
        ActivityLifecycleEvent lifecycleEvent = (ActivityLifecycleEvent) event;
        Activity activity = lifecycleEvent.activityRef.get();
        // A null activity means the reference is already cleared, so no check is made.
        if (activity == null) {
            Log2.logWarning(3, NetworkStateMonitor.TAG,
                    "Activity has been destroyed, don't update network state.");
            return;
        }

        // Any state other than kResumed leaves the flag unchanged.
        if (lifecycleEvent.state == ActivityLifecycleEvent.State.kResumed) {
            this.owner.connected = NetworkStateMonitor.checkConnected(owner, activity);
        }
    }
}
