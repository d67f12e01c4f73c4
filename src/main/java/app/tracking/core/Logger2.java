package app.tracking.core;

import android.util.Log;

/**
 * Log helper of the tracking, widget, bridge and verifier code: android.util.Log at or above
 * {@link #logLevel}, plus an optional listener.
 */
public class Logger2 {

    public interface Listener {
        void onLog(String severity, String tag, String msg);
    }

    public static int logLevel = Log.WARN;

    public static Listener listener;

    public static void dispatch(String severity, String tag, String msg) {
        if (listener != null) {
            listener.onLog(severity, tag, msg);
        }
    }

    /**
     * Errors that are written whatever the level.
     */
    public static void write(String tag, String msg) {
        Log.e(tag, msg);
        dispatch("E", tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, "E", tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, "I", tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, "D", tag, msg);
    }

    public static void logWithException(String tag, String msg, Throwable t) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, msg, t);
        }
        dispatch("E", tag, msg);
    }

    private static void log(int level, String severity, String tag, String msg) {
        if (level >= logLevel) {
            Log.println(level, tag, msg);
        }
        dispatch(severity, tag, msg);
    }
}
