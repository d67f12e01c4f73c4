/*
 * Tells whether the device's Android API level is at least the given one.
 */
package ad.banner;

import android.os.Build;

public final class VersionUtil {
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
