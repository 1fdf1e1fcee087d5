// Local stand-in for com.launchdarkly.android.LDUser (the user that feature flags are evaluated
// for, 2.x API); no published code. It holds the key and the custom attributes.
package com.launchdarkly.android;

import java.util.HashMap;
import java.util.Map;

public final class LDUser {

    final String key;
    final Map<String, Number> custom;

    private LDUser(Builder builder) {
        this.key = builder.key;
        this.custom = new HashMap<>(builder.custom);
    }

    public static final class Builder {

        private final String key;
        private final Map<String, Number> custom = new HashMap<>();

        public Builder(String key) {
            this.key = key;
        }

        public Builder custom(String name, Number value) {
            custom.put(name, value);
            return this;
        }

        public LDUser build() {
            return new LDUser(this);
        }
    }
}
