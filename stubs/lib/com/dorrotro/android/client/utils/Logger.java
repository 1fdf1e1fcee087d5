/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The SDK's log facade: messages go to android.util.Log until a host installs its own ILogger.
 */
package com.dorrotro.android.client.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Logger {

    public interface ILogger {
        void println(int priority, String tag, String message);

        void println(int priority, String tag, String message, Throwable tr);
    }

    private static final ILogger LOGCAT = new ILogger() {
        @Override
        public void println(int priority, String tag, String message) {
            Log.println(priority, tag, String.valueOf(message));
        }

        @Override
        public void println(int priority, String tag, String message, Throwable tr) {
            Log.println(priority, tag, message + '\n' + Log.getStackTraceString(tr));
        }
    };

    private static volatile ILogger logger = LOGCAT;
    private static final Map<String, Long> timers = new ConcurrentHashMap<>();

    private Logger() {
    }

    /** A null logger restores the default (logcat). */
    public static void setLogger(ILogger newLogger) {
        logger = newLogger != null ? newLogger : LOGCAT;
    }

    public static void d(String tag, String message) {
        logger.println(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        logger.println(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        logger.println(Log.WARN, tag, message);
    }

    public static void w(String tag, String message, Throwable tr) {
        logger.println(Log.WARN, tag, message, tr);
    }

    public static void e(String tag, String message) {
        logger.println(Log.ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        logger.println(Log.ERROR, tag, message, tr);
    }

    public static void startTimer(String tag, String name) {
        timers.put(tag + '/' + name, SystemClock.elapsedRealtime());
    }

    /** Logs the time since the matching startTimer; without one, nothing is logged. */
    public static void endTimer(String tag, String name) {
        Long start = timers.remove(tag + '/' + name);
        if (start != null) {
            d(tag, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
