// Stand-in for Flurry Analytics' FlurryPerformance (com.flurry.android).
package com.flurry.android;

public final class FlurryPerformance {
    // every performance metric (cold start and screen time)
    public static final int ALL = 3;

    private FlurryPerformance() {
    }
}
