/*
 * Sets up one java.util.logging logger in a static block, with parent handlers turned off and a
 * LogHandler attached. Static config, info, warn and error helpers format a message and log it at
 * the matching level. LogHandler maps that level to an android.util.Log priority and prints the
 * message, plus any stack trace, under one fixed tag. The logger itself passes every level, while
 * the handler's CONFIG threshold drops FINE and lower records.
 */
package app.monster.net;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records to Android's Log under the tag "DravaRex".
 */
public class AppLogger {

    public static final Logger logger;

    public static final LogHandler handler;

    static {
        logger = Logger.getLogger("com.dravarex.monster");
        // Without this, records would also reach the root logger's handlers and could print twice.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        handler = new LogHandler();
        handler.setLevel(Level.CONFIG);
        LogManager manager = LogManager.getLogManager();
        manager.addLogger(logger);
        // LogHandler does not override equals, so this scan compares object identity and matches
        // only if this very handler is already attached.
        boolean exist = false;
        Handler[] handlers = logger.getHandlers(); // better check before addHandler
        for (int i = 0, size = handlers.length; i < size; i++) {
            if (handlers[i].equals(handler)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            logger.addHandler(handler);
        }
    }

    private static final class LogHandler extends Handler {

        /**
         * Each of the seven standard java.util.logging levels gets an Android priority; any other
         * level falls back to VERBOSE in publish.
         */
        public static final Map<Level, Integer> levelMap;

        static {
            levelMap = new HashMap<>(7);
            levelMap.put(Level.FINEST, Log.VERBOSE);
            levelMap.put(Level.FINER, Log.VERBOSE);
            levelMap.put(Level.FINE, Log.VERBOSE);
            levelMap.put(Level.CONFIG, Log.DEBUG);
            levelMap.put(Level.INFO, Log.INFO);
            levelMap.put(Level.WARNING, Log.WARN);
            levelMap.put(Level.SEVERE, Log.ERROR);
        }

        @Override
        public void publish(LogRecord record) {
            // isLoggable applies the handler's CONFIG level, so a CONFIG record prints at DEBUG
            // and a FINE record is dropped.
            if (isLoggable(record)) {
                int level = levelMap.containsKey(record.getLevel()) ? levelMap.get(
                        record.getLevel()) : Log.VERBOSE;
                // The raw message is used without a Formatter, so record parameters are not
                // substituted; the static helpers format before logging, and a newline separates
                // the message from any stack trace.
                String msg = record.getMessage() + "\n";
                Throwable throwable = record.getThrown();
                if (throwable != null) {
                    msg = msg + Log.getStackTraceString(throwable);
                }
                Log.println(level, "DravaRex", msg);
            }
        }

        /**
         * Nothing is buffered in this handler, so flush and close have no work to do.
         */
        @Override
        public void flush() {

        }

        @Override
        public void close() {

        }
    }

    /**
     * Formats only when arguments are given, so config("50%") logs "50%" unchanged, while
     * config("%d%%", 50) is formatted and also logs "50%".
     */
    public static void config(String format, Object... objets) {
        String message = objets.length > 0 ? String.format(format, objets) : format;
        logger.log(Level.CONFIG, message);
    }

    public static void error(String format, Object... objets) {
        String message = objets.length > 0 ? String.format(format, objets) : format;
        logger.log(Level.SEVERE, message);
    }

    public static void info(String format, Object... objets) {
        String message = objets.length > 0 ? String.format(format, objets) : format;
        logger.log(Level.INFO, message);
    }

    public static void warn(String format, Object... objets) {
        String message = objets.length > 0 ? String.format(format, objets) : format;
        logger.log(Level.WARNING, message);
    }

    /**
     * These overloads pass the message unformatted along with the throwable, which publish appends
     * as a stack trace.
     */
    public static void config(Throwable throwable, String message) {
        logger.log(Level.CONFIG, message, throwable);
    }

    public static void error(Throwable throwable, String message) {
        logger.log(Level.SEVERE, message, throwable);
    }

    public static void info(Throwable throwable, String message) {
        logger.log(Level.INFO, message, throwable);
    }

    public static void warn(Throwable throwable, String message) {
        logger.log(Level.WARNING, message, throwable);
    }

}
