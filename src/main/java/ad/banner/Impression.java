package ad.banner;

import java.lang.ref.WeakReference;

/**
 * An impression of an ad; a static (non-dynamic) one is counted once its tracking view is shown.
 */
public final class Impression extends TrackedView {
    public static final String TAG = "Impression";

    public final AdSpec adObject;
    public final boolean dynamic;

    public Impression(AdSpec adObject, boolean dynamic) {
        super(null);
        this.adObject = adObject;
        this.dynamic = dynamic;
    }

    public static void clearTrackingView(WeakReference<?> viewRef) {
        if (viewRef != null) {
            viewRef.clear();
        }
    }
}
