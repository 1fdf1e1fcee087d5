// Local stand-in for com.launchdarkly.android.LDConfig (settings of the feature flag client, 2.x
// API); no published code. It only holds what the builder is given: the stand-in client reads
// flags locally and contacts no service.
package com.launchdarkly.android;

import android.net.Uri;

public final class LDConfig {

    final Uri eventsUri;
    final Uri pollUri;
    final String mobileKey;
    final boolean stream;

    private LDConfig(Builder builder) {
        this.eventsUri = builder.eventsUri;
        this.pollUri = builder.pollUri;
        this.mobileKey = builder.mobileKey;
        this.stream = builder.stream;
    }

    public static final class Builder {

        private Uri eventsUri;
        private Uri pollUri;
        private String mobileKey;
        private boolean stream = true;

        public Builder setEventsUri(Uri eventsUri) {
            this.eventsUri = eventsUri;
            return this;
        }

        public Builder setPollUri(Uri pollUri) {
            this.pollUri = pollUri;
            return this;
        }

        public Builder setMobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public Builder setStream(boolean stream) {
            this.stream = stream;
            return this;
        }

        public LDConfig build() {
            return new LDConfig(this);
        }
    }
}
