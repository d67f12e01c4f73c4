/*
 * Rotating list of ad items built around a config. getAd and getNames index straight into entries,
 * getCurrent reads the cursor, and getNext advances the cursor modulo the list size.
 */
package ad.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an ad unit with a cursor; getNext moves the cursor on, wrapping at the end.
 */
public final class AdUnit {
    public final AdUnitConfig config;
    public final List<AdItem> entries = new ArrayList<>();
    /**
     * Starts at 0, so the first getNext returns index 1, or index 0 when there is only one entry.
     */
    public int currentIndex;
    public boolean ready;
    public final TrackingData trackingData = new TrackingData();

    public AdUnit(AdUnitConfig config) {
        this.config = config;
    }

    public final AdSpec getAd(int i) {
        return entries.get(i).ad;
    }

    public final List<String> getNames(int i) {
        return entries.get(i).names;
    }

    public final AdItem getCurrent() {
        return entries.get(currentIndex);
    }

    public final AdItem getNext() {
        // With 3 entries and index 2, (2 + 1) % 3 = 0 wraps to the start; with no entries, the
        // modulo by zero throws ArithmeticException.
        currentIndex = (currentIndex + 1) % entries.size();
        return entries.get(currentIndex);
    }

    /**
     * Tracking state for the unit: one impression group holding its impressions.
     */
    public static final class TrackingData {
        public final ImpressionGroup impressionGroup = new ImpressionGroup();
    }

    public static final class ImpressionGroup {
        public final List<Impression> impressions = new ArrayList<>();
    }
}
