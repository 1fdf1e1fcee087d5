/*
 * Holds the values entered on the sign-up form in one mutable object that can be passed along
 * whole through Java serialization. Every field starts as null or false, so readers must handle
 * unset values.
 */
package com.intuit.spc.authorization.ui.signup

import com.intuit.spc.authorization.ui.Country

import java.io.Serializable

public class SignUpDataObject : Serializable {
    public var email: String? = null
    public var password: String? = null
    public var securityQuestion: String? = null
    public var securityQuestionAnswer: String? = null
    public var username: String? = null
    /**
     * Serializing an instance succeeds only if any Country set here is itself Serializable.
     */
    public var country: Country? = null
    public var phoneNumber: String? = null
    public var postal: String? = null
    public var defaultPhoneList: ArrayList<String>? = null
    public var isPhoneVerificationRequired: Boolean = false
    public var forcePhoneVerifications: Boolean = false
    public var namespaceId: String? = null
    public var scopes: ArrayList<String>? = null
    /**
     * Stays null until set, otherwise one of SignUpConfiguration's flow types.
     */
    public var flowType: SignUpConfiguration.SignUpFlowType? = null
    // marketing Consent properties
    public var isMarketingConsentShown: Boolean = false
    public var isMarketingConsentGiven: Boolean = false
    public var marketingConsentCountry: String? = null
    public var formattedNationalNumber: String? = null

    public var isOneIntuitAccountConsent: Boolean = false
}
