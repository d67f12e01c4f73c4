package api;

/**
 * The current consent, as the host last set it (null: none given).
 */
public final class ConsentHolder {
    public static Consent current;

    public static synchronized Consent getCurrent() {
        return current;
    }

    public static synchronized void setCurrent(Consent consent) {
        current = consent;
    }
}
