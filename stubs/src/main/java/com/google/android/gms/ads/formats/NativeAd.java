// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats), for its Image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    /**
     * An image asset of a native ad: the loaded drawable (null if it could not be loaded) and
     * where it came from.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
