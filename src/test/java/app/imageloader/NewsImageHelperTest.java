/*
 * Tests notification and image loading under Robolectric against the Home rule's local server,
 * using NewsImageHelper and NewsNotificationTask. The tests check the notifications these post and
 * the tap intents those notifications carry. They also check that Glide requests made for a view
 * return an ImageRequestManager and fill an ImageView. setUp reads the server URL and the
 * application from the rule, and item builds NewsItems whose link and image point at that server.
 * posted waits for a notification id to appear before returning it, and assertOpens checks the
 * two-intent stack that a tap launches.
 */
package app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.monster.net.NewsItem;

import com.bumptech.glide.Glide;
import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;
import com.dravarex.monster.MainActivity;
import com.dravarex.monster.ReadNewsListActivity;
import com.dravarex.monster.SettingActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FEED-18 notification builders and their tap intents; FEED-19 an image through Glide.with(view). */
@RunWith(RobolectricTestRunner.class)
public class NewsImageHelperTest {

    @Rule
    public final Home home = new Home();
    private Application app;
    private NotificationManager notifications;
    private String server;

    @Before
    public void setUp() {
        // The base URL is read once per test so that every item's link and image resolve on the
        // local server.
        server = home.server.url();
        app = home.app;
        // Posted notifications are queried through the Robolectric shadow of this manager.
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * Only the id and image vary, and the title and description are built from the id, so id "p1"
     * gives "Title p1" and "Description of p1"; the image may be null, as it is for "g2".
     */
    private NewsItem item(String id, String image) {
        return new NewsItem(id, "Title " + id, "Channel", "Description of " + id, image,
                server + "/www.newsreader.example/article/" + id + ".html", "", 0, "c", null, null);
    }

    /**
     * Posting happens off the calling thread, so this polls with Idle.until and fails the
     * assertion if the id never appears rather than returning null.
     */
    private Notification posted(int id) {
        assertTrue(Idle.until(() -> shadowOf(notifications).getNotification(id) != null));
        return shadowOf(notifications).getNotification(id);
    }

    /** The tap opens MainActivity, then the reader on the one notified item. */
    private void assertOpens(Notification notification, NewsItem item, int requestCode) {
        // Every call here passes the notification id as the request code, so each notification
        // keeps its own pending intent.
        assertEquals(requestCode, shadowOf(notification.contentIntent).getRequestCode());
        // The saved intents form a back stack: index 0 is the main activity and index 1 is the
        // reader launched on top of it.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        // This compares the flags for exact equality, so any extra flag on the first intent fails
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, intents[0].getFlags());
        Intent read = intents[1];
        assertEquals(ReadNewsListActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("notification", read.getStringExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE"));
        assertEquals(item.id, read.getStringExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE_KEY"));
        // The reader is handed a list holding only the notified item, so its index is 0.
        assertEquals(0, read.getIntExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_INDEX", -1));
        assertEquals(item, read.getParcelableExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_PENDING_NEWS"));
    }

    @Test
    public void notificationsShowPictureBigTextOrAGroupAndOpenTheItem() {
        // A served image yields big-picture style under id 1232.
        NewsItem pictured = item("p1", server + "/img/3366cc.png");
        NewsImageHelper.preloadNewsImage(app, pictured);
        Notification picture = posted(1232);
        assertEquals("Title p1", picture.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        assertOpens(picture, pictured, 1232);
        // Creating the "news" channel during the first post must also place it in "news_group".
        assertEquals("news_group", notifications.getNotificationChannel("news").getGroup());

        // The cancel ensures posted(1232) waits for the new notification instead of finding the
        // old one.
        notifications.cancelAll();
        // The server does not serve this path, so the same id 1232 is posted without a picture and
        // uses the description as summary text.
        NewsImageHelper.preloadNewsImage(app, item("p2", server + "/img/missing.png"));
        Notification withoutImage = posted(1232);
        assertNull(withoutImage.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Description of p2", withoutImage.extras.getString(Notification.EXTRA_SUMMARY_TEXT));

        NewsItem text = item("t1", server + "/img/cc3366.png");
        // This path posts under id 1233 in big-text style, with the image as the large icon.
        NewsImageHelper.prefetchItemImage(app, text);
        Notification bigText = posted(1233);
        assertEquals("Description of t1", bigText.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertNotNull(bigText.getLargeIcon());
        assertOpens(bigText, text, 1233);

        // The group: one notification per item (id from the item id's hash), then the summary.
        notifications.cancelAll();
        NewsItem first = item("12", server + "/img/33cc66.png");
        // Two items, one without an image, should give three notifications: one member for each
        // item plus the summary under 1234.
        new NewsNotificationTask(app, Arrays.asList(first, item("g2", null))).start();
        Notification summary = posted(1234);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // The summary counts the items handed to the task, which is 2 here.
        assertEquals("2 new stories", summary.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        // The member for item "12" is looked up by its expected id, which the assertOpens call
        // below also expects as its request code.
        Notification member = shadowOf(notifications).getNotification(5859944);
        assertEquals(summary.getGroup(), member.getGroup());
        assertEquals("Title 12", member.extras.getString(Notification.EXTRA_TEXT));
        assertOpens(member, first, 5859944);
        // Three means two members plus the summary, so the imageless "g2" item still got its own
        // notification.
        assertEquals(3, shadowOf(notifications).size());
    }

    @Test
    public void glideWithTheViewLoadsAServedPngIntoAnImageView() {
        // A real activity window lets the view be laid out at 64 by 64, so Glide has a target
        // size.
        SettingActivity activity = home.start(SettingActivity.class, null).get();
        ImageView view = new ImageView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(64, 64));

        // Glide.with(view) must return the app's ImageRequestManager, so that the load goes
        // through it.
        assertTrue(Glide.with(view) instanceof ImageRequestManager);
        // The wait below passes only once the drawable is a BitmapDrawable whose bitmap is 64
        // wide, matching the view's layout size.
        NewsImageHelper.loadImage(server + "/img/3366cc.png", view);

        // the placeholder first, then the served picture at the view's size
        assertTrue(Idle.until(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64));
    }
}
