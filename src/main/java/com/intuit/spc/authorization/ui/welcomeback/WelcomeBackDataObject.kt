/*
 * Holds a person's contact, name, username and password values alongside flags marking which
 * updates or phone verifications are required, as one mutable Serializable object.
 */
package com.intuit.spc.authorization.ui.welcomeback

import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.ui.Country

import java.io.Serializable

/**
 * Because it is Serializable, Country, RecordContactInfoStatusAction and the list contents must
 * also serialize whenever those fields hold values.
 */
internal class WelcomeBackDataObject : Serializable {
    var email: String = ""
    var username: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var password: String = ""
    var phoneNumber: String = ""
    var formattedNationalNumber: String = ""
    var phoneCountry: Country? = null
    var isPhoneVerificationRequired = false
    var isPhoneVerificationForced = false
    var isPasswordRequired = false
    var isPhoneUpdateRequired = false
    var defaultPhoneList: List<String>? = null
    var action: RecordContactInfoStatusAction = RecordContactInfoStatusAction.CONTINUE
    var isEmailUpdateRequired = false
    var isFullNameUpdateRequired = false
    var isUsernameUpdateRequired = false
    var scopes: List<String>? = null
}
