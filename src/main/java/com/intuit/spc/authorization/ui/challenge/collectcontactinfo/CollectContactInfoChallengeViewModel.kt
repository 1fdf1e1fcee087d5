package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import androidx.lifecycle.MutableLiveData
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.handshake.internal.Offerings
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.checkAccountAvailability
import com.intuit.spc.authorization.handshake.internal.http.requests.updateUser
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CollectContactInfoChallengeViewModel : CoroutineScopeViewModel() {
    /**
     * Whether the username should be copied to the email.
     */
    var shouldCopyUsernameToEmail: Boolean? = null

    val isEmailDisplayed = MutableLiveData(false)
    val isConfirmEmailDisplayed = MutableLiveData(false)
    var isPhoneValid = false
    var isPasswordValid = false
    var isPasswordRequired: Boolean = false
    var wasPasswordTimerStarted = false
    val isContinueEnabled = MutableLiveData<Boolean>(false)

    val isInProgress: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val collectContactInfoEvent: LiveEvent<AsyncResult<ContactInfo>> = LiveEvent()

    fun collectContactInfoAsync(
        httpClient: HttpClient,
        phoneNumber: String?,
        username: String?,
        emailAddress: String?,
        currentPassword: String?,
        authChallenge: AuthChallenge,
        offeringId: String
    ) {
        // Set before the coroutine starts, so progress shows before any request is made.
        isInProgress.value = true
        launchForAsyncResult(collectContactInfoEvent) {
            // The email replaces the username only if it is non-null, the challenge collects a
            // recovery email, the offering is not a US tax offering, and the availability check
            // passes. Otherwise the given username is kept.
            val emailAddressOrUsername = if (emailAddress != null
                && authChallenge == AuthChallenge.COLLECT_RECOVERY_EMAIL
                && !Offerings.isUnitedStatesTaxOffering(offeringId)
            ) {
                // When collecting a recovery email, use it as the username if the account check allows it
                val newUsernameUsable = httpClient.checkAccountAvailability(emailAddress)

                if (newUsernameUsable) {
                    emailAddress
                } else {
                    username
                }
            } else {
                username
            }

            // The email is sent as the email field even when the username was kept.
            httpClient.updateUser(
                username = emailAddressOrUsername,
                firstName = null,
                emailAddress = emailAddress,
                phoneNumber = phoneNumber,
                currentPassword = currentPassword,
                lastName = null
            )

            // The username here is whichever value was sent to updateUser, so it can be null.
            ContactInfo(emailAddressOrUsername, phoneNumber)
        }
    }

    /**
     * Triggers an event for the UI to require the password, either immediately or after a delay,
     *      depending on the specified [passwordRequirementType].
     */
    fun requirePassword(passwordRequirementType: PasswordRequirementType) {
        when (passwordRequirementType) {
            is PasswordRequirementType.Immediately -> passwordRequiredEvent.value = Unit
            is PasswordRequirementType.AfterMillis -> {
                // Example: AfterMillis(90_000) fires after 60 seconds. If millis is 30_000 or
                // less, the delay is not positive and the event fires at once.
                launch {
                    // Require the password 30 seconds before the given time has passed
                    delay(passwordRequirementType.millis - 30_000L)
                    // The event value is always set on the main dispatcher, whichever dispatcher
                    // the launch runs on.
                    withContext(Dispatchers.Main) {
                        passwordRequiredEvent.value = Unit
                    }
                }
            }

            PasswordRequirementType.None -> {}
        }
    }

    /**
     * An event for triggering the password requirement visually. This event will not trigger if [isPasswordRequired]
     *      was set to `true`. It will only trigger when [requirePassword] is called.
     */
    val passwordRequiredEvent: LiveEvent<Unit> = LiveEvent()

    class ContactInfo(
        val username: String?,
        val phoneNumber: String?
    )
}
