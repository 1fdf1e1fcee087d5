package com.intuit.iip.common

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Sends a local broadcast with given intent.
 * @param intent The [Intent] to send.
 */
fun Context.sendLocalBroadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
}

/**
 * Sends a local broadcast with given intent.
 * @param intent The [Intent] to send.
 */
fun Fragment.sendLocalBroadcast(intent: Intent) {
    // requireContext() throws IllegalStateException when the fragment is not attached, so call
    // this only while attached.
    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
}
