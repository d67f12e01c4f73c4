/*
 * Writes an observer's scores as Gson JSON into the "UserBehaviorObserver" preferences under its
 * locale's language tag. That is the key UserBehaviorObserver.loadFrom reads, so each locale keeps
 * separate scores, and the transient context is left out.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.imageloader.SharedPrefsCompat;

import com.google.gson.Gson;

public final class SaveObserverTask extends TaskQueue.Task {
    public final Context context;
    public final UserBehaviorObserver observer;

    public SaveObserverTask(Object key, Context context, UserBehaviorObserver observer) {
        super(key);
        this.context = context;
        this.observer = observer;
    }

    @Override
    public void execute() {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("UserBehaviorObserver", Context.MODE_PRIVATE).edit();
        editor.putString(UserBehaviorObserver.getLocale(observer).toLanguageTag(), new Gson().toJson(observer));
        SharedPrefsCompat.applyEditor(editor);
    }
}
