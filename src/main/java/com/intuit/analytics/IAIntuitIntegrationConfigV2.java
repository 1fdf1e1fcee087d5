/*
 * Settings for the "trinity" integration, mapped from the JSON keys basepath, hostname and topic.
 * The base path and host have defaults. The topic has none, and ConfigurationV2 validation rejects
 * a null or empty topic.
 */
package com.intuit.analytics;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IAIntuitIntegrationConfigV2 {
    @JsonProperty("basepath")
    public String basepath = "/trinity/v1/";
    @JsonProperty("hostname")
    public String host = "trinity.platform.example";
    @JsonProperty("topic")
    public String topic;

    public String getBasepath() {
        return this.basepath;
    }

    public String getHost() {
        return this.host;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
