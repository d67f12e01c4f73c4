/*
 * Carries a list of AdRule values in one public field.
 */
package ad.banner;

import java.util.List;

public final class EventSettings {
    /**
     * Stays null until something assigns it.
     */
    public List<AdRule> rules;
}
