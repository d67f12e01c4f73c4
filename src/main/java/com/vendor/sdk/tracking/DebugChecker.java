package com.vendor.sdk.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the host app was built debuggable.
 */
public class DebugChecker {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
