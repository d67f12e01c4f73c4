/*
 * Holds a gesture detector; getDetector reads it from a given helper.
 */
package ad.banner;

import android.view.GestureDetector;

public final class TouchHelper {
    public GestureDetector detector;

    public static GestureDetector getDetector(TouchHelper helper) {
        return helper.detector;
    }
}
