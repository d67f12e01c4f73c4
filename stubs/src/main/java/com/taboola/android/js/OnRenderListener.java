// Stand-in for com.taboola.android.js.OnRenderListener, the publisher's render listener.
package com.taboola.android.js;

import android.webkit.WebView;

public interface OnRenderListener {
    void onRenderSuccessful(WebView webView, String placementName, int height);

    void onRenderFailed(WebView webView, String placementName, String errorMessage);
}
