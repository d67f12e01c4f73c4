/*
 * Lazily created process-wide singleton that owns the advertiser's key-value store; getInstance
 * creates it on the first call.
 */
package ad;

public final class SdkManager {
    public static SdkManager instance;

    public final KeyValueStore keyValueStore = new KeyValueStore();

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }
}
