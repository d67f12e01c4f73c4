/*
 * Keeps a map from event name to listener list, guarded by the manager's own lock. addListener
 * creates a name's list on first use and skips a callback that is already present. removeListener
 * drops a callback but leaves an emptied list in the map. dispatch copies the matching list under
 * the lock, then calls each callback outside it in registration order.
 */
package ad.banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches events to the listeners registered for their name, either at once on the calling
 * thread (dispatch) or later on the background handler (postEvent).
 */
public final class EventManager {
    public static EventManager instance;

    public final Map<String, List<EventCallback>> listeners = new HashMap<>();

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * The duplicate check uses equals, so a callback registered twice for the same name is still
     * called once per event.
     */
    public final synchronized void addListener(String name, EventCallback callback) {
        List<EventCallback> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public final synchronized void removeListener(String name, EventCallback callback) {
        List<EventCallback> list = listeners.get(name);
        if (list != null) {
            list.remove(callback);
        }
    }

    public final synchronized int getListenerCount(String name) {
        List<EventCallback> list = listeners.get(name);
        // Returns 0 both for a name never registered and for one whose listeners were all removed.
        return list != null ? list.size() : 0;
    }

    public final void dispatch(BaseEvent event) {
        List<EventCallback> copy;
        synchronized (this) {
            List<EventCallback> list = listeners.get(event.name);
            if (list == null) {
                // Nothing was ever registered for this name, so the event is dropped.
                return;
            }
            // A listener may remove itself while the event is delivered.
            copy = new ArrayList<>(list);
        }
        // Calling outside the lock lets a callback add or remove listeners, or dispatch again,
        // without deadlock; a callback removed during delivery still gets this event.
        for (EventCallback callback : copy) {
            callback.onEvent(event);
        }
    }

    public final void postEvent(final BaseEvent event) {
        // Needs AppContext.init to have run; the event is delivered later on the background
        // thread, in posting order.
        AppContext.getInstance().postOnBackgroundHandler(new BaseTask() {
            @Override
            public void execute() {
                dispatch(event);
            }
        });
    }
}
