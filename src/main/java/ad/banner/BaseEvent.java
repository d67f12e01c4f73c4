package ad.banner;

/**
 * An event of the EventManager; listeners subscribe to its name.
 */
public class BaseEvent {
    public final String name;

    public BaseEvent(String name) {
        this.name = name;
    }
}
