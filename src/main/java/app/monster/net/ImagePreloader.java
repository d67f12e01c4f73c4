/*
 * Warms Glide's caches with the images of a list of news items. Each item's imageUrl is requested
 * and preloaded, with the decoded resource stored on disk. The listener passed in is kept as a
 * field.
 */
package app.monster.net;

import android.content.Context;
import android.net.Uri;

import app.monster.callback.NewsBatchRequest;
import app.imageloader.ImageRequestBuilder;
import app.imageloader.NewsImageHelper;

import c.d.b.a.h.a.Nda;

import java.util.List;

public class ImagePreloader {

    public List<NewsItem> items;

    public NewsBatchRequest listener;

    public ImagePreloader(List<NewsItem> list, NewsBatchRequest nbr) {
        items = list;
        listener = nbr;
    }

    /**
     * Per item, a null URL is skipped. Once the context is null or its activity is gone, every
     * remaining item does nothing, because the check is repeated on each pass. A null list does
     * nothing.
     */
    public void preloadImages(Context context) {
        if (items != null) {
            for (NewsItem ni : items) {
                String url = ni.imageUrl;
                if (context != null && !NewsImageHelper.isActivityGone(context) && url != null) {
                    com.bumptech.glide.RequestManager requestManager = Nda.glide(context);
                    Uri uri = Uri.parse(url);
                    // DiskCacheStrategy.RESOURCE keeps the decoded resource on disk, not the raw
                    // download.
                    com.bumptech.glide.RequestBuilder request = ((ImageRequestBuilder) requestManager.asDrawable().load(uri))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);//设置缓存
                    // preload at the original size
                    request.preload();
                }
            }
        }
    }

}
