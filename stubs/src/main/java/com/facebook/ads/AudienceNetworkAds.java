// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads); no ad service is contacted.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean sInitialized;

    private AudienceNetworkAds() {
    }

    /**
     * The stand-in runs no separate ads process.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    /**
     * Records the call; there is nothing to start.
     */
    public static void initialize(Context context) {
        sInitialized = true;
    }
}
