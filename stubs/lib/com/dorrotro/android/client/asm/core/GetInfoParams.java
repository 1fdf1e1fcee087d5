/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * What a matcher may show while verifying the user: the transaction text, if any, and the username.
 */
package com.dorrotro.android.client.asm.core;

public class GetInfoParams {
    public final String transactionContent;
    public final String username;

    public GetInfoParams() {
        this(null, null);
    }

    public GetInfoParams(String transactionContent, String username) {
        this.transactionContent = transactionContent;
        this.username = username;
    }
}
