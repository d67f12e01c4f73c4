/*
 * On any event, whatever its payload, calls onConsentUpdated on every controller in
 * AdRequestRegistry's shared controllers collection.
 */
package ad.banner;

import ad.EventListener;

public final class EventBroadcaster implements EventListener {
    @Override
    public final void onEvent(Object obj) {
        for (AdRequestController controller : AdRequestRegistry.controllers) {
            controller.onConsentUpdated();
        }
    }
}
