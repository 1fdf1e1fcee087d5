package com.intuit.analytics;

/**
 * First-version analytics settings as flat fields. ConfigurationV2.convertToV2 turns them into an
 * IAConfigurationV2 with a single "trinity" integration.
 */
public class IAConfiguration {
    public String appId;
    public String offeringId;
    public String appName;
    public String appVersion;
    public boolean debug = false;
    public String deviceId;
    public String uniqueId;
    /**
     * Seconds between flushes.
     */
    public int dispatchInterval = 30;
    public String intuitIntegrationBasePath = "/trinity/v1/";
    public String intuitIntegrationHostname = "trinity.platform.example";
    public String intuitIntegrationTopic;

}
