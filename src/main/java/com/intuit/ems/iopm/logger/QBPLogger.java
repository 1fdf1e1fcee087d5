package com.intuit.ems.iopm.logger;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by the app for debug and error lines.
 */
public class QBPLogger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
