/*
 * Looks up the running app's package name through PackageManager, returning an empty string
 * instead of null when the context is null, the lookup fails or the name is absent.
 */
package ad.banner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageNames {
    public static final String tag = "ec";

    public static String getAppPackageName(Context context) {
        PackageInfo packageInfo = null;
        if (context != null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log2.log(3, tag, "Cannot find package info for package: " + context.getPackageName());
            }
        }
        // packageInfo is still null if the context was null or the lookup threw, so both cases
        // skip to the empty result.
        if (packageInfo != null) {
            String str = packageInfo.packageName;
            if (str != null) {
                return str;
            }
        }
        return "";
    }
}
