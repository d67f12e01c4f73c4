/*
 * Mutable pair of an ad event type and its string parameters.
 */
package ad.banner;

import java.util.Map;

public final class AdEvent {
    public AdEventType type;
    public Map<String, String> params;
}
