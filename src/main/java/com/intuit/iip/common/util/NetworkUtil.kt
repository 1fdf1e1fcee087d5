/*
 * Classifies the device's current connection into a short label string. getNetworkConnectionType
 * first asks isNetworkAvailable, and a negative answer gives "disconnected". Otherwise, on API
 * 23+, it reads the active network's transports, while older versions report "unknown".
 * isNetworkAvailable checks the INTERNET capability on API 24+ and falls back to the legacy
 * NetworkInfo connected flag below that.
 */
package com.intuit.iip.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

object NetworkUtil {
    fun getNetworkConnectionType(context: Context): String {
        return if (isNetworkAvailable(context)) {
            // getActiveNetwork needs API 23, so below that an available network is still labelled
            // "unknown".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: Network? = connectivityManager.getActiveNetwork()
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                // The order of these checks settles networks with several transports: one with
                // both Wi-Fi and cellular reports "wifi".
                return when {
                    capabilities == null -> ConnectionType.UNKNOWN
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                    else -> ConnectionType.UNKNOWN
                }.connectionType
            } else ConnectionType.UNKNOWN.connectionType
        } else ConnectionType.NONE.connectionType
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Null capabilities, as when there is no active network, count as unavailable.
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo != null &&
                activeNetworkInfo.isConnected
        }
    }

    /**
     * Each constant carries the label returned by getNetworkConnectionType; for example, ETHERNET
     * gives "wiredEthernet".
     */
    enum class ConnectionType(val connectionType: String) {
        UNKNOWN("unknown"),
        NONE("disconnected"),
        CELLULAR("cellular"),
        WIFI("wifi"),
        ETHERNET("wiredEthernet")
    }
}
