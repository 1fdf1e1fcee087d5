/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * One protocol implementation that AppSDK2 dispatches to (see AppSDKFactory).
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

public interface IAppSDK {

    ProtocolType getProtocolType();

    ResultType checkAuthPossible(Context context, String appID);

    void clearLocalRegistrations(Context context, String appID, String username);

    AppSDK2.ResponseData initOperation(Context context, AppSDK2.Operation operation, AppSDK2.RPData rpData);

    AppSDK2.ResponseData process(Context context, AppSDK2.RPData rpData, String message);
}
