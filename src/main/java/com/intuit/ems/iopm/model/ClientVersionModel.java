/*
 * Carries three client version strings, taken either from a JSON object or passed in directly;
 * callers can check a JSON object with isValidJson before handing it to the JSON constructor.
 */
package com.intuit.ems.iopm.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVersionModel {
    public static final String latestClientVersionKey="latestClientVersion";
    public static final String latestClientOSVersionKey="latestClientOSVersion";
    public static final String lastSupportedVersionKey="lastSupportedVersion";

    private String latestClientVersion ;
    private String  latestClientOSVersion ;
    private String lastSupportedVersion;

    public String getLastSupportedVersion() {
        return lastSupportedVersion;
    }

    public String getLatestClientOSVersion() {
        return latestClientOSVersion;
    }

    public String getLatestClientVersion() {
        return latestClientVersion;
    }

    public ClientVersionModel(JSONObject jsonObject){
        try {
            // getString throws on the first absent key; the exception is only printed, so that
            // field and every later one stay null.
            this.latestClientVersion=jsonObject.getString(latestClientVersionKey);
            this.latestClientOSVersion=jsonObject.getString(latestClientOSVersionKey);
            this.lastSupportedVersion=jsonObject.getString(lastSupportedVersionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidJson(JSONObject object)
    {
        // Returns true only for a non-null object that has all three keys; the values themselves
        // are not inspected.
        if(object != null &&
                object.has(lastSupportedVersionKey)&&
                object.has(latestClientOSVersionKey)&&
                object.has(latestClientVersionKey))
        {
            return true;
        }
        return  false;
    }

    public ClientVersionModel(String latestClientVersion ,String  latestClientOSVersion,String lastSupportedVersion)
    {
        // Stores the given values as they are, with no null check.
        this.latestClientVersion=latestClientVersion;
        this.latestClientOSVersion=latestClientOSVersion;
        this.lastSupportedVersion=lastSupportedVersion;
    }
}
