/*
 * Process-wide lists of waiting native ads, one per ad unit id.
 */
package app.ads;

import java.util.HashMap;
import java.util.List;

public class NativeAdCache {
    public static final HashMap<String, List<NativeAdItem>> adCache = new HashMap<>();
}
