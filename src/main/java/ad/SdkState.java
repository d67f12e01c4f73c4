/*
 * Lazily created singleton holding the SDK configuration, nested as config.payloadConfig: a map
 * from payload key to string, plus an enabled flag.
 */
package ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's configuration state.
 */
public final class SdkState {
    public static SdkState instance;

    public final Config config = new Config();

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SdkState getInstance() {
        if (instance == null) {
            instance = new SdkState();
        }
        return instance;
    }

    public static final class Config {
        public final PayloadConfig payloadConfig = new PayloadConfig();
    }

    public static final class PayloadConfig {
        public final Map<PayloadKey, String> payloads = new HashMap<>();
        /**
         * False until something sets it.
         */
        public boolean enabled;
    }
}
