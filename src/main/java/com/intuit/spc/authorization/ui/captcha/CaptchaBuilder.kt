/*
 * Connects a caller to the captcha activity through local broadcasts and callbacks. The caller
 * sets onComplete and onCancel, then calls startCaptcha with a lambda that launches the activity.
 * A new receiver is registered for the completed and cancelled actions before the lambda runs, so
 * an early result is not missed. On the first matching broadcast it invokes the stored callback
 * and unregisters itself.
 */
package com.intuit.spc.authorization.ui.captcha

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class CaptchaBuilder(private val context: Context) {

    private var cancelCallback: (() -> Unit)? = null
    private var completeCallback: ((String) -> Unit)? = null

    fun onCancel(callback: () -> Unit) = apply {
        cancelCallback = callback
    }

    fun onComplete(callback: (token: String) -> Unit) = apply {
        completeCallback = callback
    }

    /**
     * Each call registers a separate receiver, and each receiver handles one result before
     * unregistering.
     */
    fun startCaptcha(startCaptchaActivity: () -> Unit) {
        val receiver = CaptchaResultReceiver()
        LocalBroadcastManager.getInstance(context)
            .apply {
                registerReceiver(receiver, IntentFilter("ACTION_RECAPTCHA_COMPLETED"))
                registerReceiver(receiver, IntentFilter("ACTION_RECAPTCHA_CANCELLED"))
            }
        startCaptchaActivity()
    }

    private inner class CaptchaResultReceiver : BroadcastReceiver() {

        private fun unregister(context: Context) {
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this)
        }

        override fun onReceive(context: Context, intent: Intent) {
            if ("ACTION_RECAPTCHA_COMPLETED" == intent.action) {
                // Callbacks are read when the broadcast arrives, not when startCaptcha was called;
                // the token extra is required to be present here.
                completeCallback?.let { it(intent.getStringExtra("ARG_CAPTCHA_TOKEN")!!) }
                unregister(context)
            } else if ("ACTION_RECAPTCHA_CANCELLED" == intent.action) {
                cancelCallback?.let { it() }
                unregister(context)
            }
        }
    }
}
