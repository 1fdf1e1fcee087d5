/*
 * Receives SMS Retriever broadcasts, pulls a one-time password out of the message text and posts
 * it to the LiveData given at construction. The password is the first run of exactly
 * oneTimePasswordLength digits. With length 6, "Code 12345678" yields "123456". postValue is used,
 * so the value reaches observers on the main thread later.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.intuit.spc.authorization.handshake.internal.Logger
import java.util.regex.Pattern

internal class OneTimePasswordSmsReceiver(
    private val oneTimePasswordLength: Int,
    private val oneTimePasswordTargetLiveData: MutableLiveData<String>): BroadcastReceiver() {

    /**
     * Compiled once from the constructor length and reused for every broadcast.
     */
    private val oneTimePasswordPattern: Pattern = Pattern.compile("[0-9]{$oneTimePasswordLength}")

    override fun onReceive(context: Context, intent: Intent) {

        // A zero length would let the pattern match an empty string, so the case is logged and
        // nothing is posted.
        if(oneTimePasswordLength <= 0) {

            Logger.getInstance().logError(this::class.simpleName + ": one-time password length is $oneTimePasswordLength")
            return
        }

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.action, ignoreCase = true)) {

            val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status

            // Any non-success status, such as a timeout, ends handling without touching the
            // LiveData.
            if (status != null && status.statusCode == CommonStatusCodes.SUCCESS) {

                // Get SMS message contents
                val message = intent.extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                val matcher = oneTimePasswordPattern.matcher(message)
                // Nothing is posted when no digit run of the required length exists.
                if (matcher.find()) { oneTimePasswordTargetLiveData.postValue(matcher.group()) }
            }
        }
    }
}
