/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * SDK settings. Values come from the optional asset "dorrotro_appsdk_config.json" (a JSON object
 * keyed by the Key names) and fall back to the defaults below.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;

public final class AppSDKConfig {

    public static final String TAG = "AppSDKConfig";
    public static final String ASSET_NAME = "dorrotro_appsdk_config.json";

    public enum Key {
        /** Newline-separated public suffixes; empty turns the suffix check off. */
        publicSuffixList(new JsonPrimitive("")),
        /** Facet IDs of browsers allowed to call the SDK for a web origin. */
        allowedBrowsers(new JsonArray()),
        /** SSL protocols allowed when fetching trusted facets; absent means the platform's. */
        allowedSslProtocols(null);

        final JsonElement defaultValue;

        Key(JsonElement defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private static AppSDKConfig instance = null;

    private final JsonObject values;

    private AppSDKConfig(JsonObject values) {
        this.values = values;
    }

    /** Reads the asset once; a null context or a missing asset gives the defaults. */
    public static synchronized AppSDKConfig getInstance(Context context) {
        if (instance == null) {
            JsonObject values = new JsonObject();
            if (context != null) {
                try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET_NAME), Charsets.utf8Charset)) {
                    values = JsonParser.parseReader(reader).getAsJsonObject();
                } catch (Exception e) {
                    Logger.d(TAG, "No SDK config asset, using defaults");
                }
            }
            instance = new AppSDKConfig(values);
        }
        return instance;
    }

    /** The configured value, else the key's default; null when neither exists. */
    public JsonElement get(Key key) {
        JsonElement value = values.get(key.name());
        return value != null && !value.isJsonNull() ? value : key.defaultValue;
    }
}
