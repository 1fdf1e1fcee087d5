/*
 * Mutable bean for the analytics configuration: app identity strings, a debug flag, dispatch
 * settings and a map of named integrations. Jackson fills each annotated field from the JSON key
 * it names. dispatchConfiguration and integration carry no annotation; ConfigurationV2 fills them
 * from the "dispatch" and "integrations" keys.
 */
package com.intuit.analytics;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class IAConfigurationV2 {
    /**
     * Passed by reference in IntuitAnalytics.copyConfiguration, so a copy shares this map with its
     * source.
     */
    @JsonProperty("addProps")
    public Map<String, Object> additionalProperties;
    @JsonProperty("appId")
    public String appId;
    @JsonProperty("appName")
    public String appName;
    @JsonProperty("appVersion")
    public String appVersion;
    /**
     * Null unless set. ConfigurationV2 validation replaces null with a default, while
     * IntuitAnalytics.copyConfiguration and overrideConfiguration read it without a null check.
     */
    public DispatchConfiguration dispatchConfiguration;
    @JsonProperty("deviceId")
    public String deviceId;
    @JsonProperty("debug")
    public boolean debug = false;
    /**
     * Keyed by integration name. After parsing or conversion the "trinity" value is an
     * IAIntuitIntegrationConfigV2, and other values are whatever Jackson produced from the JSON.
     * Copies share this map.
     */
    public Map<String, Object> integration;
    @JsonProperty("offeringId")
    public String offeringId;
    @JsonProperty("uniqueId")
    public String uniqueId;

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public DispatchConfiguration getDispatchConfiguration() {
        return this.dispatchConfiguration;
    }

    public Map<String, Object> getIntergration() {
        return this.integration;
    }

    public String getOfferingId() {
        return this.offeringId;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @NonNull
    public void setAppId(@NonNull String appId) {
        this.appId = appId;
    }

    public void setAppName(@NonNull String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDispatchConfiguration(DispatchConfiguration dispatchConfiguration) {
        this.dispatchConfiguration = dispatchConfiguration;
    }

    public void setIntergration(Map<String, Object> integration) {
        this.integration = integration;
    }

    @NonNull
    public void setOfferingId(@NonNull String offeringId) {
        this.offeringId = offeringId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
