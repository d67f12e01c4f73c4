/*
 * Event holding a connectivity flag, tagged with the fixed event name passed to BaseEvent.
 */
package ad.banner;

public final class NetworkStateEvent extends BaseEvent {
    public boolean connected;

    public NetworkStateEvent() {
        super("com.flurry.android.sdk.NetworkStateEvent");
    }
}
