/*
 * Impression callback for one static impression. When it fires, it removes itself from the owning
 * ad unit's static callback list and reports the impression's ad id to that unit as a static
 * impression.
 */
package ad.banner;

public final class ViewTrackingTask implements ImpressionCallback {
    public final Impression impression;
    public final TrackingViewTask parent;

    public ViewTrackingTask(TrackingViewTask trackingViewTask, Impression impression) {
        this.parent = trackingViewTask;
        this.impression = impression;
    }

    @Override
    public final void onImpression() {
        BaseAdUnit.getStaticCallbacks(this.parent.parent).remove(this);
        this.parent.parent.onStaticImpression(this.impression.adObject.id);
    }
}
