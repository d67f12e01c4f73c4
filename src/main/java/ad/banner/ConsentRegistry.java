/*
 * Holds only the Listener interface, whose onConsentUpdated signals a consent change.
 */
package ad.banner;

public final class ConsentRegistry {
    public interface Listener {
        void onConsentUpdated();
    }
}
