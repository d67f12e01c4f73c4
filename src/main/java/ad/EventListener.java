/*
 * Generic callback interface whose onEvent receives one event of type T.
 */
package ad;

public interface EventListener<T> {
    void onEvent(T event);
}
