/*
 * Keeps a phone number in a ViewModel, so it survives configuration changes.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import androidx.lifecycle.ViewModel

class OneTimePasswordChallengeForSignUpMinimalModel : ViewModel() {

    /**
     * Null until set; may stay null afterward.
     */
    var phoneNumber: String? = null

}
