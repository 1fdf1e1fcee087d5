/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * ASM Deregister request. An empty keyID stands for every key of the appID.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

public class DeregisterIn {
    public String appID;
    public String keyID;
}
