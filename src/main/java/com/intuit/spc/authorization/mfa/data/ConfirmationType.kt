package com.intuit.spc.authorization.mfa.data

import android.content.Context
import java.io.Serializable

/**
 * An Identity Proof Confirmation Type is identified by the information it requires from the user to
 * prove his or her identity.
 */
abstract class ConfirmationType : Serializable {
    /**
     * @return A lowercase string label that describes this confirmation type. Used for displaying
     * choices back to the user.
     */
    abstract fun getDisplayLabel(context: Context): String

    /**
     * @return The value associated with this confirmation type (ex. Formatted phone number), to
     * display to the user as a choice. If this confirmation type does not have an associated
     * phone number or email, returns null.
     */
    abstract fun getDisplayValue(context: Context?): String?

    /**
     * Masked destination information to be shown to the user if applicable. This may represent an
     * email address, phone number, or other type of destination.
     */
    var maskedDestination: String? = null

    /**
     * An optional country identifier, applicable for phone number.
     */
    var country: String? = null

    /**
     * The length of the code that the user will need to look for in the delivered confirmation
     * notification.
     */
    open var confirmationCodeLength = 0

    /**
     * This prints only the masked destination and the code length. An unset maskedDestination
     * appears as the text "null", and codeLength stays 0 unless a subclass or caller sets it.
     */
    override fun toString(): String = "Confirmation To: $maskedDestination codeLength: $confirmationCodeLength"
}
