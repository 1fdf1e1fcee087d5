/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The relying-party side of the SDK that TokenDeregistrationFragment works with: it lists the
 * user's registrations kept by the server and deletes one by its handle. The host implements it
 * against its server and hands it to the fragment through setup().
 */
package com.dorrotro.android.client.appsdk_plus;

import android.app.Activity;

import com.dorrotro.android.client.appsdk.AppSDKException;

import org.json.JSONArray;

import java.util.HashMap;

public interface AppSDKPlus {

    /**
     * The user's registrations: JSON objects with "handle" and "description", and with "id" (device
     * id) and "info" (device name) when the server groups them by device.
     *
     * @throws AppSDKException when the server call fails.
     */
    JSONArray getRegistrations(Activity activity, SessionData sessionData, HashMap<String, String> additionalParams);

    /**
     * Deletes the registration with the handle on the server, and its key on this device if it is
     * one of this device's.
     *
     * @throws AppSDKException when the server call fails.
     */
    void deleteRegistration(Activity activity, SessionData sessionData, String handle, HashMap<String, String> additionalParams);
}
