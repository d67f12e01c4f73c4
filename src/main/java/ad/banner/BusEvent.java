package ad.banner;

/**
 * An event handed to a BusEventListener.
 */
public class BusEvent {
}
