// Stand-in for com.taboola.android.utils.PopupHelper: shows a URL in a dialog over an activity.
package com.taboola.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public class PopupHelper {

    /**
     * Returns false when the context is not an activity, so nothing is shown.
     */
    public static boolean openPopup(Context context, String url) {
        if (!(context instanceof Activity)) {
            return false;
        }
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(webView);
        dialog.show();
        return true;
    }
}
