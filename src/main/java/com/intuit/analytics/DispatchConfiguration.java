/*
 * Holds the dispatch interval in seconds, default 30 and read from the JSON key "interval", plus a
 * maxEvents value of 2000 that JSON mapping ignores.
 */
package com.intuit.analytics;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DispatchConfiguration {
    @JsonProperty("interval")
    public int dispatchInterval = 30;
    @JsonIgnore
    public int maxEvents = 2000;
    public Integer userProvidedDispatchInterval;

    public int getDispatchInterval() {
        return this.dispatchInterval;
    }

    public int getMaxEvents() {
        return this.maxEvents;
    }

    public Integer getUserProvidedDispatchInterval() {
        return this.userProvidedDispatchInterval;
    }

    public void setDispatchInterval(int dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
        // userProvidedDispatchInterval stays null until this setter runs;
        // IntuitAnalytics.overrideConfiguration uses that null to tell an untouched default from a
        // set value.
        this.userProvidedDispatchInterval = Integer.valueOf(dispatchInterval);
    }
}
