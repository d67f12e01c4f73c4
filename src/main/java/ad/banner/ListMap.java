package ad.banner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map from each key to a list of values, keys in insertion order.
 */
public final class ListMap<K, V> {
    public final Map<K, List<V>> map = new LinkedHashMap<>();

    public final void put(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    public final List<V> get(Object key) {
        return map.get(key);
    }
}
