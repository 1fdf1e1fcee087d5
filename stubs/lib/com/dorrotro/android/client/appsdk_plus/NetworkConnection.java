/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Network availability check and the message shown when there is none.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Toast;

public final class NetworkConnection {

    private NetworkConnection() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void showNetworkUnavailableMessage(Context context) {
        Toast.makeText(context, "No network connection", Toast.LENGTH_LONG).show();
    }
}
