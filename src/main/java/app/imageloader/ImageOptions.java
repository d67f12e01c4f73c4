/*
 * A Glide RequestOptions subclass whose overrides each call the parent and cast the result back to
 * ImageOptions, so chained calls keep this type. The casts hold because these Glide methods return
 * the same instance or a clone, and a clone keeps the runtime class.
 * ImageRequestManager.setRequestOptions converts plain RequestOptions into this type before
 * storing them.
 */
package app.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

// Extension of RequestOptions for general options
public final class ImageOptions extends RequestOptions implements Cloneable {

    // Locks these options and enables auto-cloning
    @Override
    public ImageOptions autoClone() {
        return (ImageOptions) super.autoClone();
    }

    @Override
    public ImageOptions centerCrop() {
        // Scales the image to fill the target and crops whatever overflows.
        return (ImageOptions) super.centerCrop();
    }

    @Override
    public ImageOptions clone() {
        // Object cloning keeps the runtime class, so the copy is still an ImageOptions and can be
        // changed independently.
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions lock() {
        // After lock, Glide rejects further changes to this instance, so callers clone first when
        // they need a changed copy.
        return (ImageOptions) super.lock();
    }

    @Override
    public ImageOptions optionalCenterCrop() {
        // The optional variants apply the transformation only to resource types that have one
        // registered, instead of failing for the others.
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    public ImageOptions decode(Class resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    public ImageOptions override(int width, int height) {
        // Fixed width and height in pixels that replace the size the target would report.
        return (ImageOptions) super.override(width, height);
    }

    @Override
    public ImageOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // The strategy decides whether original data, decoded resources, both or neither are
        // written to the disk cache.
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageOptions placeholder(int resourceId) {
        return (ImageOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageOptions downsample(DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @Override
    public ImageOptions skipMemoryCache(boolean flag) {
        // true makes the load bypass the in-memory cache.
        return (ImageOptions) super.skipMemoryCache(flag);
    }

    @Override
    public ImageOptions error(int resourceId) {
        return (ImageOptions) super.error(resourceId);
    }

    @Override
    public ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    public ImageOptions set(Option option, Object value) {
        // Sets one typed Glide option for the decoders; the value must match the option's type.
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public ImageOptions transform(Transformation transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @Override
    public ImageOptions sizeMultiplier(float value) {
        // The multiplier scales the target size; Glide accepts only values from 0 to 1.
        return (ImageOptions) super.sizeMultiplier(value);
    }

    @Override
    public ImageOptions onlyRetrieveFromCache(boolean flag) {
        // true makes the load fail instead of fetching from the source when the image is not
        // cached.
        return (ImageOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public ImageOptions signature(Key key) {
        // The key is mixed into the cache key, so a new signature bypasses older cached results.
        return (ImageOptions) super.signature(key);
    }

    @Override
    public ImageOptions apply(BaseRequestOptions<?> other) {
        // Copies the other options' settings into this instance; ImageRequestManager uses it on a
        // fresh ImageOptions to convert plain options.
        return (ImageOptions) super.apply(other);
    }
}
