// Stand-in for Google Mobile Ads' UnifiedNativeAdView (com.google.android.gms.ads.formats).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that shows a native ad: it reports the ad's impression when the ad is set and a click
 * when the call-to-action view is clicked. The other asset views are only shown (the stand-in
 * takes no clicks or viewability on them).
 */
public final class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd mNativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setCallToActionView(View view) {
        view.setOnClickListener(v -> {
            if (mNativeAd != null) {
                mNativeAd.performClick(null);
            }
        });
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        mNativeAd = ad;
        ad.recordImpression(null);
    }
}
