/*
 * Keeps rate-the-app prompt flags per application version in the default shared preferences, one
 * entry per version string. Each entry is a map of flag names to string values such as "FALSE",
 * Java-serialized and then Base64-encoded by serialize, and read back through deserialize.
 * dictForVersion loads an entry, writing the default map on first use or when the stored value
 * cannot be read. doNotShowDialog answers from that map for the running version.
 */
package com.intuit.ems.iopm.milestones;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.util.PaydayUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class RateTheAppManager {
    public static RateTheAppManager instance;

    public static final String DO_NOT_SHOW_DIALOG = "RAM_doNotShowPrompt";
    public static final String DID_RATE_APP = "RAM_didRateApp";

    // Version of the running application
    public String appVersion = PaydayUtil.getApplicationVersion(BaseIOPMActivity.currentContext);

    /**
     * Dropping the instance makes the next getInstance build a new one, which re-reads appVersion
     * from the current context.
     */
    public static void clearInstance() {
        instance = null;
    }

    public static RateTheAppManager getInstance() {
        if (instance == null) {
            // The second check under the class lock stops a thread that waited for the lock from
            // replacing an instance another thread just created.
            synchronized (RateTheAppManager.class) {
                if (instance == null) {
                    instance = new RateTheAppManager();
                }
            }
        }

        return instance;
    }


    public final Map<String, String> defaultDict() {
        Map<String, String> result = new HashMap<String, String>();

        // Set default values:
        result.put(DO_NOT_SHOW_DIALOG, "FALSE");
        // Both flags start as "FALSE", which Boolean.valueOf reads as false, so doNotShowDialog
        // returns false for a fresh version.
        result.put(DID_RATE_APP, "FALSE");

        return result;
    }


    /**
     * Turn Base64-encoded bytes into object
     *
     * @return Object, or null on failure
     */
    public final Object deserialize(byte[] bytes) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            // Reverses serialize: Base64-decodes the bytes and then reads the Java object; any
            // failure, including malformed input, yields null.
            Base64InputStream bis = new Base64InputStream(bais, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
            e.toString();
            return null;
        }
    }

    /**
     * Turn map into a Base64-encoded byte stream
     *
     * @return ByteArrayOutputStream, or null on failure
     */
    public final ByteArrayOutputStream serialize(Map<String, String> obj) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(obj);
            byte[] encodedObj = bo.toByteArray();
            so.close();
            bo.close();

            ByteArrayOutputStream encodedStream = new ByteArrayOutputStream();
            Base64OutputStream encodedOutStream = new Base64OutputStream(encodedStream, Base64.DEFAULT);
            encodedOutStream.write(encodedObj);
            // Closing the Base64 stream flushes its final bytes and padding, so the encoded stream
            // is complete only after this close; the caller reads it with toByteArray.
            encodedOutStream.close();
            encodedStream.close();
            return encodedStream;
        } catch (Exception e) {
            e.toString();
            return null;
        }
    }

    public Map<String, String> dictForVersion(String appVersion, Context mContext) {
        if (TextUtils.isEmpty(appVersion) || mContext == null) {
            return null;
        }

        Map<String, String> versionMap = null;
        try {
            SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // "{}" marks a missing entry; it and an empty stored string both lead to the default
            // map being stored and returned.
            String encodedObjdata = appSharedPrefs.getString(appVersion, "{}");
            byte[] bytes = encodedObjdata.getBytes();
            if (bytes.length == 0 || encodedObjdata.equals("{}")) {
                versionMap = defaultDict();
                setDict(appVersion, versionMap, mContext);
                return versionMap;
            } else {
                versionMap = (Map<String, String>) deserialize(bytes);
            }

            // A stored value that fails to decode is overwritten with the default map, which is
            // then returned.
            if (versionMap != null) {
                return versionMap;
            } else {
                versionMap = defaultDict();
                setDict(appVersion, versionMap, mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionMap;
    }


    public boolean doNotShowDialog(Context mContext) {
        return doNotShowDialogForVersion(appVersion, mContext);
    }


    public boolean doNotShowDialogForVersion(String appVersion, Context mContext) {
        // Without a version or context the prompt is suppressed by returning true; a missing flag
        // value reads as false through Boolean.valueOf(null).
        if (TextUtils.isEmpty(appVersion) || mContext == null) {
            return true;
        }

        Map<String, String> versionDict = dictForVersion(appVersion, mContext);
        if (versionDict != null) {
            return Boolean.valueOf(versionDict.get(DO_NOT_SHOW_DIALOG));
        }
        return true;
    }

    public void setDict(String appVersion, Map<String, String> newDict, Context mContext) {
        if (mContext == null) {
            return;
        }

        ByteArrayOutputStream baos = serialize(newDict);
        // Nothing is written when serialization fails. The Base64 text is ASCII, so converting the
        // bytes to a String keeps it intact, and commit writes synchronously.
        if (baos != null) {
            SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            prefsEditor.putString(appVersion, new String(baos.toByteArray()));
            prefsEditor.commit();
        }
    }
}
