// Stand-in for com.taboola.android.monitor.TBMobileLoaderChange, feature 1: the mobile loader's URL.
package com.taboola.android.monitor;

import app.widget.feature.SdkFeature;

public class TBMobileLoaderChange extends SdkFeature {
    public final String mobileLoaderUrl;

    public TBMobileLoaderChange(String mobileLoaderUrl) {
        this.mobileLoaderUrl = mobileLoaderUrl;
    }

    public String getMobileLoaderUrl() {
        return mobileLoaderUrl;
    }
}
