package com.intuit.mos.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DeviceInfo
 * <p>
 * Provide device information.
 */
public class DeviceInfo {

    /**
     * Get the Carrier network string.
     *
     * @return the name of the carrier network
     */
    public static String carrierNetworkName(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Get the Manufacturer string.
     *
     * @return the Manufacturer string
     */
    public static String manufacturerName() {

        return Build.MANUFACTURER;
    }

    /**
     * Get the Model string.
     *
     * @return the Model string
     */
    public static String modelName() {

        return Build.MODEL;
    }

    /**
     * Get the OS name.
     *
     * @return the OS name
     */
    public static String osName() {

        // Determine name of current OS version
        String osName = null;
        // Scans the public constants of Build.VERSION_CODES for one whose value equals the running
        // SDK level. The result is null when none matches. When several constants share that
        // value, the first one in getFields order wins, and Java does not specify that order. A
        // public field that is not a static constant (a test host adds one) is skipped.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            try {
                int value = field.getInt(null);
                if (value == Build.VERSION.SDK_INT && field.getName().length() > 0) {
                    osName = field.getName();
                    break;
                }
            } catch (IllegalAccessException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        return osName;
    }

    /**
     * Get the OS version.
     *
     * @return the OS version
     */
    public static String osVersion() {

        return Build.VERSION.RELEASE;
    }

    /**
     * Get the time zone.
     *
     * @return the time zone
     */
    public static String timeZone() {

        // The ID is a zone name such as "America/New_York", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * Get the user locale
     *
     * @return the user locale
     */
    public static String userLocale() {

        // Locale.toString gives the underscore form, for example "en_US", not a BCP 47 tag like
        // "en-US".
        return Locale.getDefault().toString();
    }
}
