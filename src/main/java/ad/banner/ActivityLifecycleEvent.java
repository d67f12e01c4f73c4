package ad.banner;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Posted by the host when an activity changes state.
 */
public final class ActivityLifecycleEvent extends BaseEvent {
    public WeakReference<Activity> activityRef;
    public State state;

    public ActivityLifecycleEvent() {
        super("com.flurry.android.sdk.ActivityLifecycleEvent");
    }

    public enum State {
        kResumed
    }
}
