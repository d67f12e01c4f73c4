/*
 * Queued task that, when the TaskQueue flushes it, logs and then empties every entry in the
 * "user_log" preferences file, which includes the records and timestamp that SaveUserLogTask
 * writes there.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.imageloader.SharedPrefsCompat;

import app.monster.net.AppLogger;

public final class ClearUserLogTask extends TaskQueue.Task {

    public final Context context;

    public ClearUserLogTask(Object key, Object subKey, Context context) {
        super(key, subKey);
        this.context = context;
    }

    @Override
    public void execute() {
        AppLogger.config(null, "clear user logs");
        SharedPreferences.Editor editor = context.getSharedPreferences("user_log", Context.MODE_PRIVATE).edit();
        editor.clear();
        SharedPrefsCompat.applyEditor(editor);
    }
}
