/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * This installation's device id: a random UUID made once and kept in SharedPreferences. The SDK
 * sends it with registrations, so the server can group them by device.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIDUtil {

    private static final String PREFS = "dorrotro_appsdk";
    private static final String KEY_DEVICE_ID = "deviceId";

    public final Context context;

    public DeviceIDUtil(Context context) {
        this.context = context;
    }

    public synchronized String getDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
