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

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;

import b.i.b.a_2;

import c.b.a.g.h_2;
import c.d.b.a.h.a.Nda;

import com.dravarex.monster.MainActivity;
import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import java.util.logging.Level;

public class NewsImageHelper {

    public static boolean isActivityUsable(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static void loadColorImage(int id, ImageView imageView, int width, int height, h_2 options) {
        if(imageView == null || isActivityUsable(imageView.getContext())) {
            return;
        }

        ColorDrawable colorDrawable = new ColorDrawable(imageView.getContext().getResources().getColor(id));
        ImageRequestBuilder<Drawable> builder = ((ImageRequestBuilder<Drawable>) Nda.b(imageView)
                .c()
                .a(colorDrawable))
                .override(width, height);

        (options != null ? builder.a_6(options) : builder).a(imageView);
    }

    public static void preloadNewsImage(Context context, NewsItem item) {
        ImageRequestBuilder<Bitmap> builder = Nda.c(context).b();
        builder.load(item.imageUrl);
        PreloadNewsImageListener listener = new PreloadNewsImageListener(context, item);
        builder.G = null;
        builder.a(listener);
        builder.o();
    }

    public static void showNewsNotification(Context context, NewsItem item, Bitmap bitmap) {
        String channelId = context.getString(R.string.notification_channel_news_id);
        String channelName = context.getString(R.string.notification_channel_news_title);
        b.i.a.n style;
        if(bitmap != null) {
            b.i.a.j bigPictureStyle = new b.i.a.j();
            style = bigPictureStyle;
            bigPictureStyle.e = bitmap;
            bigPictureStyle.f = null;
            bigPictureStyle.g = true;
        } else {
            style = new b.i.a.k();
            style.c = b.i.a.l.a((CharSequence) item.description);
            style.d = true;
        }
        b.i.a.l builder = new b.i.a.l(context, channelId);
        builder.O.icon = R.drawable.notification_icon;
        builder.C = a_2.a(context, R.color.colorAccent);
        builder.c(item.title);
        builder.a(bitmap);
        builder.f = buildNewsPendingIntent(context, item, 1232);
        builder.O.vibrate = new long[] {0};
        builder.a(true);
        builder.a(style);
        Notification notification = builder.a();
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

            new b.i.a.q(context).a(1232, notification);
        }
    }

    public static void showBigNewsNotification(Context context, NewsItem item, Bitmap bitmap) {
        String channelId = context.getString(R.string.notification_channel_news_id);
        String channelName = context.getString(R.string.notification_channel_news_title);
        String shortDescription = item.description == null ? "" : item.description.substring(0, Math.min(item.description.length(), 100));
        b.i.a.l builder = new b.i.a.l(context, channelId);
        builder.O.icon = R.drawable.notification_icon;
        builder.C = a_2.a(context, R.color.colorAccent);
        builder.c(item.title);
        builder.b(shortDescription);
        builder.a(bitmap);
        builder.f = buildNewsPendingIntent(context, item, 1233);
        builder.O.vibrate = new long[] {0};
        builder.a(true);
        b.i.a.k bigTextStyle = new b.i.a.k();
        bigTextStyle.a(item.description);
        builder.a(bigTextStyle);
        Notification notification = builder.a();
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

            new b.i.a.q(context).a(1233, notification);
        }
    }

    public static PendingIntent buildNewsPendingIntent(Context context, NewsItem item, int id) {
        Intent readIntent = ReadNewsListActivity
                .createIntentForList(context, "notification", item.id, 0, item, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivities(context, id, new Intent[] {
            MainActivity.createIntent(context, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
            readIntent
        }, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static public void loadImage(String imageUrl, ImageView newsImage) {
        loadImageInto(imageUrl, newsImage, R.drawable.image_placeholder, 0);
    }

    static public void loadImageInto(String imageUrl, ImageView newsImage, int placeholder, int error) {
        if(newsImage == null || isActivityUsable(newsImage.getContext())) {
            return;
        }
        if (imageUrl == null) {
            AppLogger.logger.log(Level.WARNING, "Cannot load image with null url", (Throwable) null);
            newsImage.setImageDrawable(null);
        } else {
            ((ImageRequestBuilder) Nda.b(newsImage)
                    .c()
                    .a(imageUrl))
                    .diskCacheStrategy(c.b.a.c.b.r.c_4)
                    .placeholder(placeholder)
                    .error(error)
                    .dontAnimate()
                    .a(newsImage);
        }
    }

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

    static public void prefetchItemImage(Context context, NewsItem item) {
        ImageRequestBuilder<Bitmap> builder = Nda.c(context).b();
        builder.load(item.imageUrl);
        PrefetchItemImageListener listener = new PrefetchItemImageListener(context, item);
        builder.G = null;
        builder.a(listener);
        builder.o();
    }
}
