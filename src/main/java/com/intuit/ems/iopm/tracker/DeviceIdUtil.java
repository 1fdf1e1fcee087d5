package com.intuit.ems.iopm.tracker;

import android.content.Context;
import android.provider.Settings;

/**
 * Gives the identifier that trackers and feature flags use for this device.
 */
public class DeviceIdUtil {

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
