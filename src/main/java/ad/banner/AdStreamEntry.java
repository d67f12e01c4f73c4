/*
 * One rendered ad: its id, last event name, and render time in epoch milliseconds.
 */
package ad.banner;

public final class AdStreamEntry {
    public String adId;
    public String lastEvent;
    public long renderedTime;
}
