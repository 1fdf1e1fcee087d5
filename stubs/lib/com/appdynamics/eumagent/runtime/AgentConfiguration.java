// Local stand-in for com.appdynamics.eumagent.runtime.AgentConfiguration (settings of the
// performance monitoring agent); no published code. It only holds what the builder is given.
package com.appdynamics.eumagent.runtime;

import android.content.Context;

public final class AgentConfiguration {

    final String appKey;
    final Context context;
    final boolean compileTimeInstrumentationCheck;

    private AgentConfiguration(Builder builder) {
        this.appKey = builder.appKey;
        this.context = builder.context;
        this.compileTimeInstrumentationCheck = builder.compileTimeInstrumentationCheck;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String appKey;
        private Context context;
        private boolean compileTimeInstrumentationCheck;

        private Builder() {
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withCompileTimeInstrumentationCheck(boolean check) {
            this.compileTimeInstrumentationCheck = check;
            return this;
        }

        /**
         * This stub's builder takes only these three settings, while the real agent's builder also
         * accepts others, such as a collector URL.
         */
        public AgentConfiguration build() {
            return new AgentConfiguration(this);
        }
    }
}
