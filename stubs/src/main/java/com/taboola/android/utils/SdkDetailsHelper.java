// Stand-in for com.taboola.android.utils.SdkDetailsHelper: the default browser and the SDK details given to the page.
package com.taboola.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkDetailsHelper {

    /**
     * The package that opens web links by default, or null when there is none.
     */
    public static String getDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    public static JSONObject createSdkDetailsJSON(Context context, String publisherId, String sdkName) {
        JSONObject json = new JSONObject();
        try {
            json.put("publisherId", publisherId);
            json.put("sdkName", sdkName);
            json.put("sdkVersion", "2.1.0");
            json.put("os", "Android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("appPackage", context.getPackageName());
        } catch (JSONException e) {
            // put() throws only for non-finite numbers
        }
        return json;
    }
}
