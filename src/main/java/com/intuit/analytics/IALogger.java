/*
 * Static logging front end with a global debug switch. The level helpers forward to log with a
 * fixed level, and log does nothing unless the switch is on.
 */
package com.intuit.analytics;

public class IALogger {
    public static final String TAG = "IntuitAnalytics";
    /**
     * Static and shared: each IntuitAnalytics construction overwrites it from its configuration,
     * so the newest instance decides for all of them.
     */
    public static boolean debug = false;

    public enum LogLevel {
        DEBUG,
        INFO,
        ERROR
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean newDebug) {
        debug = newDebug;
    }

    public static void log(String message, LogLevel logLevel) {
        if (debug) {
            // No output is written; only the level is evaluated.
            logLevel.ordinal();
        }
    }

    public static void logDebug(String message) {
        log(message, LogLevel.DEBUG);
    }

    public static void logError(String message) {
        log(message, LogLevel.ERROR);
    }

    public static void logInfo(String message) {
        log(message, LogLevel.INFO);
    }
}
