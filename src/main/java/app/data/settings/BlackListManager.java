/*
 * Process-wide set of Blockable rules that hide news items, stored as a JSON array under
 * "black_list_key" in the "black_list" preferences. loadFromPreferences parses that array and
 * discards expired rules. getInstance(Context) falls back to an empty set when nothing usable is
 * stored. addToBlackList adds a BlackNews rule for an item's id and records a "dislike" UserLog.
 * isBlocked and removeBlocked test items against every rule. scheduleSave queues a
 * BlackListSaveTask, which writes the set back using the same static gson.
 */
package app.data.settings;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.imageloader.PolymorphicSerializer;
import app.monster.net.AppLogger;
import app.monster.net.BlackNews;
import app.monster.net.Blockable;
import app.monster.net.NewsItem;
import app.monster.net.UserLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class BlackListManager {
    public static final Gson gson;
    static public volatile BlackListManager instance;

    static {
        GsonBuilder b = new GsonBuilder();
        // PolymorphicSerializer is registered for Blockable so that array elements of different
        // Blockable subtypes go through it when read and written.
        b.registerTypeAdapter(Blockable.class, new PolymorphicSerializer());
        gson = b.create();
    }

    public Set<Blockable<NewsItem>> blackList;
    public transient Context context;

    public BlackListManager(Context context, Blockable<NewsItem>[] list) {
        this.context = context;
        // A HashSet drops duplicate rules according to Blockable.equals and hashCode.
        blackList = new HashSet<>(Arrays.asList(list));
    }

    public static BlackListManager getInstance() {
        if (instance == null) {
            synchronized (BlackListManager.class) {
                if (instance == null) {
                    return instance;
                }
            }
        }
        return instance;
    }

    public static BlackListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BlackListManager.class) {
                if (instance == null) {
                    instance = loadFromPreferences(context.getApplicationContext());
                    if (instance == null) {
                        instance = new BlackListManager(context.getApplicationContext(), new Blockable[] {});
                    }
                    // Runs only on the call that creates the instance, logging each loaded rule
                    // once.
                    Iterator<Blockable<NewsItem>> iterator = instance.blackList.iterator();
                    AppLogger.config(null, "BlackList log:");
                    while (iterator.hasNext()) {
                        Blockable<NewsItem> a = iterator.next();
                        AppLogger.error(null, a.toString());
                    }
                }
            }
        }
        return instance;
    }

    public static BlackListManager loadFromPreferences(Context context) {
        String v = context.getSharedPreferences("black_list", Context.MODE_PRIVATE).getString("black_list_key", null);
        if (v == null) {
            return null;
        }
        try {
            Blockable[] list = gson.fromJson(v, Blockable[].class);
            BlackListManager blackListManager = new BlackListManager(context, list);
            // drop expired entries
            Iterator<Blockable<NewsItem>> iterator = blackListManager.blackList.iterator();
            while (iterator.hasNext()) {
                Blockable<NewsItem> a = iterator.next();
                // Expiry is checked only here at load time, so a rule that expires later stays
                // active until the next load.
                if (a.isExpired()) {
                    iterator.remove();
                }
            }
            return blackListManager;
        } catch (Exception ex) {
            AppLogger.logger.log(Level.SEVERE,
                    "Unable to initialize BlackListManager from SharedPreferences: " + ex.toString(), (Throwable) null);
            return null;
        }
    }

    public void addToBlackList(NewsItem item) {
        if (blackList == null) {
            blackList = new HashSet<>();
        }
        // Only updates memory; nothing is saved until scheduleSave is called.
        blackList.add(new BlackNews(item.id));
        UserLogManager.getInstance(context).records.add(
                new UserLog(new UserLog.Action("dislike", null), new UserLog.Target("rss", item.id)));
    }

    public boolean isBlocked(NewsItem v) {
        if (blackList == null) {
            return false;
        }
        // Linear scan over every rule; the first match is enough to report the item as blocked.
        for (Blockable<NewsItem> blocked : blackList) {
            if (blocked.matches(v)) {
                return true;
            }
        }
        return false;
    }

    public void removeBlocked(List<NewsItem> input) {
        if (blackList == null || input == null) {
            return;
        }
        Iterator<NewsItem> iterator = input.iterator();
        // The label lets the loop move straight on to the next item once a rule has removed the
        // current one, so iterator.remove is not called twice for the same element. The list
        // passed in must support Iterator.remove.
        o:
        while (iterator.hasNext()) {
            NewsItem v = iterator.next();
            for (Blockable<NewsItem> blocked : blackList) {
                if (blocked.matches(v)) {
                    iterator.remove();
                    continue o;
                }
            }
        }
    }

    public void scheduleSave() {
        TaskQueue.getInstance().pending.add(new BlackListSaveTask(this, context, this));
    }

}
