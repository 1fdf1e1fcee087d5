/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A UAF client error with its outcome.
 */
package com.fido.uaf.ver0100.types;

import com.dorrotro.android.client.utils.Outcome;

public class UafException extends RuntimeException {

    public final Outcome outcome;

    public UafException(Outcome outcome, String message) {
        super(message);
        this.outcome = outcome;
    }

    public Outcome getOutcome() {
        return outcome;
    }
}
