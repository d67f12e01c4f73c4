package ad.banner;

import android.util.Log;

/**
 * Log output of the ad code. log() takes the android.util.Log priority; the other methods log at
 * their own level. Callers test debugEnabled / verbose before building debug or verbose messages.
 */
public final class Log2 {
    public static boolean debugEnabled;
    public static boolean verbose;

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logDebug(int category, String tag, String message) {
        Log.d(tag, message);
    }

    public static void logVerbose(int category, String tag, String message) {
        Log.v(tag, message);
    }

    public static void logWarning(int category, String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(int category, String tag, String message) {
        Log.e(tag, message);
    }
}
