package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Controls when the user will be challenged for their password.
 */
@SuppressLint("ParcelCreator") // Compiler generates CREATOR
sealed class PasswordRequirementType : Parcelable {
    /**
     * The password is never required.
     */
    @Parcelize
    object None : PasswordRequirementType()

    /**
     * The password is required immediately.
     */
    @Parcelize
    object Immediately : PasswordRequirementType()

    /**
     * The password will be required 30 seconds before [millis] has passed.
     */
    @Parcelize
    class AfterMillis(val millis: Long) : PasswordRequirementType()
}
