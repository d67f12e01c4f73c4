// Stand-in for Google Mobile Ads' MediaContent (com.google.android.gms.ads).
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/**
 * The media of a native ad; here always its main image.
 */
public interface MediaContent {

    Drawable getMainImage();
}
