package app.imageloader;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsCompat {

    public static final Method applyMethod = findApplyMethod();

    /**
     * Looked up once at class load. When it is null, every applyEditor call commits synchronously.
     */
    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            Class[] cArg = new Class[0];
            return cls.getMethod("apply", cArg);
        } catch (NoSuchMethodException unused) {
            return null;
        }
    }

    /**
     * An async commit that calls apply() when present.
     *
     * @param editor The {@link SharedPreferences.Editor} to be asynchronously committed.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException ignored) {
                // fall through to commit()
            } catch (IllegalAccessException ignored) {
                // fall through to commit()
            }
        }
        // Reached when apply() is missing or invoking it threw. commit() writes on the calling
        // thread.
        editor.commit();
    }
}
