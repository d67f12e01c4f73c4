// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads).
package com.google.android.gms.ads;

/**
 * An ad request; the app sets no targeting, so it carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
