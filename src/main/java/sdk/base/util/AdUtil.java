/*
 * Ad helpers: the current screen orientation, read from the application context, and event
 * reporting, which records the event's name on the ad's state.
 */
package sdk.base.util;

import android.content.Context;

import java.util.Map;

import ad.banner.AdEventType;
import ad.banner.AdState;
import ad.banner.AppContext;
import ad.banner.BaseAdUnit;

public final class AdUtil {
    public static int getScreenOrientation() {
        // Returns a Configuration orientation constant, e.g. ORIENTATION_PORTRAIT.
        return AppContext.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
    }

    /**
     * Records the event as reported on the ad's state.
     */
    public static void reportEvent(AdEventType type, Map<String, String> params, Context context, BaseAdUnit adUnit, AdState adState, int flags) {
        // Appends the name on each call; nothing is sent here.
        adState.reportedEvents.add(type.eventName);
    }
}
