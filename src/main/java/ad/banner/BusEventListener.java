/*
 * Callback interface that receives a BusEvent or a subclass such as ConnectivityEvent.
 */
package ad.banner;

public interface BusEventListener {
    void onEvent(BusEvent event);
}
