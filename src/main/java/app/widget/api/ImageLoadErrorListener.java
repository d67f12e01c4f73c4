/*
 * Picasso listener that logs each failed image load with its URL and exception. It then forwards
 * the failure to the API's image-error listener, if one is registered.
 */
package app.widget.api;

import android.net.Uri;

import app.tracking.core.Logger2;

import com.squareup.picasso.Picasso;
import com.taboola.android.api.TaboolaApi;

public class ImageLoadErrorListener implements Picasso.Listener {
    public final TaboolaApi api;

    public ImageLoadErrorListener(TaboolaApi api) {
        this.api = api;
    }

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
        Logger2.logWithException("TaboolaApi", "Fail to load image url: " + uri.toString(), e);
        if (api.mTBImageErrorListener != null) {
            api.mTBImageErrorListener.onImageLoadFailed(uri, e);
        }
    }
}
