// Stand-in for com.taboola.android.utils.OnClickHelper: whether a custom-tabs browser is installed.
package com.taboola.android.utils;

import android.content.Context;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsService;

public class OnClickHelper {

    public static boolean areChromeCustomTabsSupported(Context context) {
        Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
