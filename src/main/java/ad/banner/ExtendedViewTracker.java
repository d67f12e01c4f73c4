/*
 * Marker subtype of ViewTracker that adds no methods of its own.
 */
package ad.banner;

public interface ExtendedViewTracker extends ViewTracker {
}
