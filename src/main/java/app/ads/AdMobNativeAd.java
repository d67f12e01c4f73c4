package app.ads;

import c.d.b.a.a.b.k;

/**
 * Wraps a loaded k ad; each getter passes straight through.
 */
public class AdMobNativeAd implements NativeAdItem {

    public k ad;

    public AdMobNativeAd(k ad) {
        this.ad = ad;
    }

    public String getStore() {
        return ad.b();
    }

    public String getDescription() {
        return ad.c();
    }

    public String getHeadline() {
        return ad.e();
    }

}
