package ad.banner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cached ads by (ad space, orientation, ad type); asking for a key gives the same entry each time.
 */
public final class AdCacheManager {
    public final Map<List<Object>, CachedAd> entries = new HashMap<>();

    public final synchronized CachedAd getCachedAd(String adSpace, Orientation orientation, String adType) {
        List<Object> key = Arrays.<Object>asList(adSpace, orientation, adType);
        CachedAd entry = entries.get(key);
        if (entry == null) {
            entry = new CachedAd();
            entries.put(key, entry);
        }
        return entry;
    }

    public final synchronized void clear() {
        entries.clear();
    }

    public static final class CachedAd {
        public AdData ad;
        public AdMetadata metadata;
    }
}
