/*
 * Describes which contact fields to collect, each marked required or optional; the sealed
 * hierarchy allows exhaustive when-matching, and @Parcelize lets instances travel in a Bundle.
 */
package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator") // Compiler generates CREATOR
sealed class ContactInfoField : Parcelable {
    /**
     * Each subclass sets this through its constructor, so it is written to and restored from the
     * parcel.
     */
    abstract val isRequired: Boolean

    @Parcelize
    class Username(override val isRequired: Boolean) : ContactInfoField()

    @Parcelize
    class Email(override val isRequired: Boolean, val requireConfirmation: Boolean) : ContactInfoField()

    @Parcelize
    class Phone(override val isRequired: Boolean, val verificationType: VerificationType) : ContactInfoField()
}
