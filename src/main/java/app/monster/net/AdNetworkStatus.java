/*
 * Holds a list of scored ad networks, free-form string extras and an on/off flag, and writes all
 * of them to the config log through dump. The constructor creates empty collections, so dump can
 * iterate at once.
 */
package app.monster.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNetworkStatus {

    public List<AdNetwork> networks;
    public Map<String, String> extras;
    public boolean enabled;

    public static class AdNetwork {
        public String name;
        public double score;

        public AdNetwork(String name, double score) {
            this.name = name;
            this.score = score;
        }
    }

    /**
     * Logs the flag first, then each network's score with %f (six decimals, so 0.5 prints as
     * "0.500000"), then every extra in HashMap order.
     */
    public void dump() {
        AppLogger.config("Ad networks status: %s", enabled);
        for (AdNetwork n: networks) {
            AppLogger.config("%s: %f", n.name, n.score);
        }
        for (Map.Entry<String, String> entry: extras.entrySet()) {
            AppLogger.config("%s: %s", entry.getKey(), entry.getValue());
        }
    }

    public AdNetworkStatus() {
        networks = new ArrayList<>();
        extras = new HashMap<>();
        enabled = false;
    }
}
