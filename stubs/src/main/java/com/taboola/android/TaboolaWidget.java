// Stand-in for com.taboola.android.TaboolaWidget, the recommendation widget (its web page is not rebuilt).
package com.taboola.android;

import android.content.Context;
import android.webkit.WebView;

public class TaboolaWidget {
    public static final String TAG = "TaboolaWidget";
    public static int sMaxWidgetSizeGpu;

    public final WebView webView;
    public boolean shouldIgnoreScrollEvents;
    public String lastClickUrl;

    public TaboolaWidget(Context context) {
        webView = new WebView(context);
    }

    public void invalidateWebView() {
        webView.invalidate();
    }

    /**
     * Records the clicked URL and lets the default click action go on.
     */
    public boolean onItemClick(String clickUrl, boolean organic) {
        lastClickUrl = clickUrl;
        return true;
    }
}
