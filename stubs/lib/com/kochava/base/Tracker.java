// Local stand-in for com.kochava.base.Tracker (the install attribution tracker); no published code.
// It records the configuration it is given, so isConfigured tells whether tracking is on; nothing
// is collected or sent.
package com.kochava.base;

import android.content.Context;

public final class Tracker {

    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_DEBUG = 4;

    private static Configuration configuration;

    private Tracker() {
    }

    public static synchronized void configure(Configuration newConfiguration) {
        configuration = newConfiguration;
    }

    /** Stops tracking; the stand-in keeps no collected data, so deleteData changes nothing more. */
    public static synchronized void unConfigure(boolean deleteData) {
        configuration = null;
    }

    public static synchronized boolean isConfigured() {
        return configuration != null;
    }

    public static final class Configuration {

        final Context context;
        String appGuid;
        int logLevel = LOG_LEVEL_INFO;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
