/*
 * When flushed, logs and stores the UserLogManager's records as JSON under "user_log_key" and its
 * lastSent value under "timestamp_key" in the "user_log" preferences, using the manager's shared
 * Gson. A ClearUserLogTask with the same key and sub-key queued later in the same flush window
 * replaces this task.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.imageloader.SharedPrefsCompat;

import app.monster.net.AppLogger;

import com.google.gson.Gson;

public final class SaveUserLogTask extends TaskQueue.Task {

    public final Context context;
    public final UserLogManager userLogs;

    public SaveUserLogTask(Object key, Object subKey, Context context, UserLogManager userLogs) {
        super(key, subKey);
        this.context = context;
        this.userLogs = userLogs;
    }

    @Override
    public void execute() {
        AppLogger.config(null, "save user logs");
        SharedPreferences.Editor editor = context.getSharedPreferences("user_log", Context.MODE_PRIVATE).edit();
        editor.putString("user_log_key", UserLogManager.gson.toJson(userLogs.records));
        editor.putLong("timestamp_key",userLogs.lastSent);
        SharedPrefsCompat.applyEditor(editor);
    }
}
