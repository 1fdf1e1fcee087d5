/*
 * Parcelize generates the Parcelable code for these phone-editor fields, so they can travel in
 * Bundles or saved state.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.editor

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConfirmationEditorData(
    val confirmationPhone: String,
    val defaultPhoneCountryList: List<String>?,
    val phoneEditorTimerStartTime: Long,
) : Parcelable
