/*
 * Exposes the SDK payload configuration. getEventPayloads converts the configured map from
 * PayloadKey to string into a new map keyed by each key's integer id, with the strings turned into
 * bytes. isEnabled reports the config's enabled flag.
 */
package ad.banner;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

import ad.EventListener;
import ad.PayloadKey;
import ad.SdkState;
import ad.StateEvent;

public final class ConfigHelper {
    public static EventListener<StateEvent> listener = new StateChangeListener();
    public static Callback callback = null;

    @SuppressLint({"UseSparseArrays"})
    public static Map<Integer, byte[]> getEventPayloads() {
        Map<PayloadKey, String> eventPayloads = SdkState.getInstance().config.payloadConfig.payloads;
        HashMap hashMap = new HashMap(eventPayloads.size());
        for (Map.Entry entry : eventPayloads.entrySet()) {
            // getBytes uses the platform default charset. If two keys share an id, they collapse
            // into one entry and the later iteration wins.
            hashMap.put(Integer.valueOf(((PayloadKey) entry.getKey()).id), ((String) entry.getValue()).getBytes());
        }
        return hashMap;
    }

    public interface Callback {
    }

    public static boolean isEnabled() {
        return SdkState.getInstance().config.payloadConfig.enabled;
    }
}
