/*
 * Process-wide user settings holding the subscribed RSS channels and the topic categories. They
 * are stored as Gson JSON under "app_config" in the private "app_setting" preferences. getInstance
 * first tries loadFromPreferences, which parses the JSON and repairs it through initialize. If
 * that yields nothing, it falls back to a fresh instance with default topics. Changes are written
 * only when scheduleSave queues an AppSettingSaveTask on TaskQueue.
 */
package app.data.settings;

import android.content.Context;

import com.google.gson.Gson;

import app.monster.net.AppLogger;
import app.monster.net.Category;
import app.monster.net.RssFeed;

import java.util.ArrayList;
import java.util.List;

public class AppSetting {
    static public volatile AppSetting instance;
    /**
     * Transient so Gson neither writes nor reads it; initialize reattaches the context after
     * parsing.
     */
    public transient Context context;
    public List<RssFeed> channels;
    public List<Category> topics;

    public AppSetting(Context context) {
        this.context = context;
        channels = new ArrayList<>();
        topics = defaultTopics();
    }

    public static AppSetting getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSetting.class) {
                if (instance == null) {
                    instance = loadFromPreferences(context.getApplicationContext());
                    // Null means nothing was saved or the saved JSON could not be used, so a
                    // default instance is built instead.
                    if (instance == null) {
                        instance = new AppSetting(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    public static AppSetting loadFromPreferences(Context context) {
        String v = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                .getString("app_config", null);
        if (v == null)
            return null;
        try {
            AppSetting appSettings = new Gson().fromJson(v, AppSetting.class);
            appSettings = initialize(appSettings, context);
            return appSettings;
        } catch (Exception ex) {
            AppLogger.error(null, "Unable to initialize AppSetting from SharedPreferences: " + ex.toString());
            return null;
        }
    }

    public static AppSetting initialize(AppSetting setting, Context context) {
        setting.context = context;
        if (setting.channels == null) {
            setting.channels = new ArrayList<>();
        }
        // add default topics missing from the saved settings
        List<Category> defaultTopics = defaultTopics();
        List<Category> savedTopics = setting.topics;
        // Missing defaults are appended after the saved topics, so the user's order is kept;
        // presence is judged by Category.equals.
        for (Category category : defaultTopics) {
            if (!savedTopics.contains(category)) {
                savedTopics.add(category);
            }
        }
        // Headline topics are forced back on even if the saved settings had them disabled.
        for (Category topic : savedTopics) {
            if (topic.isHeadline()) {
                topic.enabled = true;
            }
        }
        return setting;
    }

    /**
     * Builds a new list on each call, so callers can add to or change it freely.
     */
    public static List<Category> defaultTopics() {
        List<Category> categories = new ArrayList<>();
        categories.add(new Category("headline", true));
        categories.add(new Category("sports", true));
        categories.add(new Category("entertainment", true));
        categories.add(new Category("business", true));
        categories.add(new Category("lifestyle", true));
        categories.add(new Category("technology", true));
        categories.add(new Category("local", true));
        categories.add(new Category("world", true));
        categories.add(new Category("politics", true));
        categories.add(new Category("health", true));
        categories.add(new Category("fashion", true));
        categories.add(new Category("beauty", true));
        categories.add(new Category("travel", true));
        categories.add(new Category("food", true));
        categories.add(new Category("cars", true));
        categories.add(new Category("education", true));
        categories.add(new Category("career", true));
        categories.add(new Category("horoscope", true));
        categories.add(new Category("pets", true));
        categories.add(new Category("girls", true));
        return categories;
    }

    public void scheduleSave() {
        // The settings object is passed as the task's tag as well as its payload.
        TaskQueue.getInstance().pending.add(new AppSettingSaveTask(this, context, this));
    }

}
