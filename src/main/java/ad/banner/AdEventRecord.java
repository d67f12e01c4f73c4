/*
 * Record of one ad event: its type name, time offset, parameters and tracked flag.
 */
package ad.banner;

import java.util.HashMap;
import java.util.Map;

public final class AdEventRecord {
    public boolean tracked;
    public String type;
    public long timeOffset;
    public Map<String, String> params = new HashMap<>();
}
