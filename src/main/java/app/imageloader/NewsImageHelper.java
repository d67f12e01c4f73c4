/*
 * Static helpers for putting news images into image views and for posting news notifications.
 * Image loads go through the ImageRequestBuilder chain and are skipped when the view's context is
 * a finishing or destroyed activity. preloadNewsImage and prefetchItemImage load an item's bitmap
 * without a view and hand the result to a listener built for that item. The two notification
 * builders share one channel, register its group and the channel on API 26 and later, and each
 * uses one fixed id as both notification id and pending intent request code, so a new notification
 * of a kind replaces the previous one.
 */
package app.imageloader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;

import c.d.b.a.h.a.Nda;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.dravarex.monster.MainActivity;
import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import java.util.logging.Level;

public class NewsImageHelper {

    /**
     * Only an activity can count as gone here. Any other context, a wrapper included, reports
     * false, so loads go ahead for it.
     */
    public static boolean isActivityGone(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static void loadColorImage(int id, ImageView imageView, int width, int height, RequestOptions options) {
        if(imageView == null || isActivityGone(imageView.getContext())) {
            return;
        }

        // id is a color resource. The resulting drawable goes through Glide so that the size
        // override and any options apply as they do for other loads.
        ColorDrawable colorDrawable = new ColorDrawable(imageView.getContext().getResources().getColor(id));
        // When options are given, they are applied on top of the size override just before the
        // drawable is loaded into the view.
        ImageRequestBuilder<Drawable> builder = ((ImageRequestBuilder<Drawable>) Nda.glide(imageView)
                .asDrawable()
                .load(colorDrawable))
                .override(width, height);

        (options != null ? builder.apply(options) : builder).into(imageView);
    }

    public static void preloadNewsImage(Context context, NewsItem item) {
        ImageRequestBuilder<Bitmap> builder = Nda.glide(context).asBitmap();
        builder.load(item.imageUrl);
        NewsNotificationImageListener listener = new NewsNotificationImageListener(context, item);
        // listener replaces any listener set earlier on this builder. submit then loads without a
        // view target, at the image's original size.
        builder.listener(listener);
        builder.submit();
    }

    public static void showNewsNotification(Context context, NewsItem item, Bitmap bitmap) {
        String channelId = context.getString(R.string.notification_channel_news_id);
        String channelName = context.getString(R.string.notification_channel_news_title);
        NotificationCompat.Style style;
        // With a bitmap, the expanded view shows it as a big picture and hides the large icon;
        // without one, the description is the summary text.
        if(bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            style = bigPictureStyle;
            bigPictureStyle.bigPicture(bitmap).bigLargeIcon(null);
        } else {
            style = new NotificationCompat.BigTextStyle().setSummaryText(item.description);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentTitle(item.title);
        builder.setLargeIcon(bitmap);
        builder.setContentIntent(buildNewsPendingIntent(context, item, 1232));
        // A one-element pattern holds only the initial delay, so it schedules no vibration.
        builder.setVibrate(new long[] {0});
        builder.setAutoCancel(true);
        builder.setStyle(style);
        Notification notification = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager == null) {
            AppLogger.error(null, "NotificationManager is null.");
        } else {
            // Channel and group are created on every post. Creating an existing channel again does
            // not reset the settings the user chose for it.
            if (Build.VERSION.SDK_INT >= 26) {
                String groupId = context.getString(R.string.notification_group_content_id);
                String groupName = context.getString(R.string.notification_group_content_title);
                mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setGroup(groupId);
                mNotificationManager.createNotificationChannel(channel);
            }

            // Id 1232 matches the request code above, so each call replaces the notification shown
            // before.
            NotificationManagerCompat.from(context).notify(1232, notification);
        }
    }

    public static void showBigNewsNotification(Context context, NewsItem item, Bitmap bitmap) {
        String channelId = context.getString(R.string.notification_channel_news_id);
        String channelName = context.getString(R.string.notification_channel_news_title);
        // The collapsed line shows at most the first 100 characters, so a 250-character
        // description shows its first 100. A null description becomes empty, and the full text
        // goes into the big-text style.
        String shortDescription = item.description == null ? "" : item.description.substring(0, Math.min(item.description.length(), 100));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setContentTitle(item.title);
        builder.setContentText(shortDescription);
        builder.setLargeIcon(bitmap);
        builder.setContentIntent(buildNewsPendingIntent(context, item, 1233));
        builder.setVibrate(new long[] {0});
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(item.description);
        builder.setStyle(bigTextStyle);
        Notification notification = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager == null) {
            AppLogger.error(null, "NotificationManager is null.");
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                String groupId = context.getString(R.string.notification_group_content_id);
                String groupName = context.getString(R.string.notification_group_content_title);
                mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setGroup(groupId);
                mNotificationManager.createNotificationChannel(channel);
            }

            // Id 1233 keeps this kind separate from the 1232 notifications, so the two replace
            // only their own kind.
            NotificationManagerCompat.from(context).notify(1233, notification);
        }
    }

    public static PendingIntent buildNewsPendingIntent(Context context, NewsItem item, int id) {
        // The reading screen is opened for a list named "notification", starting at position 0 and
        // showing only this item.
        Intent readIntent = ReadNewsListActivity
                .createIntentForList(context, "notification", item.id, 0, item, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The last intent ends up on top, so Back from the reading screen returns to the main
        // screen. With FLAG_UPDATE_CURRENT, a newer item's extras replace those in the existing
        // PendingIntent with the same id.
        return PendingIntent.getActivities(context, id, new Intent[] {
            MainActivity.createIntent(context, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
            readIntent
        }, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static public void loadImage(String imageUrl, ImageView newsImage) {
        // Shows the standard placeholder while loading, and nothing extra on failure.
        loadImageInto(imageUrl, newsImage, R.drawable.image_placeholder, 0);
    }

    /**
     * A null URL clears the view, so it does not keep showing an earlier picture. Only the decoded
     * result is cached on disk, and dontAnimate swaps the image in without a transition.
     */
    static public void loadImageInto(String imageUrl, ImageView newsImage, int placeholder, int error) {
        if(newsImage == null || isActivityGone(newsImage.getContext())) {
            return;
        }
        if (imageUrl == null) {
            AppLogger.logger.log(Level.WARNING, "Cannot load image with null url", (Throwable) null);
            newsImage.setImageDrawable(null);
        } else {
            ((ImageRequestBuilder) Nda.glide(newsImage)
                    .asDrawable()
                    .load(imageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(placeholder)
                    .error(error)
                    .dontAnimate()
                    .into(newsImage);
        }
    }

    /**
     * Null view is ignored; a null drawable clears the image.
     */
    static public void setImageOrPlaceholder(ImageView imageView, Drawable drawable) {
        if(imageView == null) {
            return;
        } else if (drawable == null) {
            AppLogger.warn(null, "Cannot load image with null url");
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Same load as preloadNewsImage, but the result goes to the listener for the big-text
     * notification.
     */
    static public void prefetchItemImage(Context context, NewsItem item) {
        ImageRequestBuilder<Bitmap> builder = Nda.glide(context).asBitmap();
        builder.load(item.imageUrl);
        BigNewsNotificationImageListener listener = new BigNewsNotificationImageListener(context, item);
        builder.listener(listener);
        builder.submit();
    }
}
