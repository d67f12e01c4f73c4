/*
 * Typed callback that receives one BaseEvent subtype from EventManager.
 */
package ad.banner;

public interface EventCallback<T extends BaseEvent> {
    void onEvent(T event);
}
