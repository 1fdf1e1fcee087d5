package com.intuit.mobile.png.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An implementation of metadata that needs to be posted to PNG endpoint as part of registration.
 */
public class DeviceMetadata {

    private static DeviceMetadata instance;

    private static Context ctx;

    /**
     * Instantiates a new DeviceMetadata.
     *
     * @param ctx the context
     */
    private DeviceMetadata(Context ctx) {
        DeviceMetadata.ctx = ctx;
    }

    private int getAppVersionCode() {

        try {
            // Any failure reading package info yields 0, which the metadata map then carries as
            // androidVersionCode.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // version code unavailable; fall back to 0
        }

        return 0;
    }

    private String getAppVersionName() {

        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // version name unavailable; fall back to null
        }

        return null;
    }

    /**
     * Keeps the context from the first call. Later contexts are ignored.
     */
    public static synchronized DeviceMetadata getInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceMetadata(ctx);
        }
        return instance;
    }

    private String manufacturerName() {
        return Build.MANUFACTURER;
    }

    private String modelName() {
        return Build.MODEL;
    }

    private String networkOperatorName() {
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    private String osName() {

        // Matches SDK_INT against the VERSION_CODES constants by reflection. getFields order is
        // unspecified, so when several names share the value, any one of them may be returned.
        // A public field that is not a static constant (a test host adds one) is skipped.
        for (Field f : android.os.Build.VERSION_CODES.class.getFields()) {
            try {
                if (f.getInt(null) == Build.VERSION.SDK_INT) {
                    // One-character names are skipped, so a level whose only matching constant has
                    // a one-letter name falls through to null.
                    if (f.getName().length() > 1) {
                        return f.getName();
                    }
                }
            } catch (IllegalAccessException | NullPointerException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    private String osVersion() {
        return Build.VERSION.RELEASE;
    }

    private String timeZone() {
        return TimeZone.getDefault().getID();
    }

    private String userLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Gets a Map of device metadata for registration.
     *
     * @return the metadata map
     */
    public Map<String, Object> getDeviceMap() {
        // A fresh map on every call. Entries such as os and appVersion may hold null, and HashMap
        // keeps those keys.
        Map<String, Object> deviceMap = new HashMap<>();
        deviceMap.put("carrier", networkOperatorName());
        deviceMap.put("locale", userLocale());
        deviceMap.put("manufacturer", manufacturerName());
        deviceMap.put("model", modelName());
        deviceMap.put("os", osName());
        deviceMap.put("osVersion", osVersion());
        deviceMap.put("timezone", timeZone());
        deviceMap.put("appVersion", getAppVersionName());
        deviceMap.put("androidVersionCode", getAppVersionCode());

        return deviceMap;
    }

}
