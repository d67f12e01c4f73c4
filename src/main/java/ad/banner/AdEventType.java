/*
 * Ad event kinds, each carrying the event name string it reports.
 */
package ad.banner;

public enum AdEventType {
    EV_AD_CLOSED("adClosed");

    public final String eventName;

    AdEventType(String eventName) {
        this.eventName = eventName;
    }
}
