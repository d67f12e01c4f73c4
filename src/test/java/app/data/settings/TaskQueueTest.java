/*
 * Checks that settings, bookmarks, read history, block lists and behavior scores saved through
 * TaskQueue survive a simulated restart, and that queued tasks sharing a key and sub-key collapse
 * to the latest. Saves are written by flushing the queue. Singletons are then nulled so the next
 * getInstance reloads from shared preferences, and the reloaded values are compared with what was
 * saved.
 */
package app.data.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.monster.net.BlackChannel;
import app.monster.net.NewsItem;
import app.monster.net.RssFeed;

import com.dravarex.monster.Home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** APP-16: settings and records saved through the TaskQueue and loaded back by the next process. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    @Rule
    public final Home home = new Home();

    /** What a new process starts with: no instance yet, so the next getInstance loads from prefs. */
    private static void restartSingletons() {
        AppSetting.instance = null;
        ReadRecords.instance = null;
        BlackListManager.instance = null;
        // The observer is unregistered from the default EventBus before being dropped, so the old
        // instance stops receiving events next to the reloaded one.
        if (UserBehaviorObserver.instance != null) {
            EventBus.getDefault().unregister(UserBehaviorObserver.instance);
        }
        UserBehaviorObserver.instance = null;
    }

    private static NewsItem item(String id, String channel) {
        // Each item carries the codes 1, 14 and 1402; the score under 1402 is read after the
        // impression and compared after reload.
        return new NewsItem(id, "T" + id, "C", "D", null, "http://127.0.0.1/" + id, "", 0, channel, null,
                new JSONArray(Arrays.asList("1", "14", "1402")));
    }

    @Test
    public void savedSettingsAndRecordsAreLoadedByTheNextProcess() throws Exception {
        AppSetting setting = AppSetting.getInstance(home.app);
        setting.channels.add(new RssFeed("f1", "Feed", "http://127.0.0.1/feeds.example/a.rss", true));
        setting.topics.get(1).enabled = false;
        setting.scheduleSave();
        ReadRecords records = ReadRecords.getInstance(home.app);
        records.addBookmark(item("b1", "c1"));
        records.recordRead(item("r1", "c1"));
        records.scheduleSave();
        BlackListManager blackList = BlackListManager.getInstance(home.app);
        blackList.addToBlackList(item("x1", "c1"));
        blackList.blackList.add(new BlackChannel("c9"));
        blackList.scheduleSave();
        UserBehaviorObserver.getInstance(home.app).recordImpression(item("i1", "c1"), 6000);
        double score = UserBehaviorObserver.getInstance(home.app).scores9.get("1402");

        // Flushing runs the scheduled saves at once; the block list JSON is expected to store each
        // entry's class name so the channel entry can be rebuilt.
        TaskQueue.getInstance().flush();
        assertTrue(home.app.getSharedPreferences("black_list", 0).getString("black_list_key", "")
                .contains("\"CLASSNAME\":\"app.monster.net.BlackChannel\""));
        restartSingletons();

        AppSetting loaded = AppSetting.getInstance(home.app);
        assertEquals("http://127.0.0.1/feeds.example/a.rss", loaded.channels.get(0).url.toString());
        assertFalse(loaded.topics.get(1).enabled);
        assertEquals("b1", ReadRecords.getInstance(home.app).bookmarks.get(0).id);
        assertEquals("r1", ReadRecords.getInstance(home.app).recentItems.get(0).id);
        // The blocked item matches by id even under another channel, and any item in blocked
        // channel c9 matches.
        assertTrue(BlackListManager.getInstance(home.app).isBlocked(item("x1", "c2")));
        assertTrue(BlackListManager.getInstance(home.app).isBlocked(item("y1", "c9")));
        assertEquals(score, UserBehaviorObserver.getInstance(home.app).scores9.get("1402"), 0);
    }

    @Test
    public void theLatestTaskForAKeyAndSubKeyWins() {
        List<String> ran = new ArrayList<>();
        TaskQueue queue = TaskQueue.getInstance();
        // Three tasks go straight into pending; of the two with key k and sub-key s only the later
        // one runs, the one with sub-key t runs too, and flush leaves pending empty.
        queue.pending.add(task("k", "s", "first", ran));
        queue.pending.add(task("k", "t", "other", ran));
        queue.pending.add(task("k", "s", "latest", ran));

        queue.flush();

        assertEquals(2, ran.size());
        assertTrue(ran.containsAll(Arrays.asList("latest", "other")));
        assertTrue(queue.pending.isEmpty());
    }

    /**
     * Builds a task that records its name when executed.
     */
    private static TaskQueue.Task task(String key, String subKey, String name, List<String> ran) {
        return new TaskQueue.Task(key, subKey) {
            @Override
            public void execute() {
                ran.add(name);
            }
        };
    }
}
