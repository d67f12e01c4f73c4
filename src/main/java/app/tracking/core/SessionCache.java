/*
 * Stores tracking state in one private SharedPreferences file: a session id and its timestamp for
 * each publisher, plus one advertising id and one maximum widget size. Session keys get the suffix
 * from buildSessionKeySuffix, so each publisher's id and timestamp sit apart. getSessionId
 * combines the stored id with its stored timestamp. A session therefore counts as current only
 * after both saveSessionId and saveSessionTimestamp have been called. Writes use apply(), so a
 * read in the same process sees them at once while the disk write finishes in the background.
 */
package app.tracking.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionCache {

    public static final String TAG = "n";

    /**
     * The two session keys are always used with the publisher suffix. The advertising id and
     * widget size keys are global.
     */
    private static final String API_SESSION_SHARED_PREFS_KEY = "com.taboola.android.API_SESSION_SHARED_PREFS_KEY";
    private static final String API_SESSION_TIMESTAMP_SHARED_PREFS_KEY = "com.taboola.android.API_SESSION_TIMESTAMP_SHARED_PREFS_KEY";
    private static final String ADVERTISING_ID_SHARED_PREFERENCES_KEY = "com.taboola.android.ADVERTISING_ID_SHARED_PREFERENCES_KEY";
    private static final String MAX_WIDGET_SIZE_SHARED_PREFS_KEY = "com.taboola.android.MAX_WIDGET_SIZE_SHARED_PREFS_KEY";

    /**
     * Does not touch the timestamp. Without a matching saveSessionTimestamp, the id reads back as
     * "init" because the default timestamp of 0 is long past.
     */
    public static void saveSessionId(final Context context, final String newSessionId,
                                     final String publisherId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit();
        editor.putString(API_SESSION_SHARED_PREFS_KEY + buildSessionKeySuffix(publisherId), newSessionId)
            .apply();
    }

    public static void setCachedMaxWidgetSize(final Context context, final int newMaxWidgetSize) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit();
        editor.putInt(MAX_WIDGET_SIZE_SHARED_PREFS_KEY, newMaxWidgetSize)
            .apply();
    }

    public static int getCachedMaxWidgetSize(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
        // Returns 0 when no size has ever been stored.
        int cachedMaxWidgetSize = prefs.getInt(MAX_WIDGET_SIZE_SHARED_PREFS_KEY, 0);
        Logger2.debug(TAG, "getCachedMaxWidgetSize :: Size = " + cachedMaxWidgetSize);
        return cachedMaxWidgetSize;
    }

    public static String getCachedAdvertisingId(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
        // Returns null when no id has ever been stored.
        String cachedAdvertisingId = prefs.getString(ADVERTISING_ID_SHARED_PREFERENCES_KEY, null);
        Logger2.debug(TAG, "getCachedAdvertisingId :: id = " + cachedAdvertisingId);
        return cachedAdvertisingId;
    }

    /**
     * Passing null removes the stored id, as putString(key, null) does in SharedPreferences.
     */
    public static void setCachedAdvertisingId(final Context context, final String advertisingId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit();
        editor.putString(ADVERTISING_ID_SHARED_PREFERENCES_KEY, advertisingId)
            .apply();
    }

    public static void saveSessionTimestamp(final Context context, final long newSessionIdTimestamp,
                                     final String publisherId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit();
        editor.putLong(API_SESSION_TIMESTAMP_SHARED_PREFS_KEY + buildSessionKeySuffix(publisherId),
            newSessionIdTimestamp).apply();
    }

    /**
     * Returns "init" when nothing is stored or the session has expired. An expired id stays in
     * storage, because only the returned value is reset.
     */
    public static String getSessionId(final Context context, final String publisherId) {
        SharedPreferences prefs = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
        String sessionId = prefs.getString(API_SESSION_SHARED_PREFS_KEY + buildSessionKeySuffix(publisherId), "init");

        long sessionTimestamp = context.getSharedPreferences("com.taboola.android.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE)
            .getLong(API_SESSION_TIMESTAMP_SHARED_PREFS_KEY + buildSessionKeySuffix(publisherId), 0);

        // A session older than one hour starts over.
        if (System.currentTimeMillis() > sessionTimestamp + 60 * 60 * 1000) {
            // Example: a timestamp of 1,000,000 ms stays valid through 4,600,000 ms (1,000,000 +
            // 3,600,000), and from 4,600,001 ms on the result is "init".
            sessionId = "init";
        }

        return sessionId;
    }


    /**
     * Example: "abc" gives "_abc", and a null id gives "_null".
     */
    public static String buildSessionKeySuffix(final String publisherId) {
        return "_" + publisherId;
    }
}
