package ad.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps ad loads that wait for the network; resume runs them.
 */
public final class AdManager {
    public final List<Runnable> pendingLoads = new ArrayList<>();

    public static void resume(AdManager manager) {
        List<Runnable> loads;
        synchronized (manager) {
            loads = new ArrayList<>(manager.pendingLoads);
            manager.pendingLoads.clear();
        }
        for (Runnable load : loads) {
            load.run();
        }
    }
}
