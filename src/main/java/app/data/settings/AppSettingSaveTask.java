/*
 * Task run later by TaskQueue that turns the whole AppSetting into Gson JSON and writes it to the
 * same preferences file and key that AppSetting.loadFromPreferences reads. The settings are
 * serialised when execute runs, not when the task was queued, so later edits are included.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.imageloader.SharedPrefsCompat;

public final class AppSettingSaveTask extends TaskQueue.Task {
    public final Context context;
    public final AppSetting appSetting;

    public AppSettingSaveTask(Object tag, Context context, AppSetting setting) {
        super(tag);
        this.context = context;
        this.appSetting = setting;
    }

    @Override
    public void execute() {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        com.google.gson.Gson g = new com.google.gson.Gson();
        editor.putString("app_config", g.toJson(appSetting));
        SharedPrefsCompat.applyEditor(editor);
    }
}
