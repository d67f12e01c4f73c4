/*
 * Starts the news notification job service as the scheduler would, calling onStartJob with
 * hand-built JobParameters while the default time zone is shifted so the local hour falls inside
 * or outside the job's window. The first test repeats fresh runs until all three notification
 * kinds have appeared. For each kind it checks how many items were marked seen and how many
 * notifications were posted, then flushes the task queue so the read records reach shared
 * preferences. The second test covers the skip paths and shows that onStopJob cancels the running
 * fetch without finishing the job.
 */
package com.dravarex.monster.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.data.settings.TaskQueue;

import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** APP-5: the periodic news notification, started as the JobScheduler starts it. */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationJobServiceTest {

    @Rule
    public final Home home = new Home();
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = home.app;
        notifications = app.getSystemService(NotificationManager.class);
    }

    /** Moves the default time zone so that the local hour is {@code hour}. */
    private static void setLocalHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The double modulo keeps the offset in 0..23, because Java's % keeps the sign of a
        // negative left side; for hour 12 at 20 UTC, (12 - 20) % 24 = -8, then +24 and % 24 give
        // 16.
        int offset = ((hour - utc) % 24 + 24) % 24;
        // Offsets above 12 are made negative so the zone stays within -11..+12 hours; 16 becomes
        // -8, and 20 UTC minus 8 gives the wanted local 12.
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "local"));
    }

    private static JobParameters params() {
        // A fresh parameter set for each start: job id 3345, an empty PersistableBundle and
        // Bundle, every flag false and the other references null.
        return new JobParameters(null, null, 3345, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
    }

    /** 1232 picture, 1233 big text, 1234 group summary; 0 while none is posted. */
    private int kind() {
        for (int id : new int[] {1232, 1233, 1234}) {
            if (shadowOf(notifications).getNotification(id) != null) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void theJobPostsEachOfTheThreeKindsAndMarksTheItemsSeen() {
        setLocalHour(12);
        Set<Integer> kinds = new HashSet<>();
        // The service chooses the kind itself, so runs repeat until three distinct kinds are
        // collected, giving up after 40; the check after the loop fails if 40 runs were not
        // enough.
        for (int run = 0; run < 40 && kinds.size() < 3; run++) {
            // Clears what earlier runs left, so the seen count and the notification count below
            // measure this run alone.
            ReadRecords.getInstance(app).recentItems.clear();
            notifications.cancelAll();
            // A service built and created afresh each run, so getIsJobFinished reflects this run
            // only.
            NewsNotificationJobService service = Robolectric.buildService(NewsNotificationJobService.class).create().get();

            // True tells the scheduler the work goes on in the background until jobFinished is
            // called.
            assertTrue(service.onStartJob(params()));

            // Waits for both the finish call and a posted notification, since the service finishes
            // the job from its background work.
            assertTrue(Idle.until(() -> shadowOf(service).getIsJobFinished() && kind() != 0));
            // The finish call asked for no reschedule.
            assertFalse(shadowOf(service).getIsRescheduleNeeded());
            int kind = kind();
            kinds.add(kind);
            int seen = ReadRecords.getInstance(app).recentItems.size();
            // The group summary marks four items seen; each single-item kind marks one.
            assertEquals(kind == 1234 ? 4 : 1, seen);
            // Five notifications remain in the group case and one for the other kinds.
            assertEquals(kind == 1234 ? 5 : 1, shadowOf(notifications).size());
        }
        assertEquals(3, kinds.size());
        // Flushes queued work so the read records are written before the preferences are read
        // back.
        TaskQueue.getInstance().flush();
        assertNotNull(app.getSharedPreferences("profile_records", 0).getString("read_records", null));
    }

    @Test
    public void theJobSkipsOutsideItsHoursOrWithTheSwitchOffAndStopsOnRequest() {
        // One service instance serves all three starts below.
        NewsNotificationJobService service = Robolectric.buildService(NewsNotificationJobService.class).create().get();
        // Hour 3 is outside the job's hours, so onStartJob returns false and no work begins.
        setLocalHour(3);
        assertFalse(service.onStartJob(params()));
        setLocalHour(12);
        // commit() writes synchronously, so the next start already sees the switch off.
        LocaleManager.getPreferences(app).edit().putBoolean("pref_notification", false).commit();
        assertFalse(service.onStartJob(params()));
        // Neither skipped start created a fetch task.
        assertNull(service.newsTask);

        LocaleManager.getPreferences(app).edit().putBoolean("pref_notification", true).commit();
        // With the switch back on at noon, the start begins a fetch.
        assertTrue(service.onStartJob(params()));
        // onStopJob cancels the fetch and returns false, asking for no reschedule.
        assertFalse(service.onStopJob(params()));
        AsyncTask<?, ?, ?> fetch = service.newsTask;
        assertTrue(fetch.isCancelled());
        // Waits for the cancelled task to reach FINISHED; after that the job is still not marked
        // finished, so a stopped job does not call jobFinished.
        assertTrue(Idle.until(() -> fetch.getStatus() == AsyncTask.Status.FINISHED));
        assertFalse(shadowOf(service).getIsJobFinished());
    }
}
