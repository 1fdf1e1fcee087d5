/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A UAF extension the relying party adds to its operations (AppSDK2.RPData.extensions).
 */
package com.dorrotro.android.client.appsdk;

public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;
}
