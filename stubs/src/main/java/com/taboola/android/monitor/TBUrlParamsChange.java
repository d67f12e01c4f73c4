// Stand-in for com.taboola.android.monitor.TBUrlParamsChange, feature 3: parameters added to trc requests.
package com.taboola.android.monitor;

import app.widget.feature.SdkFeature;

public class TBUrlParamsChange extends SdkFeature {
    public final String params;

    public TBUrlParamsChange(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }
}
