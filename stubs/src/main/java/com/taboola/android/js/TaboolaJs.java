// Stand-in for com.taboola.android.js.TaboolaJs, the web-widget SDK's entry point (its monitor app is not rebuilt).
package com.taboola.android.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import app.widget.SdkMonitorManager;
import app.widget.feature.SdkFeature;

import com.taboola.android.api.TaboolaOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaboolaJs {
    public static final String TAG = "TaboolaJs";
    public static TaboolaJs ourInstance = new TaboolaJs();

    public String advertisingId;
    public SparseArray<SdkFeature> features = new SparseArray<>();
    public TaboolaOnClickListener onClickListener;
    public SdkMonitorManager sdkMonitorManager = new SdkMonitorManager();
    public boolean sdkMonitorEnabled;
    public boolean allowNonOrganicClickOverride;
    public final List<String> monitoredUrls = new ArrayList<>();

    public String getAdvertisingIdFromMemory() {
        return advertisingId;
    }

    public SdkFeature getFeature(int id) {
        return features.get(id);
    }

    public TaboolaOnClickListener getOnClickListener() {
        return onClickListener;
    }

    public SdkMonitorManager getSdkMonitorManager() {
        return sdkMonitorManager;
    }

    public boolean isSdkMonitorEnabled() {
        return sdkMonitorEnabled;
    }

    /**
     * Opens the URL in the browser.
     */
    public void openUrlInTabsOrBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void sendUrlToMonitor(long timestamp, String url) {
        monitoredUrls.add(url);
    }

    public boolean shouldAllowNonOrganicClickOverride() {
        return allowNonOrganicClickOverride;
    }
}
