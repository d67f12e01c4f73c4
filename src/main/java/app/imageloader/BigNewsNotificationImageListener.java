/*
 * Shows the big news notification for one item once a Glide image request finishes. On success it
 * passes the loaded bitmap; on failure it logs the error and passes a null image, so the
 * notification appears either way.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;

public final class BigNewsNotificationImageListener implements RequestListener {

    public final Context context;
    public final NewsItem item;

    public BigNewsNotificationImageListener(final Context ctx, final NewsItem item) {
        this.context = ctx;
        this.item = item;
    }

    /**
     * The exception may be null, in which case an empty suffix is logged. Returning false leaves
     * Glide to run its usual failure handling on the target.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        String exceptionStr = "";
        if (e != null) {
            exceptionStr = e.toString();
        }
        AppLogger.error(null, "Notification image loading failed: " + exceptionStr);
        NewsImageHelper.showBigNewsNotification(context, item, null);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

        // The cast expects the request to decode a Bitmap; any other resource type would throw
        // here.
        final Bitmap thumbnail = (Bitmap) resource;
        NewsImageHelper.showBigNewsNotification(context, item, thumbnail);
        return false;
    }
}
