/*
 * Adapts a loaded UnifiedNativeAd to NativeAdItem; NativeAdViewHolder also reads the raw ad field
 * for images, icon and action.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Wraps a loaded UnifiedNativeAd; each getter passes straight through.
 */
public class AdMobNativeAd implements NativeAdItem {

    public UnifiedNativeAd ad;

    public AdMobNativeAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    public String getStore() {
        return ad.getAdvertiser();
    }

    public String getDescription() {
        return ad.getBody();
    }

    public String getHeadline() {
        return ad.getHeadline();
    }

}
