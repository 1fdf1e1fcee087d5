/*
 * Checked exception the analytics code throws for configuration and setup failures; getMessage
 * just returns the superclass message.
 */
package com.intuit.analytics;

public class IAException extends Exception {
    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public IAException(String message) {
        super(message);
    }

    public IAException(String message, Throwable cause) {
        super(message, cause);
    }

    public IAException(Throwable cause) {
        super(cause);
    }
}
