/*
 * Keeps the user's bookmarks and recently read news items as a singleton. The singleton is read
 * from the "profile_records" preferences as Gson JSON and written back through SaveProfileTask on
 * the shared TaskQueue. Changes made by addBookmark, removeBookmark and recordRead stay in memory
 * until scheduleSave queues a save, and bookmark changes post a Result with code 0 on the default
 * EventBus.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.monster.net.UserLog;

public class ReadRecords {
    public static volatile ReadRecords instance;

    public static final EventBus eventBus = EventBus.getDefault();
    public transient Context context;
    public List<NewsItem> bookmarks;
    public List<NewsItem> readItems;
    public List<NewsItem> recentItems;

    public ReadRecords(Context context) {
        this.context = context;
        bookmarks = new ArrayList<>();
        readItems = new ArrayList<>();
        recentItems = new ArrayList<>();
    }

    public static ReadRecords getInstance(Context context) {
        if (instance == null) {
            synchronized (ReadRecords.class) {
                if (instance == null) {
                    instance = loadFrom(context.getApplicationContext());
                    if (instance == null) {
                        instance = new ReadRecords(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    public static ReadRecords loadFrom(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("profile_records", Context.MODE_PRIVATE);
        String recordsJson = sharedPreferences.getString("read_records", null);
        if (recordsJson == null) {
            // Nothing stored yet; getInstance then starts with empty lists.
            return null;
        }
        try {
            ReadRecords records = new Gson().fromJson(recordsJson, ReadRecords.class);
            // context is transient, so Gson neither writes nor restores it and it must be set
            // again here.
            records.context = context;
            // JSON lacking a list leaves the field null, so each is replaced by an empty list.
            if (records.bookmarks == null) {
                records.bookmarks = new ArrayList<>();
            }
            if (records.readItems == null) {
                records.readItems = new ArrayList<>();
            }
            if (records.recentItems == null) {
                records.recentItems = new ArrayList<>();
            }
            return records;
        } catch (Exception e) {
            AppLogger.error(null, "Unable to initialize ProfileReadRecordsManager from SharedPreferences: " + e.toString());
            // Any parse failure is logged and treated like missing data, so getInstance falls back
            // to empty records.
            return null;
        }
    }

    public void addBookmark(NewsItem bookmark) {
        if (!bookmarks.contains(bookmark)) {
            // A copy is stored at index 0, keeping bookmarks newest first.
            bookmarks.add(0, bookmark.copy());
        }
        // The event and the bookmark user-log entry are produced even when the item was already
        // bookmarked.
        eventBus.post(new Result(0));
        UserLogManager.getInstance(context).records.add(
                new UserLog(
                        new UserLog.Action("bookmark", null),
                        new UserLog.Target("rss", bookmark.id)));
    }

    public void removeBookmark(NewsItem bookmark) {
        bookmarks.remove(bookmark);
        eventBus.post(new Result(0));
    }

    public boolean recordRead(NewsItem newsItem) {
        if (recentItems == null) {
            recentItems = new ArrayList<>();
        }
        // A repeat read leaves the list order unchanged instead of moving the item to the front.
        boolean duplicate = recentItems.contains(newsItem);
        if (!duplicate) {
            recentItems.add(0, newsItem);
        }
        // Caps the list at the 20 newest entries: with 20 stored, a new read makes 21 and
        // subList(20, 21) drops the oldest.
        if (recentItems.size() > 20) {
            List<NewsItem> recentItems = this.recentItems;
            recentItems.subList(20, recentItems.size()).clear();
        }
        return !duplicate;
    }

    public boolean isBookmarked(NewsItem newsItem) {
        return bookmarks != null && bookmarks.contains(newsItem);
    }

    public void scheduleSave() {
        Context context = this.context;
        TaskQueue inst = TaskQueue.getInstance();
        // Using this object as the key means several saves queued before one flush collapse into a
        // single write, and the JSON reflects the state at flush time, not at scheduling time.
        SaveProfileTask task = new SaveProfileTask(this, context, this);
        inst.pending.add(task);
    }
}
