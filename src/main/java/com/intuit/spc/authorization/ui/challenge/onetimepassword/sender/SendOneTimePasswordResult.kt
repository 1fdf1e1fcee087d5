/*
 * Pairs the entry type for the code screen with the expected code length.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType

internal data class SendOneTimePasswordResult (
    val confirmationCodeEntryType: ConfirmationCodeEntryType,
    val codeLength: Int
)
