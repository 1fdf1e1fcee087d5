/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The crypto provider an authenticator store is bound to: one per AAID. Keys of this stand-in live
 * in the store itself, so the module only names the authenticator it serves.
 */
package com.fido.android.framework.tm.core.prov;

import android.content.Context;

public class CryptoModule {

    public final String aaid;
    public final Context context;

    public CryptoModule(String aaid, Context context) {
        this.aaid = aaid;
        this.context = context;
    }
}
