/*
 * Bus event that carries a connected flag.
 */
package ad.banner;

public final class ConnectivityEvent extends BusEvent {
    public boolean connected;
}
