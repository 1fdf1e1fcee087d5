package com.intuit.spc.authorization.dto

import android.os.Parcelable

import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService

import kotlinx.parcelize.Parcelize

/**
 * A collection of identifier strings
 *
 * @property email An email address associated with an account.
 * Can be null.
 * @property phone A phone number associated with an account.
 * Can be null.
 */
@Parcelize
class AccountIdentifierGroup internal constructor(internal val username: String?, val email: String?, val phone: String?) : Parcelable {

    /**
     * Empty values still get a line when another identifier is non-empty. For username "bob" and
     * email "b@x" this gives "Username: bob \r\nEmail: b@x ", keeping the trailing space.
     */
    override fun toString(): String = when {
        !username.isNullOrEmpty() || !phone.isNullOrEmpty() || !email.isNullOrEmpty() -> {
            var lines = ""

            // add the values that have been provided to our overriding toString()
            if (username != null) {
                lines += "Username: $username \r\n"
            }

            if (phone != null) {
                lines += "Phone: $phone \r\n"
            }

            if (email != null) {
                lines += "Email: $email \r\n"
            }

            // get rid of trailing \r\n
            lines.dropLast(2)
        }
        else -> "No Identifiers Available"
    }

    companion object {
        internal fun create(response: AccountsService.RetrieveMergeCandidatesResponse): AccountIdentifierGroup {
            var email: String? = null
            var phone: String? = null
            var username: String? = null

            for (identifier in response.identifiers) {
                // Types match without regard to case. If a type repeats, the last value wins.
                when(identifier.identifierType.lowercase()) {
                    "email" -> {
                        email = identifier.identifier
                    }
                    "phone" -> {
                        phone = identifier.identifier
                    }
                    "username" -> {
                        username = identifier.identifier
                    }
                    else -> {
                        // Unknown types are logged and otherwise ignored.
                        Logger.getInstance().logDebug("Unexpected authenticator type: " + identifier.identifierType)
                    }
                }
            }

            // Any type absent from the response stays null.
            return AccountIdentifierGroup(username, email, phone)
        }
    }
}
