package ad.banner;

import android.view.View;

import java.io.File;

/**
 * Stores a downloaded image in the asset cache, then applies it to the view on the main thread.
 */
public final class ImageDownloadListener implements HttpRequest.Listener<byte[]> {
    public final AssetCacheManager assetCacheManager;
    public final String url;
    public final View view;

    public ImageDownloadListener(AssetCacheManager assetCacheManager, String url, View view) {
        this.assetCacheManager = assetCacheManager;
        this.url = url;
        this.view = view;
    }

    @Override
    public final void onResponse(HttpRequest<byte[]> request, HttpResponse response, byte[] body) {
        if (body == null) {
            SdkLog.logError(3, ImageUtils.TAG, "Image download failed (" + response.statusCode + ") for url: " + url);
            return;
        }
        // downloaded images expire after one day, as the seeded arrow images do
        assetCacheManager.addAsset(url, System.currentTimeMillis() + 86400000L, body);
        File file = assetCacheManager.getCachedFile(url);
        if (file != null) {
            AppContext.getInstance().postOnMainHandler(new ImageLoadTask(file.getAbsolutePath(), view));
        }
    }
}
