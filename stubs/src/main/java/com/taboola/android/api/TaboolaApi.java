// Stand-in for com.taboola.android.api.TaboolaApi, the recommendation SDK's entry point (its service is the local server).
package com.taboola.android.api;

import android.net.Uri;
import android.util.SparseArray;

import app.widget.feature.SdkFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class TaboolaApi {
    public static TaboolaApi instance;

    public final Map<String, TBPublisherApi> publisherApis = new HashMap<>();
    public ImageErrorListener mTBImageErrorListener;
    public SparseArray<SdkFeature> sdkFeatures = new SparseArray<>();
    public final List<String> monitoredUrls = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized TaboolaApi getInstance() {
        if (instance == null) {
            instance = new TaboolaApi();
        }
        return instance;
    }

    /**
     * The api of one publisher, made on first use.
     */
    public static synchronized TBPublisherApi getInstance(String publisherId) {
        TBPublisherApi api = getInstance().publisherApis.get(publisherId);
        if (api == null) {
            api = new TBPublisherApi(publisherId, getInstance());
            getInstance().publisherApis.put(publisherId, api);
        }
        return api;
    }

    public void setSdkFeatures(SparseArray<SdkFeature> sdkFeatures) {
        this.sdkFeatures = sdkFeatures;
    }

    public void sendUrlToMonitor(HttpUrl url) {
        monitoredUrls.add(url.toString());
    }

    public interface ImageErrorListener {
        void onImageLoadFailed(Uri uri, Exception e);
    }
}
