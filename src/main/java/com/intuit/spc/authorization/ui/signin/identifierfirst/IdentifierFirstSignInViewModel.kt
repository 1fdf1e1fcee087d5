/*
 * View model for identifier-first sign-in holding the chosen account identifier, the phone and
 * password challenge flags, and a LiveData naming which page to show.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import androidx.lifecycle.MutableLiveData
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

internal class IdentifierFirstSignInViewModel : CoroutineScopeViewModel() {

    internal sealed class Page {
        object IdentifierFirst : Page()
        /**
         * Only the known-device page carries data: the identifier and the name shown for it.
         */
        class KnownDevice(val accountIdentifier: AccountIdentifier, val displayName: String) : Page()
    }

    var isPhoneValid: Boolean = false
    var accountIdentifier: AccountIdentifier? = null
    var passwordChallengeCompleted: Boolean = false

    var page: MutableLiveData<Page> = MutableLiveData()
}
