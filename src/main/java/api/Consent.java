package api;

import java.util.Map;

/**
 * A user's consent: granted or not, with its entries. Every concrete consent is an
 * ad.ConsentRecord.
 */
public abstract class Consent {
    public boolean granted;
    public Map<String, String> entries;
}
