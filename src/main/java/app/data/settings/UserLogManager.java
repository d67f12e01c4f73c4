/*
 * Keeps an in-memory list of user log records and the time of the last successful send, as one
 * instance per process. getInstance builds that instance once. It first tries restore, which reads
 * a JSON list and a timestamp from the "user_log" preferences, and otherwise starts with an empty
 * list stamped with the current time. addDislike appends records, and onSendSuccess and
 * onSendError take the server's reply. On success the manager queues a ClearUserLogTask on the
 * shared TaskQueue, stamps lastSent and empties the list.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.monster.net.AppLogger;
import app.monster.net.UserLog;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserLogManager {
    /**
     * Saves and restores the records; action extras are Bundles, written as flat JSON objects.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Bundle.class, new BundleSerializer()).create();

    /**
     * Mutable list that addDislike appends to and onSendSuccess clears; it comes either from the
     * stored JSON or from a new ArrayList in getInstance.
     */
    public List<UserLog> records;

    /**
     * 最新发送的日志记录的时间戳。
     */
    public long lastSent;

    /**
     * Written once, under the class lock in getInstance; volatile so that a thread passing the
     * unlocked first check sees a fully built manager.
     */
    public volatile static UserLogManager instance;
    /**
     * Holds the application context when built through getInstance; transient, so Java and Gson
     * serialization leave it out.
     */
    public transient Context context;

    /**
     * Queues a clear task that holds this manager, then records the send time and drops the
     * in-memory records, so the next batch starts from an empty list.
     */
    public final void onSendSuccess(JSONObject response) {
        AppLogger.config("sendRecordsToServer onResponse: %s", response.toString());
        final TaskQueue tq = TaskQueue.getInstance();
        tq.pending.add(new ClearUserLogTask(this, "Clear", context));
        lastSent = System.currentTimeMillis();
        records.clear();
    }

    public final void onSendError(VolleyError error) {
        AppLogger.error("sendSingleRecordToServer onErrorResponse: %s", error.toString());
    }

    /**
     * Returns null both when nothing was stored and when parsing throws, which lets getInstance
     * fall back to a fresh manager. A missing timestamp defaults to the current time, so a stored
     * list of "[]" with no timestamp gives an empty list dated now.
     */
    public static UserLogManager restore(Context context) {
        SharedPreferences pref = context.getSharedPreferences("user_log", Context.MODE_PRIVATE);
        String json = pref.getString("user_log_key", null);
        if (json == null) {
            return null;
        } else {
            try {
                List<UserLog> recs = gson.fromJson(json, new UserLogListType().getType());
                long time = pref.getLong("timestamp_key", System.currentTimeMillis());
                AppLogger.config("initUserLogList from previous records");
                return new UserLogManager(context, recs, time);
            } catch (Exception e) {
                AppLogger.error("AppSettingManager has exception in getAppSettings: %s", e.toString());
                return null;
            }
        }
    }

    public UserLogManager(Context context, List<UserLog> records, long lastSent) {
        this.context = context;
        this.records = records;
        this.lastSent = lastSent;
    }

    /**
     * Builds a dislike action with no extras, aimed at the given channel id; repeated calls with
     * the same id add repeated records.
     */
    public void addDislike(String dislike) {
        UserLog newsUserLog = new UserLog(
                new UserLog.Action("dislike", null),
                new UserLog.Target("channel", dislike));
        records.add(newsUserLog);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a manager. Only the first caller's context is used, and later contexts
     * are ignored.
     */
    public static UserLogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserLogManager.class) {
                if (instance == null) {
                    UserLogManager restored = restore(context.getApplicationContext());
                    if (restored == null) {
                        restored = new UserLogManager(context.getApplicationContext(),
                            new ArrayList<UserLog>(), System.currentTimeMillis());
                    }
                    instance = restored;
                }
            }
        }
        return instance;
    }

    /**
     * Plain holder for a key, a value, a priority and a count, with no behavior of its own.
     */
    public static class LogEntry {
        public String key;
        public String value;
        public int priority;
        public int count;

        public LogEntry(String key, String value, int priority, int count) {
            this.key = key;
            this.value = value;
            this.priority = priority;
            this.count = count;
        }
    }

    /**
     * Who sends a batch of records and the time span it covers, in seconds since the epoch.
     */
    public static class UserInfo {
        public String userId;
        public String country;
        public int startTime;
        public int endTime;

        public UserInfo(String userId, String country, int startTime, int endTime) {
            this.userId = userId;
            this.country = country;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
