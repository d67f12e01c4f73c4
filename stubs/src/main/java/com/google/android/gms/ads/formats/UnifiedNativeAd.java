// Stand-in for Google Mobile Ads' UnifiedNativeAd (com.google.android.gms.ads.formats).
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

/**
 * A loaded native ad: its texts and images, and the impression and click reports a
 * UnifiedNativeAdView makes for it.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract MediaContent getMediaContent();

    public abstract String getMediationAdapterClassName();

    /**
     * Reports that the ad was shown; false if it was reported before.
     */
    public abstract boolean recordImpression(Bundle impressionData);

    public abstract void performClick(Bundle clickData);

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
