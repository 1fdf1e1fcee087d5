/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The ASM's registration store for one authenticator (AAID), kept in SharedPreferences: the
 * registration records, the ASM token, the AK config and the authenticator index.
 * Not thread-safe: callers hold the ASM core's lock.
 */
package com.dorrotro.android.uaf.asmcore;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthenticatorDatabase {

    public static class RegistrationRecord {
        public String keyID;
        public String keyHandle;
        public String appID;
        public String callerID;
        public String userID;
        public long timeStamp;
    }

    private static final String KEY_REGISTRATIONS = "registrations";
    private static final String KEY_ASM_TOKEN = "asmToken";
    private static final String KEY_AK_CONFIG = "akConfig";
    private static final String KEY_AUTHENTICATOR_INDEX = "authenticatorIndex";

    public final String aaid;
    public final boolean isRoamingAuthenticator;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public AuthenticatorDatabase(Context context, String aaid, boolean isRoamingAuthenticator) {
        this.aaid = aaid;
        this.isRoamingAuthenticator = isRoamingAuthenticator;
        this.prefs = context.getSharedPreferences("dorrotro_asm_" + aaid.replace('#', '_'), Context.MODE_PRIVATE);
    }

    public List<RegistrationRecord> getRegistrations() {
        String json = prefs.getString(KEY_REGISTRATIONS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<RegistrationRecord>>() {}.getType());
    }

    private void storeRegistrations(List<RegistrationRecord> records) {
        prefs.edit().putString(KEY_REGISTRATIONS, gson.toJson(records)).apply();
    }

    public List<RegistrationRecord> getRegistrations(String callerID) {
        List<RegistrationRecord> result = new ArrayList<>();
        for (RegistrationRecord record : getRegistrations()) {
            if (record.callerID.equals(callerID)) {
                result.add(record);
            }
        }
        return result;
    }

    /** A null or empty keyIDs list matches every key of the caller and appID. */
    public List<RegistrationRecord> getRegistrations(String callerID, String appID, List<String> keyIDs) {
        List<RegistrationRecord> result = new ArrayList<>();
        for (RegistrationRecord record : getRegistrations(callerID)) {
            if (record.appID.equals(appID) && (keyIDs == null || keyIDs.isEmpty() || keyIDs.contains(record.keyID))) {
                result.add(record);
            }
        }
        return result;
    }

    public boolean hasRegistrations() {
        return !getRegistrations().isEmpty();
    }

    public void addRegistration(RegistrationRecord record) {
        List<RegistrationRecord> records = getRegistrations();
        records.add(record);
        storeRegistrations(records);
    }

    public void removeRegistration(String callerID, String appID, String keyID) {
        List<RegistrationRecord> records = getRegistrations();
        Iterator<RegistrationRecord> it = records.iterator();
        while (it.hasNext()) {
            RegistrationRecord record = it.next();
            if (record.callerID.equals(callerID) && record.appID.equals(appID) && record.keyID.equals(keyID)) {
                it.remove();
            }
        }
        storeRegistrations(records);
    }

    public void removeRegistrations(String callerID, String appID) {
        List<RegistrationRecord> records = getRegistrations();
        Iterator<RegistrationRecord> it = records.iterator();
        while (it.hasNext()) {
            RegistrationRecord record = it.next();
            if (record.callerID.equals(callerID) && record.appID.equals(appID)) {
                it.remove();
            }
        }
        storeRegistrations(records);
    }

    /**
     * Registrations rest on the user's enrolment with the matcher: once the matcher reports the
     * user as no longer enrolled, they are all dropped.
     */
    public void validateUserRegistrations(IMatcher matcher) {
        if (matcher != null && matcher.isUserEnrolled() == IMatcher.EnrollmentStatus.NOT_ENROLLED) {
            storeRegistrations(new ArrayList<>());
        }
    }

    /**
     * Moves data the matcher stashed under a temporary key ID to the new record. The in-process
     * matchers of this SDK stash nothing, so there is nothing to move.
     */
    public void transferStashedData(String temporaryKeyID, RegistrationRecord record) {
    }

    public void eraseDatabase() {
        prefs.edit().clear().apply();
    }

    public String getASMToken() {
        return prefs.getString(KEY_ASM_TOKEN, null);
    }

    public void storeASMToken(String asmToken) {
        prefs.edit().putString(KEY_ASM_TOKEN, asmToken).apply();
    }

    /** null when nothing, or an empty string, is stored. */
    public String getAKConfig() {
        String config = prefs.getString(KEY_AK_CONFIG, null);
        return config == null || config.isEmpty() ? null : config;
    }

    public void storeAKConfig(String akConfig) {
        prefs.edit().putString(KEY_AK_CONFIG, akConfig).apply();
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        prefs.edit().putInt(KEY_AUTHENTICATOR_INDEX, authenticatorIndex).apply();
    }
}
