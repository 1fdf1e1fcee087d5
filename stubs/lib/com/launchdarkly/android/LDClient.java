// Local stand-in for com.launchdarkly.android.LDClient (the feature flag client, 2.x API); no
// published code. Flags are evaluated from a local source instead of the flag service: the
// SharedPreferences file "launchdarkly_flags" of the application passed to init, one entry per flag,
// key = flag key, value = a boolean, or a string holding JSON (a JSON true/false also serves a
// boolean flag). A run or test sets a flag by writing that file; an unset flag, or a value of the
// wrong kind, yields the caller's default with isDefaultValue() true. get() throws before init.
package com.launchdarkly.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class LDClient {

    static final String FLAGS_FILE = "launchdarkly_flags";

    private static LDClient instance;

    private final SharedPreferences flags;
    private final LDConfig config;
    private volatile LDUser user;
    private volatile boolean initialized;

    private LDClient(Application application, LDConfig config, LDUser user) {
        this.flags = application.getSharedPreferences(FLAGS_FILE, Context.MODE_PRIVATE);
        this.config = config;
        this.user = user;
    }

    public static synchronized Future<LDClient> init(Application application, LDConfig config, LDUser user) {
        instance = new LDClient(application, config, user);
        final LDClient client = instance;
        FutureTask<LDClient> ready = new FutureTask<>(() -> {
            client.initialized = true;
            return client;
        });
        ready.run();
        return ready;
    }

    public static synchronized LDClient get() throws LaunchDarklyException {
        if (instance == null) {
            throw new LaunchDarklyException("LDClient.get() was called before init");
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Future<Void> identify(LDUser newUser) {
        FutureTask<Void> identified = new FutureTask<>(() -> {
            user = newUser;
            return null;
        });
        identified.run();
        return identified;
    }

    /** After close the client stays reachable through get() but is no longer initialized and returns defaults. */
    public void close() {
        initialized = false;
    }

    public EvaluationDetail<Boolean> boolVariationDetail(String flagKey, Boolean fallback) {
        Object stored = initialized ? flags.getAll().get(flagKey) : null;
        if (stored instanceof Boolean) {
            return new EvaluationDetail<>((Boolean) stored, false);
        }
        JsonElement json = stored instanceof String ? parse((String) stored) : null;
        if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) {
            return new EvaluationDetail<>(json.getAsBoolean(), false);
        }
        return new EvaluationDetail<>(fallback, true);
    }

    public EvaluationDetail<JsonElement> jsonVariationDetail(String flagKey, JsonElement fallback) {
        Object stored = initialized ? flags.getAll().get(flagKey) : null;
        if (stored instanceof Boolean) {
            return new EvaluationDetail<>(new JsonPrimitive((Boolean) stored), false);
        }
        JsonElement json = stored instanceof String ? parse((String) stored) : null;
        if (json != null) {
            return new EvaluationDetail<>(json, false);
        }
        return new EvaluationDetail<>(fallback, true);
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
