/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Creates the client SDK for a protocol.
 */
package com.dorrotro.android.client.appsdk;

public final class AppSDKFactory {

    private AppSDKFactory() {
    }

    public static IAppSDK createInstance(ProtocolType protocolType) {
        switch (protocolType) {
            case UAF:
                return new UafAppSDK();
            default:
                throw new AppSDKException(ResultType.FAILURE, "Unsupported protocol " + protocolType);
        }
    }
}
