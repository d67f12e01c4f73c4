/*
 * An event with a fixed name, delivered to tick listeners such as ViewabilityTracker.
 */
package ad.banner;

public final class TickEvent extends BaseEvent {
    public TickEvent() {
        super("com.flurry.android.sdk.TickEvent");
    }
}
