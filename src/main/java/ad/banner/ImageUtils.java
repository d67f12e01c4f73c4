package ad.banner;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Helper class to load images
 */

public class ImageUtils {

    public static final String TAG = "cc";

    /**
     * Loads the image from asset manager to particular image object.
     * @param view the view
     * @param url  url of the image
     */

    public static void loadImage(final View view, final String url) {


        AssetCacheManager adAssetManagerImpl = AppContext.getInstance().getAssetCacheManager();

        //Image cache
        File imagePath = adAssetManagerImpl.getCachedFile(url);
        if (imagePath == null) {
            SdkLog.log(3, TAG, "Cached asset not available for image:" + url);
            //Raster image is not cached, download it async.

            HttpRequest rasterImageBlock = new HttpRequest<>();
            rasterImageBlock.url = url;
            // 40000 ms is a 40 second request timeout.
            rasterImageBlock.timeoutMs = 40000;
            rasterImageBlock.method = HttpRequestBase.Method.kGet;
            rasterImageBlock.responseSerializer = new ByteResponseSerializer();
            // The listener stores the downloaded image and applies it to the view later.
            rasterImageBlock.listener = new ImageDownloadListener(adAssetManagerImpl, url, view);
            PriorityScheduler.getInstance().submit(url, rasterImageBlock);
            //Image will be downloaded asynchronously and plugged in the view

        } else {
            SdkLog.log(3, TAG, "Cached asset present for image:" + url);

            //Image present in cache now plug it in the view
            final String path = imagePath.getAbsolutePath();
            // The image is decoded and applied on the main handler, because views must be changed
            // on the main thread.
            AppContext.getInstance().postOnMainHandler(new ImageLoadTask(path, view));
        }
    }

    /**
     * Set image to provided view.
     * @param view     view where image should be applied.
     * @param drawable drawable what should be applied.
     */
    public static void setImage(View view, Drawable drawable) {
        // An ImageView gets the drawable as content; any other view gets it as background.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(drawable);
        } else {
            // Depreciated for API >= 16
            if (VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }
}
