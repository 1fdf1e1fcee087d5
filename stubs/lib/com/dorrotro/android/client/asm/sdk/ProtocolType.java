/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Protocols an authenticator plug-in can serve.
 */
package com.dorrotro.android.client.asm.sdk;

public enum ProtocolType {
    UAF
}
