/*
 * A Glide RequestManager subclass that makes every builder it creates an ImageRequestBuilder. as
 * is the single factory, asDrawable goes through it, and asBitmap works because Glide's parent
 * implementation also calls as.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) as(Drawable.class);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // The manager's own glide and context are passed on, so the builder is tied to this
        // manager's lifecycle.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        if (!(options instanceof ImageOptions)) {
            // Plain options are copied into a fresh ImageOptions, so options stored on this
            // manager are always of that type.
            options = new ImageOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    public ImageRequestBuilder<Drawable> loadUrl(String url) {
        return asDrawable().load(url);
    }

}
