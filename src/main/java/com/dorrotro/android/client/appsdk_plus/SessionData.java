package com.dorrotro.android.client.appsdk_plus;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a map (cookies) wrapper for the session data required by the AppSDK+.
 */
public class SessionData {

    @SuppressWarnings("WeakerAccess")
    public final HashMap<String, String> cookies;

    /**
     * Keeps only the text before the first ';'. For example "abc; Path=/" gives "abc". A value
     * with no ';' is returned whole. The value must not be null.
     */
    @NonNull
    public static String stripCookieAttributes(String value) {
        int attributeIndex = value.indexOf(";");
        if (attributeIndex == -1) {
            attributeIndex = value.length();
        }
        return value.substring(0, attributeIndex);
    }

    /**
     * @see HashMap#get(Object)
     */
    public String get(String key) {
        return cookies.get(key);
    }

    /**
     * @return The associated cookie value, with any cookie attributes stripped off.
     */
    public String getCookieValue(String key) {
        // The key must be present; a missing key passes null to stripCookieAttributes.
        return stripCookieAttributes(get(key));
    }

    /**
     * Joins the stored cookies as name=value pairs separated by "; ", without their attributes.
     */
    @NonNull
    public String getCookies() {

        StringBuilder res = new StringBuilder();

        // HashMap order, so the pair order is unspecified. For example {a="1; Path=/", b="2"}
        // gives "a=1; b=2" or "b=2; a=1".
        for (Map.Entry<String, String> entry : cookies.entrySet()) {

            if (res.length() > 0) {
                res.append("; ");
            }
            String cookieWithoutAttributes = stripCookieAttributes(entry.getValue());
            res.append(entry.getKey()).append("=").append(cookieWithoutAttributes);
        }

        return res.toString();
    }

    /**
     * @return A copy of the stored values.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public Map<String, String> getMap() {
        return new HashMap<>(cookies);
    }

    /**
     * @see HashMap#put(Object,Object)
     */
    @SuppressWarnings("WeakerAccess")
    public void put(String key, String value) {
        cookies.put(key, value);
    }

    @SuppressWarnings("WeakerAccess")
    public void putAll(HashMap<String, String> map) {
        cookies.putAll(map);
    }

    /**
     * Saves the given cookies whose names are contained in the filter.
     */
    public void putCookies(List<String> cookie, List<String> filter) {

        String nameValuePair;
        String cookieName;

        for (String c : cookie) {
            int cookieUpperBound;
            // A ';' at index 0 counts as no ';', so the whole string is taken as the name/value
            // pair.
            if ((cookieUpperBound = c.indexOf(";")) <= 0) {
                cookieUpperBound = c.length();
            }
            nameValuePair = c.substring(0, cookieUpperBound);
            int separatorIndex = nameValuePair.indexOf("=");
            // skip cookies without a name/value separator or with an empty value
            if (separatorIndex == -1 || separatorIndex == nameValuePair.length() - 1) {
                continue;
            }

            // The name is the text before the first '=', and the value keeps any later '='. For
            // example "t=a=b" stores t -> "a=b". Names are matched exactly, and a later cookie
            // with the same name overwrites an earlier one.
            cookieName = nameValuePair.substring(0, separatorIndex);
            if (filter.contains(cookieName)) {
                put(cookieName, nameValuePair.substring(nameValuePair.indexOf("=") + 1));
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void putJsonObject(JSONObject src) throws JSONException {

        String key;
        Iterator<String> keys = src.keys();

        while (keys.hasNext()) {

            key = keys.next();
            // Existing keys are overwritten. If a read throws, entries already put stay in the
            // map.
            put(key, src.getString(key));
        }
    }

    /**
     * @see HashMap#size()
     */
    public int size(){
        return cookies.size();
    }

    public SessionData() {
        // The map is final, so only its contents change over the object's life.
        this.cookies = new HashMap<>();
    }

}
