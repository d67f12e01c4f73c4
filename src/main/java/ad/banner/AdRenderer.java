package ad.banner;

/**
 * Draws an ad and tells whether it is visible.
 */
public interface AdRenderer {
    boolean isVisible();
}
