/*
 * Both methods lock the manager, and getEntries returns a copy, so callers can iterate it without
 * holding the lock.
 */
package ad.banner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Frequency-cap entries; cleanUp drops those past their expiration time.
 */
public final class FreqCapManager {
    public final List<FreqCapEntry> entries = new ArrayList<>();

    public final synchronized void cleanUp() {
        long now = System.currentTimeMillis();
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        for (Iterator<FreqCapEntry> it = entries.iterator(); it.hasNext(); ) {
            // The test is <=, so an entry that expires exactly now is removed, unlike
            // AdStreamInfoManager, which keeps its boundary case.
            if (it.next().expirationTime <= now) {
                it.remove();
            }
        }
    }

    public final synchronized List<FreqCapEntry> getEntries() {
        return new ArrayList<>(entries);
    }
}
