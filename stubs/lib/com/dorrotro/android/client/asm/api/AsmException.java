/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * An ASM failure with its outcome, and any extensions to return to the caller.
 */
package com.dorrotro.android.client.asm.api;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.utils.Outcome;

import java.util.ArrayList;
import java.util.List;

public class AsmException extends RuntimeException {

    private final Outcome outcome;
    private List<Extension> extensions = new ArrayList<>();

    public AsmException(Outcome outcome) {
        this(outcome, outcome.name());
    }

    public AsmException(Outcome outcome, String message) {
        super(message);
        this.outcome = outcome;
    }

    public AsmException(Outcome outcome, String message, Throwable cause) {
        super(message, cause);
        this.outcome = outcome;
    }

    public Outcome error() {
        return outcome;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }

    public AsmException setExtensions(List<Extension> extensions) {
        this.extensions = extensions;
        return this;
    }
}
