// Stand-in for com.taboola.android.js.OnResizeListener, the publisher's resize listener.
package com.taboola.android.js;

import android.webkit.WebView;

public interface OnResizeListener {
    void onResize(WebView webView, String placementName, int height);
}
