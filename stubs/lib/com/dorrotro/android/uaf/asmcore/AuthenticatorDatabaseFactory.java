/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Opens the registration store of an authenticator.
 */
package com.dorrotro.android.uaf.asmcore;

import android.content.Context;

import com.fido.android.framework.tm.core.prov.CryptoModule;

public final class AuthenticatorDatabaseFactory {

    private AuthenticatorDatabaseFactory() {
    }

    public static AuthenticatorDatabase createAuthenticatorStore(boolean isRoamingAuthenticator, String aaid, CryptoModule cryptoModule, Context context, AKProcessor akProcessor) {
        return new AuthenticatorDatabase(context, aaid, isRoamingAuthenticator);
    }
}
