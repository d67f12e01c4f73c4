/*
 * Each method passes its arguments unchanged to the Log2 method of the same level; debugEnabled is
 * not read here.
 */
package ad.banner;

/**
 * SDK-side log calls; they go to Log2.
 */
public final class SdkLog {
    public static boolean debugEnabled;

    public static void log(int priority, String tag, String message) {
        Log2.log(priority, tag, message);
    }

    public static void logDebug(int category, String tag, String message) {
        Log2.logDebug(category, tag, message);
    }

    public static void logError(int category, String tag, String message) {
        Log2.logError(category, tag, message);
    }
}
