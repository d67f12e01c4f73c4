/*
 * Called once, when ViewabilityTracker finds the tracked view on screen.
 */
package ad.banner;

public interface ImpressionCallback {
    void onImpression();
}
