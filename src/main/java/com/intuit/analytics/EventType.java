/*
 * Event kinds, each with a lowercase value; fromString matches that value ignoring case and
 * returns null when nothing matches.
 */
package com.intuit.analytics;

public enum EventType {
    IDENTIFY("identity"),
    TRACK("track"),
    SCREEN("screen"),
    GROUP("group"),
    PAGE("page"),
    ALIAS("alias");
    
    private String value;

    private EventType(String value) {
        this.value = value;
    }

    public static EventType fromString(String text) {
        for (EventType eventType : values()) {
            if (eventType.value.equalsIgnoreCase(text)) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Gives the constant name, such as IDENTIFY, not the lowercase value, so fromString does not
     * accept its output.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
