// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads, play-services-ads-lite 19.0.1 API).
package com.google.android.gms.ads;

/**
 * Ad lifecycle events; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
