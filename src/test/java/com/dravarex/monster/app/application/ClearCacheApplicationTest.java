/*
 * Checks what the application object does at process start, when the app goes to the background
 * and comes back, and under memory pressure, with each step triggered the way Android triggers it.
 * Start-up takes the channel from a fake system content provider, a default preference or the
 * device manufacturer, and schedules the notification job. Going to the background either uploads
 * the pending user events to the fake server and clears their saved copy, or saves them for a
 * later process, depending on how long ago events were last sent. Memory callbacks are checked
 * through Glide's memory cache.
 */
package com.dravarex.monster.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentCallbacks2;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import app.data.settings.AdManager;
import app.data.settings.LocaleManager;
import app.data.settings.TaskQueue;
import app.data.settings.UserLogManager;
import app.imageloader.CacheProvider;
import app.monster.net.UserLog;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.signature.ObjectKey;
import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;
import com.dravarex.monster.SettingActivity;
import com.dravarex.monster.notification.NewsNotificationJobService;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import news.channel.ChannelManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** APP-1 to APP-4: start-up, background, foreground and memory pressure, as Android calls them. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheApplicationTest {

    /** The system's channel provider, content://com.idroi.channelprovider. */
    public static class ChannelProvider extends ContentProvider {
        /**
         * Static, so each test can set the rows before registering the provider, and every query
         * returns whatever was set last; the default is no rows.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are channel_id then customer_id, which the application reads as the
            // channel id and the channel name.
            MatrixCursor cursor = new MatrixCursor(new String[] {"channel_id", "customer_id"});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public final Home home = new Home();
    private ClearCacheApplication app;
    private JobScheduler jobs;
    private SharedPreferences userLog;

    @Before
    public void setUp() {
        app = (ClearCacheApplication) home.app;
        jobs = app.getSystemService(JobScheduler.class);
        userLog = app.getSharedPreferences("user_log", 0);
    }

    /** A new process: the singletons start empty and the system calls onCreate. */
    private void startProcess() {
        // Clearing the singleton makes onCreate build the channel again instead of reusing the one
        // from an earlier call.
        ChannelManager.instance = null;
        // Cancelling first means that a pending job afterwards can only have been scheduled by
        // this onCreate.
        jobs.cancelAll();
        app.onCreate();
    }

    private UserLogManager logWithOneRecord(long lastSent) {
        UserLogManager log = UserLogManager.getInstance(app);
        Bundle extras = new Bundle();
        extras.putString("newsListType", "headline");
        extras.putInt("duration", 7);
        log.records.add(new UserLog(new UserLog.Action("click", extras), new UserLog.Target("rss", "n1")));
        // The caller chooses lastSent, which decides whether the upload interval has passed when
        // the app goes to the background: two hours ago uploads, one minute ago does not.
        log.lastSent = lastSent;
        return log;
    }

    @Test
    public void startUpTakesTheLastProviderRowMarksABadSignatureAndSchedulesTheJob() {
        // With two rows the later one wins: c2 and u2 are expected, not c1 and u1.
        ChannelProvider.rows = new String[][] {{"c1", "u1"}, {"c2", "u2"}};
        Robolectric.setupContentProvider(ChannelProvider.class, "com.idroi.channelprovider");
        SigningInfo signing = new SigningInfo();
        // The package's signing info is replaced by a single three-byte signature, after which the
        // channel id is expected to carry the " INV SIG!" suffix.
        shadowOf(signing).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;

        startProcess();

        assertEquals("c2 INV SIG!", ChannelManager.peekInstance().channelId);
        assertEquals("u2", ChannelManager.peekInstance().channelName);
        // 3345 is the job id the foreground test inspects as the notification job; start-up alone
        // must schedule it.
        assertNotNull(jobs.getPendingJob(3345));
    }

    @Test
    public void withoutProviderRowsTheChannelComesFromThePreferenceThenFromAnIkuDevice() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit rather than apply, so the value is written before onCreate reads it.
        prefs.edit().putString("ChannelId", "pref7").commit();
        startProcess();
        // No provider is registered at this point, so the preference value becomes the channel id,
        // with the same suffix.
        assertEquals("pref7 INV SIG!", ChannelManager.peekInstance().channelId);

        ChannelProvider.rows = new String[0][];
        Robolectric.setupContentProvider(ChannelProvider.class, "com.idroi.channelprovider");
        prefs.edit().remove("ChannelId").commit();
        // Once the manufacturer matches the string the application checks for, the manufacturer
        // itself becomes the channel id and the name is left empty.
        ShadowBuild.setManufacturer("IKU");
        startProcess();
        assertEquals("IKU INV SIG!", ChannelManager.peekInstance().channelId);
        assertEquals("", ChannelManager.peekInstance().channelName);

        ShadowBuild.setManufacturer("other");
        startProcess();
        // With no row, no preference and another manufacturer, the id is empty apart from the
        // suffix, and the job is still scheduled.
        assertEquals(" INV SIG!", ChannelManager.peekInstance().channelId);
        assertNotNull(jobs.getPendingJob(3345));
    }

    @Test
    public void backgroundPastAnHourUploadsTheEventsAndClearsTheLog() throws Exception {
        ActivityController<SettingActivity> activity = home.start(SettingActivity.class, null);
        // The lower-case country code set here is sent upper-cased as "DE" in the batch.
        LocaleManager.getInstance(app).setCountryCode("de");
        // The AdManager must exist for an upload; the error test shows that nothing is sent once
        // it is gone.
        AdManager.getInstance(app);
        UserLogManager log = logWithOneRecord(System.currentTimeMillis() - 2 * DateUtils.HOUR_IN_MILLIS);
        // A copy saved by an earlier process must be removed after a successful upload, which is
        // checked at the end.
        userLog.edit().putString("user_log_key", "[]").commit(); // saved by an earlier process

        // Stopping the only activity is what tells the application that it went to the background.
        activity.pause().stop();

        assertTrue(Idle.until(() -> log.records.isEmpty()));
        List<String> stored = home.server.stored("evts");
        assertEquals(1, stored.size());
        JSONObject batch = new JSONObject(stored.get(0));
        assertEquals("DE", batch.getString("country"));
        assertEquals(ChannelManager.peekInstance().channelId, batch.getString("cc"));
        JSONObject event = batch.getJSONArray("data").getJSONObject(0);
        assertEquals("headline", event.getJSONObject("action").getString("newsListType"));
        assertEquals(7, event.getJSONObject("action").getInt("duration"));
        assertEquals("n1", event.getJSONObject("target").getString("id"));
        // A successful send moves lastSent to the present.
        assertTrue(System.currentTimeMillis() - log.lastSent < DateUtils.MINUTE_IN_MILLIS);
        assertTrue(Idle.until(() -> {
            // The saved key is removed on the TaskQueue, so the queue is flushed each time before
            // the preference is checked.
            TaskQueue.getInstance().flush();
            return !userLog.contains("user_log_key");
        }));
    }

    @Test
    public void backgroundWithinAnHourSavesTheLogForTheNextProcess() {
        ActivityController<SettingActivity> activity = home.start(SettingActivity.class, null);
        UserLogManager log = logWithOneRecord(System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS);

        activity.pause().stop();
        // Flushing runs the queued save, so the rebuilt log below can read it from preferences.
        TaskQueue.getInstance().flush();

        // With the singleton cleared, getInstance rebuilds the log from what the stop saved;
        // lastSent and the record's extras and target must survive the round trip.
        UserLogManager.instance = null;
        UserLogManager restored = UserLogManager.getInstance(app);
        assertEquals(log.lastSent, restored.lastSent);
        assertEquals(7, restored.records.get(0).action.extras.getInt("duration"));
        assertEquals("headline", restored.records.get(0).action.extras.getString("newsListType"));
        assertEquals("n1", restored.records.get(0).target.id);
        // Within the hour nothing is sent, and the read records are saved alongside the log.
        assertTrue(home.server.stored("evts").isEmpty());
        assertNotNull(app.getSharedPreferences("profile_records", 0).getString("read_records", null));
    }

    @Test
    public void anUploadErrorKeepsTheLogAndWithoutTheAdManagerNothingIsSent() {
        // Every event upload fails with 500 from the start.
        home.server.fail("/api2.feedapp.example/v1/evts", 500);
        ActivityController<SettingActivity> activity = home.start(SettingActivity.class, null);
        LocaleManager.getInstance(app);
        AdManager.getInstance(app);
        // A lastSent of 0 makes the upload due at once.
        UserLogManager log = logWithOneRecord(0);
        AtomicInteger queued = new AtomicInteger();
        AtomicInteger finished = new AtomicInteger();
        // Counting queue and finish events for the events URL shows how many uploads were tried
        // and when the failed one ended.
        CacheProvider.getInstance(app).addRequestEventListener((request, event) -> {
            if (!request.getUrl().contains("/evts")) {
                return;
            }
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        });

        activity.pause().stop();
        assertTrue(Idle.until(() -> finished.get() > 0));
        assertEquals(1, log.records.size());
        // After the failure the record stays and lastSent keeps 0, so the next trip to the
        // background tries again.
        assertEquals(0, log.lastSent);

        // Without an AdManager instance the second trip to the background sends nothing: queued
        // stays at 1 and the record is still held.
        AdManager.instance = null;
        activity.restart();
        activity.stop();
        assertEquals(1, queued.get());
        assertEquals(1, log.records.size());
    }

    @Test
    public void foregroundSchedulesTheNotificationJobOnce() {
        ActivityController<SettingActivity> activity = home.start(SettingActivity.class, null);
        // Cancelling after start leaves the restart as the only thing that can schedule the job.
        jobs.cancelAll();

        activity.pause().stop();
        activity.restart();

        JobInfo job = jobs.getPendingJob(3345);
        assertEquals(NewsNotificationJobService.class.getName(), job.getService().getClassName());
        // The job runs hourly, persists across reboots, needs any network, and backs off linearly
        // from 30 seconds.
        assertEquals(DateUtils.HOUR_IN_MILLIS, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertEquals(30000, job.getInitialBackoffMillis());
        assertEquals(JobInfo.BACKOFF_POLICY_LINEAR, job.getBackoffPolicy());

        activity.stop();
        activity.restart();
        // A second return to the foreground keeps the same pending JobInfo rather than replacing
        // it, and adds no other job.
        assertSame(job, jobs.getPendingJob(3345));
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void memoryPressureClearsGlideMemory() {
        Glide glide = Glide.get(app);
        // Glide keeps its memory cache in a private field, read by reflection so the test can fill
        // and measure it.
        MemoryCache cache = ReflectionHelpers.getField(glide, "memoryCache");
        // An 8 by 8 ARGB_8888 bitmap takes 8 × 8 × 4 = 256 bytes, so one stored entry makes the
        // cache size non-zero.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        cache.put(new ObjectKey("a"), BitmapResource.obtain(bitmap, glide.getBitmapPool()));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        // A moderate trim while the app is running leaves the cache intact.
        assertTrue(cache.getCurrentSize() > 0);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // TRIM_MEMORY_UI_HIDDEN, sent once the UI is no longer visible, empties the cache.
        assertEquals(0, cache.getCurrentSize());

        cache.put(new ObjectKey("b"), BitmapResource.obtain(bitmap, glide.getBitmapPool()));
        app.onLowMemory();
        // onLowMemory empties the cache as well.
        assertEquals(0, cache.getCurrentSize());
    }
}
