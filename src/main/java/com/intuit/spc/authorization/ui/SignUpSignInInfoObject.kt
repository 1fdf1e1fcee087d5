package com.intuit.spc.authorization.ui

import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration
import java.io.Serializable
import java.util.ArrayList

/**
 * Every field type must stay Serializable: Country is, and String, enum and ArrayList are too.
 */
class SignUpSignInInfoObject : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Phone number for account recovery.
     */
    var accountRecoveryPhone: String? = null

    /**
     * Pseudonym for the user account.
     */
    var userIdPseudonym: String? = null

    var username: String? = null

    var emailAddress: String? = null

    /**
     * Signal that tracks whether the account requires phone verification (MFA).
     */
    var forcedPhoneVerification = false

    /**
     * Challenge type for MFA flow.
     */
    var challengeType: BaseMFATransaction.ChallengeType = BaseMFATransaction.ChallengeType.SMS

    /**
     * Postal code of the user's address.
     */
    var postal: String? = null

    /**
     * Country of the user's address.
     */
    var country: Country? = null

    /**
     * The concrete ArrayList type is Serializable, unlike the List interface.
     */
    var defaultPhoneCountryList: ArrayList<String>? = null

    /**
     * Current <code>SignUpFlowType</code> of the sign-up flow.
     */
    var signUpFlowType: SignUpConfiguration.SignUpFlowType? = null
}
