package ad.banner;

import ad.EventListener;
import ad.StateEvent;

/**
 * Default SDK state listener of ConfigHelper; a state change needs no action here.
 */
public final class StateChangeListener implements EventListener<StateEvent> {
    @Override
    public final void onEvent(StateEvent event) {
    }
}
