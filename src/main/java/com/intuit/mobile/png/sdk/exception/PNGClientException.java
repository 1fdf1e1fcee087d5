/*
 * Checked exception carrying a message and an optional integer error code.
 */
package com.intuit.mobile.png.sdk.exception;

public class PNGClientException extends Exception {
    /**
     * Stays 0 unless the two-argument constructor sets it.
     */
    private int errorCode;

    public PNGClientException() {}

    /**
     * Returns the errorCode.
     *
     * @return the errorCode.
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    public PNGClientException(final String message) {
        super(message);
    }

    public PNGClientException(final String message, final int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

}
