package ad;

import api.Consent;

/**
 * A consent with a version.
 */
public class ConsentRecord extends Consent {
    public int version;

    public final int getVersion() {
        return version;
    }
}
