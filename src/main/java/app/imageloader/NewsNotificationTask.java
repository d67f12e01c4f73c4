/*
 * Runs on its own thread to post one notification per news item, followed by a group summary over
 * them. It builds the summary first, then makes sure the news channel and its channel group exist
 * on Android O and later. For each item it blocks on a bitmap load for the large icon before
 * posting. Every notification in a run shares a group key made from the current time, and each
 * item's notification id comes from a hash of its id, so the same story maps to the same id.
 */
package app.imageloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Posts a group summary notification and one notification per news item.
 */
public final class NewsNotificationTask extends Thread {

    public final Context context;
    public final List items;

    public NewsNotificationTask(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override public void run() {
        final Context ctx = context;
        final List<NewsItem> newsList = items;
        // Null or empty input posts nothing, not even the summary.
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        final String channelId = ctx.getString(R.string.notification_channel_news_id);
        final String channelTitle = ctx.getString(R.string.notification_channel_news_title);
        // The item count fills the resource's format placeholder.
        final String selectorTxt = String.format(ctx.getResources().getString(R.string.notification_news_amount), newsList.size());
        // The time-stamped key keeps each run's notifications in their own group.
        final String uniqueKey = "GROUP_KEY_NEWS_BATCH_NOTIFICATION_" + System.currentTimeMillis();
        final NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(ctx, channelId);
        summaryBuilder.setContentTitle("NewsReader");
        summaryBuilder.setContentText("NewsReader News");
        summaryBuilder.setSmallIcon(R.drawable.notification_icon);
        summaryBuilder.setColor(ContextCompat.getColor(ctx, R.color.colorAccent));
        summaryBuilder.setVibrate(new long[]{0L});
        summaryBuilder.setAutoCancel(true);
        final NotificationCompat.Style style = new NotificationCompat.InboxStyle().setSummaryText(selectorTxt);
        summaryBuilder.setStyle(style);
        summaryBuilder.setGroup(uniqueKey);
        summaryBuilder.setGroupSummary(true);
        final Notification summaryNotification = summaryBuilder.build();

        final NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service nothing is posted. The check comes before channel setup,
        // which needs the manager.
        if (notificationManager == null) {
            AppLogger.error(null, "NotificationManager is null.");
            return;
        }

        // Channels exist only from Android O. The group is created before the channel so setGroup
        // can refer to it, and notifications on the channel are posted only after it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_GROUP_ID = ctx.getString(R.string.notification_group_content_id);
            final String CHANNEL_GROUP_NAME = ctx.getString(R.string.notification_group_content_title);
            final NotificationChannelGroup group = new NotificationChannelGroup(CHANNEL_GROUP_ID, CHANNEL_GROUP_NAME);
            notificationManager.createNotificationChannelGroup(group);

            NotificationChannel mChannel = new NotificationChannel(
                channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setGroup(CHANNEL_GROUP_ID);
            notificationManager.createNotificationChannel(mChannel);
        }

        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ctx);
        for (NewsItem item : newsList) {

            // Notification id derived from the news id with a djb2-style hash.
            final String newsId = item.id;
            // Example: for id "ab", getNumericValue gives 10 and 11, so hash = 5381*33+10 =
            // 177583, then 177583*33+11 = 5860250. Characters without a numeric value add -1, and
            // the long wraps silently on long ids.
            long hash = 5381L;
            final int length = newsId.length();
            for (int i = 0; i < length; i++) {
                hash = hash + (hash << 5) + Character.getNumericValue(newsId.charAt(i));
            }
            // The cast keeps only the low 32 bits. An equal result makes notify replace the
            // earlier notification that has the same id.
            final int uniqueId = (int) hash;
            final ImageRequestBuilder<Bitmap> imageRequest = Nda.glide(ctx).asBitmap();
            imageRequest.load(item.imageUrl);
            // get() blocks this worker thread until the image loads, one item at a time. On
            // interruption or load failure, bitmap stays null and the notification has no large
            // icon.
            final Future future = imageRequest.submit();
            Bitmap bitmap = null;
            try {
                bitmap = (Bitmap) future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            final NotificationCompat.Builder notification = new NotificationCompat.Builder(ctx, channelId);
            notification.setSmallIcon(R.drawable.notification_icon);
            notification.setColor(ContextCompat.getColor(ctx, R.color.colorAccent));
            notification.setContentTitle(ctx.getResources().getString(R.string.app_name));
            notification.setContentText(item.title);
            // The hashed id is also handed to NewsImageHelper.buildNewsPendingIntent.
            notification.setContentIntent(NewsImageHelper.buildNewsPendingIntent(ctx, item, uniqueId));
            notification.setLargeIcon(bitmap);
            notification.setVibrate(new long[]{0L});
            notification.setAutoCancel(true);
            notification.setGroup(uniqueKey);
            notificationManagerCompat.notify(uniqueId, notification.build());
        }
        // The summary goes last with the fixed id 1234, so a later run replaces the previous run's
        // summary.
        notificationManagerCompat.notify(1234, summaryNotification);
    }
}
