/*
 * Points an ad unit's impression tracking at a new view. The view is held weakly, so the task does
 * nothing once the view is collected. If the unit has no partial impression yet, the view is first
 * handed to the ViewabilityTracker with the unit's partial-impression callback. Then each
 * non-dynamic impression of the current ad takes the view as its tracking view. The impression's
 * old view is cleared, a ViewTrackingTask is recorded, and the impression is registered with the
 * tracker.
 */
package ad.banner;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public final class TrackingViewTask extends BaseTask {
    public final BaseAdUnit parent;
    public final WeakReference viewRef;

    public TrackingViewTask(BaseAdUnit impressionTracker, WeakReference weakReference) {
        this.parent = impressionTracker;
        this.viewRef = weakReference;
    }

    @Override
    public final void execute() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            if (!BaseAdUnit.hasPartialImpression(this.parent)) {
                String partialMessage = "Set trackingView for partial impression";
                if (Log2.verbose) {
                    Log2.logVerbose(3, BaseAdUnit.TAG, partialMessage);
                }
                ViewabilityTracker.getInstance().startTracking(new TrackedView(view), BaseAdUnit.getPartialImpressionCallback(this.parent));
            }
            List<Impression> impressions = this.parent.adController.currentUnit.trackingData.impressionGroup.impressions;
            for (Impression impression : impressions) {
                if (!impression.dynamic) {
                    Log2.log(3, Impression.TAG, "Update tracking view: " + view.toString());
                    Impression.clearTrackingView(impression.viewRef);
                    impression.viewRef = new WeakReference(view);
                    ViewTrackingTask viewTrackingTask = new ViewTrackingTask(this, impression);
                    // The callback joins the unit's static list before tracking starts. This way,
                    // ViewTrackingTask.onImpression can always find and remove itself, even if the
                    // impression fires at once.
                    BaseAdUnit.getStaticCallbacks(this.parent).add(viewTrackingTask);
                    String tag = BaseAdUnit.TAG;
                    String prefix = "Set trackingView for static impression: ";
                    String adId = String.valueOf(impression.adObject.id);
                    String staticMessage = adId.length() != 0 ? prefix.concat(adId) : new String(prefix);
                    if (Log2.verbose) {
                        Log2.logVerbose(3, tag, staticMessage);
                    }
                    ViewabilityTracker.getInstance().startTracking(impression, viewTrackingTask);
                }
            }
        }
    }
}
