/*
 * Versioned consent record that adds a child-directed flag.
 */
package ad.banner;

import ad.ConsentRecord;

public final class ChildDirectedConsent extends ConsentRecord {
    public boolean childDirected;
}
