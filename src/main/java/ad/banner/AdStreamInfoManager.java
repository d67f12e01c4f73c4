/*
 * Both methods lock the manager, so a cleanup and a snapshot never interleave on the list.
 */
package ad.banner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rendered-ad stream entries; cleanUp drops those rendered more than a day ago.
 */
public final class AdStreamInfoManager {
    /**
     * 24 h × 3600 s × 1000 ms = 86400000.
     */
    public static final long MAX_AGE_MS = 86400000L;

    public final List<AdStreamEntry> entries = new ArrayList<>();

    public final synchronized void cleanUp() {
        // The test is strictly less than, so an entry rendered exactly one day ago is kept.
        long oldest = System.currentTimeMillis() - MAX_AGE_MS;
        for (Iterator<AdStreamEntry> it = entries.iterator(); it.hasNext(); ) {
            if (it.next().renderedTime < oldest) {
                it.remove();
            }
        }
    }

    public final synchronized List<AdStreamEntry> getEntries() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(entries);
    }
}
