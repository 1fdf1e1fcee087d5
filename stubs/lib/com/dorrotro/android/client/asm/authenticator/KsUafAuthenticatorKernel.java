/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Base of kernels that keep their keys in a key store. Such a kernel can check that the ASM's
 * database still fits the keys it holds.
 */
package com.dorrotro.android.client.asm.authenticator;

import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;

public abstract class KsUafAuthenticatorKernel implements IAuthenticatorKernel {

    /**
     * false when the database has registrations but no ASM token: the keys were made under a token
     * that is gone, so no registration can be used any more.
     */
    public boolean checkDatabase(AuthenticatorDatabase database) {
        return !database.hasRegistrations() || database.getASMToken() != null;
    }
}
