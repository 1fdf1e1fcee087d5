/*
 * Keeps one identifier across app runs: a random UUID is made when the object loads, and
 * initializeUniqueIdentifier either saves it to private shared preferences or swaps in the value
 * stored earlier, so reads before that call may see a different id.
 */
package com.intuit.iip.common

import android.content.Context

import com.intuit.spc.authorization.handshake.internal.Logger

import java.util.UUID

/**
 * UUID based identification assigned to each user
 */
object UniqueIdentifier {

    /**
     * A unique id assigned to each user. Can be retrieved externally.
     */
    var uniqueIdentifier = UUID.randomUUID().toString()
        private set

    @JvmName("initializeUniqueIdentifier")
    fun initializeUniqueIdentifier(context: Context) {
        Logger.getInstance().logMethod()
        val sharedPreferences = context.getSharedPreferences(
            "AUTH_CLIENT_PREFERENCES",
            Context.MODE_PRIVATE
        )
        val uniqueIdentifierVal = sharedPreferences.getString("uniqueIdentifier", null)
        // An empty stored string counts as missing, so the in-memory UUID overwrites it.
        if (uniqueIdentifierVal.isNullOrEmpty()) {
            val editor = sharedPreferences.edit()
            editor.putString("uniqueIdentifier", uniqueIdentifier)
            editor.apply()
        } else {
            uniqueIdentifier = uniqueIdentifierVal
        }
        Logger.getInstance().logDebug("Unique Identifier $uniqueIdentifier")
    }
}
