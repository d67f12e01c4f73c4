package ad.banner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-ad state: events waiting to be reported, events reported, and the ad's renderer.
 */
public final class AdState {
    public final Set<String> pendingEvents = new HashSet<>();
    public final List<String> reportedEvents = new ArrayList<>();
    public AdRenderer renderer;

    public final synchronized boolean isEventPending(String eventName) {
        return pendingEvents.contains(eventName);
    }

    public final synchronized void clearEvent(String eventName) {
        pendingEvents.remove(eventName);
    }
}
