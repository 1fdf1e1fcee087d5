/*
 * Holds an error either built by the client through its setters or read from the PNG server's
 * reply, with a code, category, description and source. The code has no setter here, so an error
 * built through the setters keeps a null code.
 */
package com.intuit.mobile.png.sdk.cbo.internal;

/**
 * Error handed to PushCallback.onFailure, built by the client or read from the PNG server's reply.
 */
public class PushClientError {
    private String code;
    private String category;
    private String description;
    private String source;

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so every field shows in log output even when it is unset.
        return "PushClientError{code=" + code + ", category=" + category + ", description=" + description
                + ", source=" + source + "}";
    }
}
