/*
 * A Glide RequestBuilder subclass that redeclares the builder methods to return
 * ImageRequestBuilder, so chains such as load, diskCacheStrategy, placeholder, error and into
 * type-check without casts at the call site. Each method calls the parent and casts the result.
 * The cast holds because Glide returns this builder or a clone of it, and ImageRequestManager.as
 * is the only place shown that constructs one, so every builder that manager hands out is of this
 * type.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * transcodeClass fixes the result type of the load, such as Bitmap or Drawable.
     */
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Merges the given options into this builder's own options; settings present in both take the
     * given value.
     */
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * A resource id of 0 sets no placeholder; NewsImageHelper relies on this when it passes 0.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * The error drawable replaces the placeholder when the load fails; 0 shows none.
     */
    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * Fixed pixel size that replaces the size the target would report.
     */
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * Scales the image down or up so that all of it fits inside the target while keeping its
     * aspect ratio.
     */
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * The result replaces the placeholder at once, without a transition.
     */
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (ImageRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    // Adds a request listener, creating the listener list on first use
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * A String model is usually a URL, and this overload is chosen before load(Object) for
     * strings.
     */
    public ImageRequestBuilder<TranscodeType> load(String url) {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        // Crops only for resource types that have a registered center-crop transformation.
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        // true makes the request bypass the in-memory cache.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class resourceClass) {
        // Restricts decoding to the given resource class.
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        // Picks how the source is subsampled while decoding down to the target size.
        return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Drawable drawable) {
        // Loads an existing drawable through the pipeline, so size and options still apply;
        // NewsImageHelper uses this for color drawables.
        return (ImageRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        // Loads an Android resource id.
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        // Higher-priority requests are started before lower ones when several are waiting.
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation transformation) {
        // Applies the transformation to the decoded resource before delivery.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        // Loads at a fraction of the target size; Glide accepts only values from 0 to 1.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // true makes the load fail instead of fetching when nothing is cached.
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key key) {
        // The key joins the cache key, so a changed signature skips older entries.
        return (ImageRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Gives a copy that can be changed and started separately from this builder.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
