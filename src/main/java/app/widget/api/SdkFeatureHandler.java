package app.widget.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import app.widget.feature.SdkFeature;

import com.taboola.android.api.TaboolaApi;

/**
 * Handler that applies the SDK feature set received from the monitor.
 */
public class SdkFeatureHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();

        // Only message code 232 is handled; other codes are ignored.
        switch (msg.what) {
            case 232:
                // A parsing error is swallowed, leaving the previously set features in place.
                try {
                    String list = bundle.getString("MONITOR_FEATURE_SET_LIST");
                    // A missing or empty list also leaves the current features unchanged.
                    if (!TextUtils.isEmpty(list)) {
                        SparseArray<SdkFeature> sdkFeatures = SdkFeature.parseSdkFeatures(list);
                        TaboolaApi.getInstance().setSdkFeatures(sdkFeatures);
                    }
                } catch (Exception e) {
                    //Do nothing. Exception caught when parsing sdkFeatureSet failed.
                }
        }
    }
}
