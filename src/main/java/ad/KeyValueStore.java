package ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value pairs the advertiser has set up.
 */
public final class KeyValueStore {
    public final Map<String, Object> values = new HashMap<>();
}
