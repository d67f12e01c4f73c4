// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats).
package com.google.android.gms.ads.formats;

/**
 * Native ad options; the app keeps the defaults, so it carries nothing.
 */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
