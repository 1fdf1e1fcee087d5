/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Anti-hammering state of a bound authenticator: the store and the core it protects, handed to
 * the matcher with every verification.
 */
package com.dorrotro.android.client.asm.core.uaf;

import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;

public class AntiHammering {
    public final AuthenticatorDatabase database;
    public final AuthenticatorCore core;

    public AntiHammering(AuthenticatorDatabase database, AuthenticatorCore core) {
        this.database = database;
        this.core = core;
    }
}
