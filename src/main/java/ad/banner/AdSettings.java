/*
 * Maps string keys to EventSettings, each of which holds a list of AdRules.
 */
package ad.banner;

import java.util.Map;

public final class AdSettings {
    public Map<String, EventSettings> eventSettings;
}
