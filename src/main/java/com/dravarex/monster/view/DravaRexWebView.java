/*
 * WebView preset for showing article content. Both constructors apply one fixed settings profile,
 * and each load call blocks network images around the load. Once setScrollCallback registers a
 * NewsWebCallback, every scroll change updates the ready and refreshing flags on that callback's
 * owner.
 */
package com.dravarex.monster.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.feed.adapter.NewsWebCallback;

public class DravaRexWebView extends WebView {
    public ScrollCallback callback = null;
    public int scrollThreshold = 0;

    public DravaRexWebView(Context context) {
        super(context);
        initSettings();
    }

    public DravaRexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * Every instance starts with JavaScript, DOM storage, database and app cache enabled, zoom
     * controls hidden, text zoom at 100 and a default font size of 16.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    public void initSettings() {
        final WebSettings settings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        // Network images start blocked; the load overrides below clear this flag after each load
        // call.
        settings.setBlockNetworkImage(true);
        settings.setGeolocationEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setDefaultFontSize(16);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (callback != null) {
            // ready is true when the content left below the viewport is within scrollThreshold.
            // With a range of 3000, a height of 1000, t of 1950 and a threshold of 100, 50
            // remains, so ready is set. The callback must be a NewsWebCallback because it is cast
            // to reach owner.
            if ((computeVerticalScrollRange() - (getHeight() + t)) <= scrollThreshold)
                ((NewsWebCallback)callback).owner.ready = true;
            else ((NewsWebCallback)callback).owner.ready = false;
            // refreshing is true while the top edge is within scrollThreshold of the top, for
            // example t 40 with threshold 100.
            if (t <= scrollThreshold) ((NewsWebCallback)callback).owner.refreshing = true;
            else ((NewsWebCallback)callback).owner.refreshing = false;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Until this is called, callback is null and onScrollChanged leaves both flags untouched.
     */
    public void setScrollCallback(ScrollCallback callback, int scrollThreshold) {
        this.callback = callback;
        this.scrollThreshold = scrollThreshold;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        getSettings().setBlockNetworkImage(true);      // Set flag block url load news images;
        super.loadData(data, mimeType, encoding);
        getSettings().setBlockNetworkImage(false);     // Set flag unblock url load news images;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        getSettings().setBlockNetworkImage(true);      // Set flag block url load news images;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        getSettings().setBlockNetworkImage(false);     // Set flag unblock url load news images;
    }

    @Override
    public void loadUrl(String url) {
        getSettings().setBlockNetworkImage(true);      // Set flag block url load news images;
        super.loadUrl(url);
        getSettings().setBlockNetworkImage(false);     // Set flag unblock url load news images;
    }

    /**
     * Marker type with no methods; onScrollChanged works only with the NewsWebCallback
     * implementation, which it casts to.
     */
    public interface ScrollCallback {}

}
