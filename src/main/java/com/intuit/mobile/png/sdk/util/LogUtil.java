package com.intuit.mobile.png.sdk.util;

/**
 * Enables switching on/off of logging on a client side for this library.
 */
public class LogUtil {

    /**
     * Public and static, so it can be flipped directly as well as through setLogging, and it
     * applies process-wide.
     */
    public static boolean LOG = true;

    public static void setLogging(boolean logging) {
        LOG = logging;
    }

    /**
     * The optional trailing flag is read from its first element only. None of these methods write
     * anything, whatever LOG or the flag hold.
     */
    public static void d(String tag, String message, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

    public static void e(String tag, String message, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

    public static void e(String tag, String msg, Throwable tr, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

    public static void i(String tag, String message, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

    public static void i(String tag, String msg, Throwable tr, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

    public static void v(String tag, String message, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

    public static void w(String tag, String message, boolean... b) {
        if (b.length > 0 && b[0]) {

        }

        if (LOG) {
            // no output in this build
        }
    }

}
