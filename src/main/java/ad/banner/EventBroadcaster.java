package ad.banner;

import java.util.List;

import ad.EventListener;

public final class EventBroadcaster implements EventListener {
    @Override
    public final void onEvent(Object obj) {
        // Ignores the event object and notifies every registered controller.
        for (AdRequestController controller : (List<AdRequestController>) (List) AdRequestRegistry.controllers) {
            controller.onConsentUpdated();
        }
    }
}
