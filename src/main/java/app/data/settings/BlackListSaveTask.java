/*
 * Task run by TaskQueue that writes the current black list as a Blockable array. It uses
 * BlackListManager.gson, so the polymorphic serializer applies, and writes to the preferences file
 * and key that BlackListManager.loadFromPreferences reads.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.imageloader.SharedPrefsCompat;
import app.monster.net.Blockable;

public final class BlackListSaveTask extends TaskQueue.Task {
    public final Context context;
    public final BlackListManager blackList;

    public BlackListSaveTask(Object tag, Context context, BlackListManager blacklist) {
        super(tag);
        this.context = context;
        this.blackList = blacklist;
    }

    @Override
    public void execute() {
        SharedPreferences.Editor editor = context.getSharedPreferences("black_list", Context.MODE_PRIVATE).edit();
        // A typed array of the exact size makes toArray fill it, so Gson serialises the elements
        // as Blockable.
        Blockable[] blocked = new Blockable[blackList.blackList.size()];
        String value = BlackListManager.gson.toJson(blackList.blackList.toArray(blocked));
        editor.putString("black_list_key", value);
        SharedPrefsCompat.applyEditor(editor);
    }
}
