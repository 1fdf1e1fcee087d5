/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Protocols the client SDK can be set up with (AppSDKFactory).
 */
package com.dorrotro.android.client.appsdk;

public enum ProtocolType {
    UAF
}
