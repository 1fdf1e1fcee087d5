package com.intuit.mobile.png.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intuit.mobile.png.sdk.callback.PushCallback;
import com.intuit.mobile.png.sdk.cbo.PushEnvironment;
import com.intuit.mobile.png.sdk.cbo.PushInstallation;
import com.intuit.mobile.png.sdk.cbo.PushRegister;
import com.intuit.mobile.png.sdk.cbo.PushRemoveUsersFromGroup;
import com.intuit.mobile.png.sdk.cbo.PushUnregister;
import com.intuit.mobile.png.sdk.cbo.internal.PushClientError;
import com.intuit.mobile.png.sdk.cbo.internal.Register;
import com.intuit.mobile.png.sdk.cbo.internal.TokenRefresh;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides utility methods to our PNG Library.
 */
public final class Util {

    private static final String TAG = "PNG_" + Util.class.getSimpleName();

    /**
     * Process-wide and unsynchronized. Entries persist until clearCustomProps runs after a
     * successful registration, and getRegisterJSON merges device metadata into this same map.
     */
    private static final Map<String, Object> customProps = new HashMap<>();

    // - PNG Staging Environments
    private static final String QA_HOST = "https://push-qa.example";
    private static final String E2E_HOST = "https://push-e2e.example";

    // - PNG Production Environment
    private static final String PROD_HOST = "https://push-prod.example";

    /**
     * Dates serialize with milliseconds and a numeric zone offset. This instance is shared by all
     * payload building and response parsing.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    /**
     * Clears any custom properties. Called by the onSuccess callback.
     */
    public static void clearCustomProps() {
        customProps.clear();
    }

    /**
     * Gets current token as a String.
     *
     * @param context the context
     * @return null if not found else the String value
     */
    public static String getCurrentToken(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Null until setCurrentToken has stored a token under this key.
        return sharedPreferences.getString("fcmTokenCurrent", null);
    }

    /**
     * Gets headers for a Json POST request.
     *
     * @param installation the PushInstallation
     * @param authToken    The auth token
     * @return Map of headers; uses the auth-token if available, else the installation's app id, API key and offering id
     */
    public static Map<String, String> getHeaders(PushInstallation installation, String authToken) {

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // A bearer token wins. The app id, API key and offering id headers are sent only without
        // one, and a blank token counts as absent.
        if (isNotNull(authToken)) {
            headers.put("Authorization", "Bearer " + authToken);
        } else {
            if (installation != null) {
                if (!isNull(installation.getIntuitAppId())) {
                    headers.put("intuit_appid", installation.getIntuitAppId());
                }
                if (!isNull(installation.getIntuitApiKey())) {
                    headers.put("Authorization", "Intuit_APIKey intuit_apikey=" + installation.getIntuitApiKey());
                }
                if (!isNull(installation.getIntuitOfferingId())) {
                    headers.put("intuit_offeringid", installation.getIntuitOfferingId());
                }
            }
        }

        return headers;
    }

    /**
     * Gets the PushInstallation object from shared preferences.
     *
     * @param context the context
     * @return null if not found else an instance of PushInstallation
     */
    public static PushInstallation getInstallation(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return getObject(sharedPreferences, "installationObj", PushInstallation.class);
    }

    /**
     * Gets a particular T object from shared preferences stored via the given key.
     *
     * @param <T>                 the T object
     * @param sharedPreferences   the shared preferences
     * @param preferenceKey       the preference key
     * @param objectClassTypeToGet the object class type
     * @return null if object not found else an instance of T
     */
    public static <T> T getObject(SharedPreferences sharedPreferences, String preferenceKey, Class<T> objectClassTypeToGet) {
        String json = sharedPreferences.getString(preferenceKey, null);

        // A missing key yields null. Stored JSON that cannot be parsed as the requested class
        // throws IllegalArgumentException instead.
        if (json == null) {
            return null;
        }

        try {
            return GSON.fromJson(json, objectClassTypeToGet);
        } catch (Exception e) {
            throw new IllegalArgumentException("Object stored with key " + preferenceKey + " is instance of other class");
        }
    }

    /**
     * Gets PushClientError for callbacks as an instance of PushClientError.
     *
     * @param category    the category
     * @param description the description
     * @return the PushClientError instance
     */
    public static final PushClientError getPNGError(String category, String description) {
        PushClientError error = new PushClientError();
        error.setCategory(category);
        error.setDescription(description);
        error.setSource("PNGClientSDK");
        return error;
    }

    /**
     * Gets PushRegister instance from the shared preferences.
     *
     * @param context the context
     * @return null if not found else an instance of PushRegister
     */
    public static PushRegister getPushRegister(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return getObject(sharedPreferences, "registrationObj", PushRegister.class);
    }


    /**
     * Builds the push-opened status payload from the push extras and the device token.
     *
     * @param bundle the push extras
     * @param token  the device token
     * @return the status payload
     */
    public static JSONObject getPushStatus(Bundle bundle, String token) {
        JSONObject payload = new JSONObject();
        try {
            if (bundle != null) {
                // Every non-null extra is sent as its toString. Null extras are dropped.
                for (String key : bundle.keySet()) {
                    if (bundle.get(key) != null) {
                        payload.put(key, bundle.get(key).toString());
                    }
                }
            }

            // Written after the extras, so these four keys replace any extra with the same name.
            payload.put("deviceType", "AndroidGCM");
            payload.put("timestamp", System.currentTimeMillis());
            payload.put("deviceToken", token);
            payload.put("status", "PUSHOPENED");

        } catch (Exception e) {
            // On a JSON failure, whatever keys were written before it are still returned.
            LogUtil.e(TAG, "Error constructing JSON payload for push status: ", e);
        }

        return payload;
    }

    /**
     * To get Register JSONObject for Json POST request body.
     *
     * @param pushRegister an instance of PushRegister
     * @param gcmToken     the String gcm token
     * @param ctx          the Context
     * @return empty JSONObject if unable to initialize Register object else a valid JSONObject
     */
    public static JSONObject getRegisterJSON(PushRegister pushRegister, String gcmToken, Context ctx) {
        JSONObject payload = new JSONObject();

        try {
            Register register = new Register();
            if (pushRegister != null) {
                if (!isNull(pushRegister.getUserId())) {
                    register.setUserId(pushRegister.getUserId());
                }
                if (pushRegister.getUserType() != null) {
                    register.setUserType(pushRegister.getUserType().value());
                }
                if (pushRegister.isGroupAdded()) {
                    register.setGroups(pushRegister.getGroups());
                }
            }
            if (!isNull(gcmToken)) {
                register.setGcmRegistrationId(gcmToken);
            }
            // deviceId is taken only when a PushRegister exists and its id is not blank.
            if (pushRegister != null && !isNull(pushRegister.getDeviceId())) {
                register.setDeviceId(pushRegister.getDeviceId());
            }

            Map<String, Object> metadataMap = DeviceMetadata.getInstance(ctx).getDeviceMap();
            if (isCustomPropsAvailable()) {
                // Device metadata overwrites custom keys with the same name and stays in
                // customProps afterwards. Later registrations therefore still see custom props as
                // available until they are cleared.
                customProps.putAll(metadataMap);
                register.setMetadata(customProps);
            } else {
                register.setMetadata(metadataMap);
            }
            // Round-trips through Gson so the payload follows Register's field names. Any failure
            // leaves the empty object.
            payload = new JSONObject(GSON.toJson(register));
        } catch (Exception e) {
            LogUtil.e(TAG, "Error constructing JSON payload: ", e);
        }

        return payload;
    }


    /**
     * To get RemoveUsers JSONObject for Json POST request body.
     *
     * @param pushRemoveUsersFromGroup an instance of PushRemoveUsersFromGroup
     * @return empty JSONObject if unable to build the payload else a valid JSONObject
     */
    public static JSONObject getRemoveUsersJSON(PushRemoveUsersFromGroup pushRemoveUsersFromGroup) {

        JSONObject payload = new JSONObject();

        try {
            // A null argument throws inside the try and yields the empty object.
            if (pushRemoveUsersFromGroup.isUserAdded()) {
                payload.put("users", new JSONArray(pushRemoveUsersFromGroup.getUsers()));
            }

            if (!isNull(pushRemoveUsersFromGroup.getDestinationGroup())) {
                payload.put("destinationGroup", pushRemoveUsersFromGroup.getDestinationGroup());
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "Error constructing JSON payload: ", e);
        }

        return payload;
    }

    /**
     * Gets shared preferences to access shared preferences instance.
     *
     * @param context the context
     * @return SharedPreferences instance
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // The app's default preferences file. These keys share it with the host app's own default
        // preferences.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * To get Token refresh JSONObject for Json POST request body.
     *
     * @param newToken the newToken
     * @param ctx      the Context
     * @return null if there is no token change or the payload cannot be built, else a valid JSONObject
     */
    public static JSONObject getTokenRefreshJSON(String newToken, Context ctx) {

        JSONObject payload = null;
        String currentToken = Util.getCurrentToken(ctx);

        try {
            // No payload when either token is blank, so the first token ever seen, with none
            // stored yet, never produces a refresh.
            if (isNull(newToken) || isNull(currentToken)) {
                return payload;
            }

            // An unchanged token also returns null. This method does not store newToken;
            // setCurrentToken does.
            if (!currentToken.equals(newToken)) {
                TokenRefresh tokenRefresh = new TokenRefresh();
                tokenRefresh.setNewDeviceToken(newToken);
                tokenRefresh.setOldDeviceToken(currentToken);
                tokenRefresh.setTimestamp(System.currentTimeMillis());
                tokenRefresh.setDeviceType("AndroidGCM");
                tokenRefresh.setMetadata(DeviceMetadata.getInstance(ctx).getDeviceMap());
                payload = new JSONObject(GSON.toJson(tokenRefresh));
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "Error constructing JSON payload for token refresh: ", e);
        }

        return payload;
    }

    /**
     * Gets URL for PNG based on the environment that's configured for the install. Defaults to Production.
     *
     * @param installation the PushInstallation
     * @param path         the suffix of the URL that's run against the base PNG endpoint
     * @return the URL that gets passed to Volley for a request
     */
    public static String getURL(PushInstallation installation, String path) {
        // Production unless the environment says otherwise. A null or unrecognised environment
        // keeps it.
        String url = PROD_HOST + path;
        if (installation != null) {
            if (installation.getEnvironment() != null) {
                PushEnvironment pushEnvironment = installation.getEnvironment();
                if (pushEnvironment.equals(PushEnvironment.E2E)) {
                    url = E2E_HOST + path;
                } else if (pushEnvironment.equals(PushEnvironment.QA)) {
                    url = QA_HOST + path;
                } else if (pushEnvironment.equals(PushEnvironment.PRODUCTION)) {
                    url = PROD_HOST + path;
                }
            }

            // A non-blank override replaces whatever host the environment chose, and the path is
            // still appended.
            if (!isNull(installation.getOverrideURL())) {
                url = installation.getOverrideURL() + path;
            }
        }

        LogUtil.d(TAG, "URL is: " + url);
        return url;
    }

    /**
     * To get Unregister JSONObject for Json POST request body.
     *
     * @param pushUnregister an instance of PushUnregister
     * @return empty JSONObject if unable to build the payload else a valid JSONObject
     */
    public static JSONObject getUnregisterJSON(PushUnregister pushUnregister) {
        JSONObject payload = new JSONObject();
        try {
            if (pushUnregister.isUserAdded()) {
                payload.put("users", new JSONArray(pushUnregister.getUsers()));
            }

            if (pushUnregister.isRegistrationTokenAdded()) {
                payload.put("gcmRegistrationIds", new JSONArray(pushUnregister.getRegistrationTokens()));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Error constructing JSON payload: ", e);
        }

        return payload;
    }

    /**
     * Checks to see if custom properties are available to add to the payload.
     *
     * @return true, if there are custom keys set else false
     */
    public static boolean isCustomPropsAvailable() {
        return (customProps.size() > 0);
    }

    /**
     * Checks to see if a string value isn't null or empty.
     *
     * @param value the value
     * @return if value is valid or not
     */
    public static boolean isNotNull(String value) {
        // Whitespace-only strings count as empty. This is the exact negation of isNull.
        return (value != null && value.trim().length() > 0);
    }

    /**
     * Checks to see if a string value is null or empty.
     *
     * @param value the value
     * @return if value is a null string or if it is empty
     */
    public static boolean isNull(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * Makes a failure callback.
     *
     * @param pushCallback   the PushCallback
     * @param pushClientError the PushClientError
     * @param errorCode      the int error code
     */
    public static void onFailure(PushCallback pushCallback, PushClientError pushClientError, int errorCode) {
        // A null callback silently drops the result.
        if (pushCallback != null) {
            pushCallback.onFailure(pushClientError, errorCode);
        }
    }

    /**
     * Makes a success callback.
     *
     * @param pushCallback   the PushCallback
     * @param responseObject the Map object to return for the success callback
     */
    public static void onSuccess(PushCallback pushCallback, Map<String, String> responseObject) {
        if (pushCallback != null) {
            pushCallback.onSuccess(responseObject);
        }
    }

    /**
     * Changes current token to a new token as String stored in shared preferences.
     *
     * @param newToken the newToken
     * @param context  the context
     */
    public static void setCurrentToken(String newToken, Context context) {
        // apply writes to disk asynchronously, but the new value is readable at once through
        // getCurrentToken.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fcmTokenCurrent", newToken).apply();
    }

    /**
     * Sets custom key value entries in a Map. They are appended as is as part of the custom key value pairs to a payload sent to the PNG endpoint.
     *
     * @param key   the key
     * @param value the value
     */
    public static void setCustomProps(String key, Object value) {
        // Blank keys, null values and blank String values are rejected. Any other value replaces
        // an existing entry for the same key.
        if (isNull(key) || value == null) {
            LogUtil.d(TAG, "Null key or value received, not setting them");
            return;
        }

        if (value instanceof String) {
            if (isNull((String) value)) {
                LogUtil.d(TAG, "Null/empty key or value for String received, not setting them");
                return;
            }
        }

        customProps.put(key, value);
    }

}
