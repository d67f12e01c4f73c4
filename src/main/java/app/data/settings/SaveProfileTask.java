/*
 * When flushed, serializes the whole ReadRecords object, minus its transient context, into the
 * "read_records" entry of the "profile_records" preferences, which ReadRecords.loadFrom parses
 * back; the lists are read at execute time.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.imageloader.SharedPrefsCompat;

import com.google.gson.Gson;

public final class SaveProfileTask extends TaskQueue.Task {
    public final Context context;
    public final ReadRecords records;

    public SaveProfileTask(Object key, Context context, ReadRecords records) {
        super(key);
        this.context = context;
        this.records = records;
    }

    @Override
    public void execute() {
        SharedPreferences.Editor editor = context.getSharedPreferences("profile_records", Context.MODE_PRIVATE)
                .edit();
        editor.putString("read_records", new Gson().toJson(records));
        SharedPrefsCompat.applyEditor(editor);
    }
}
