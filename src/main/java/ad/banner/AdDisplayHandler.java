/*
 * Holds a fixed reference to the DisplayedAdUnit it acts on.
 */
package ad.banner;

public final class AdDisplayHandler {
    public final DisplayedAdUnit adUnit;

    public AdDisplayHandler(DisplayedAdUnit adUnit) {
        this.adUnit = adUnit;
    }
}
