/*
 * Base class for the extra analytics destinations to which IntuitAnalytics forwards events,
 * flushes and configuration overrides. It keeps the context and a V2 configuration. The
 * constructor taking the older form converts it through ConfigurationV2, which validates it and
 * may raise the dispatch interval, so that constructor can throw IAException.
 */
package com.intuit.analytics;

import android.content.Context;

import java.util.Map;

public abstract class IAIntegration {
    public IAConfigurationV2 configuration;
    public Context context;

    public IAIntegration(Context context, IAConfigurationV2 configuration) {
        this.configuration = configuration;
        this.context = context;
    }

    public IAIntegration(Context context, final IAConfiguration configuration) throws IAException {
        this.context = context;
        this.configuration = ConfigurationV2.getInstance().convertToV2(configuration);
    }

    public abstract void flush();

    public abstract void overrideConfiguration(IAConfiguration configuration) throws IAException;

    public abstract void overrideConfiguration(IAConfigurationV2 configuration);

    public abstract void trackEvent(String eventName, Map<String, Object> properties);
}
