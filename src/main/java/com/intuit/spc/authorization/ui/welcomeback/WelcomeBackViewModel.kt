/*
 * Runs a screen where a returning user fills in the account details flagged as needing an update,
 * then continues or skips. The form holds only the fields whose flags are set in
 * welcomeBackDataObject, pre-filled from that object, and the password field appears after a
 * timer. continueButton validates the form and calls performAction, which copies field values into
 * the shared data object, shows a dialog and sends the values through httpClient. The result comes
 * back through recordContactInfoStatusCompleted, which fires one of the LiveEvent outputs the
 * screen observes. The action stored on the data object in performAction later decides which error
 * dialog appears.
 */
package com.intuit.spc.authorization.ui.welcomeback

import androidx.lifecycle.viewModelScope

import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.form.FormViewModel
import com.intuit.iip.common.form.fields.text.AutofillHint
import com.intuit.iip.common.form.fields.text.ContentType
import com.intuit.iip.common.form.fields.text.basic.ConfirmFieldViewModel
import com.intuit.iip.common.form.fields.text.basic.TextFieldViewModel
import com.intuit.iip.common.form.fields.text.password.CreatePasswordFieldViewModel
import com.intuit.iip.common.form.fields.text.phone.PhoneFieldViewModel
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.RecordContactInfoStatusHandler
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.handshake.internal.http.requests.recordContactInfoStatusAsync
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * View model for the welcome back flow.
 */
internal class WelcomeBackViewModel(
    val welcomeBackDataObject: WelcomeBackDataObject,
    private val metricsContext: MetricsContext,
    private val httpClient: HttpClient,
    passwordTimerDuration: Long,
    nameValidator: (String) -> Boolean,
    emailAddressValidator: (String) -> Boolean,
    usernameValidator: (String) -> Boolean,
) : CoroutineScopeViewModel(), RecordContactInfoStatusHandler {

    /**
     * Chooses the branch in performAction: CONTINUE copies form values into the data object before
     * sending, while SKIP only records the skip action.
     */
    enum class Action {
        CONTINUE, SKIP
    }

    private val firstNameField = TextFieldViewModel(
        R.string.first_name_label,
        null,
        R.string.invalid_first_name,
        ContentType.Text,
        AutofillHint.Name,
        true,
        validateText = nameValidator
    )

    private val lastNameField = TextFieldViewModel(
        R.string.last_name_label,
        null,
        R.string.invalid_last_name,
        ContentType.Text,
        AutofillHint.Name,
        true,
        validateText = nameValidator
    )

    private val emailField = TextFieldViewModel(
        R.string.sign_up_email,
        R.string.sign_up_email_hint,
        R.string.invalid_email_address,
        ContentType.EmailAddress,
        AutofillHint.EmailAddress,
        isRequired = true,
        validateText = emailAddressValidator
    )

    /**
     * Is linked to emailField, and joins the form only together with it, under the same
     * isEmailUpdateRequired flag.
     */
    private val confirmEmailField = ConfirmFieldViewModel(
        R.string.sign_up_confirm_email,
        R.string.sign_up_confirm_email_hint,
        R.string.invalid_confirm_email_address,
        emailField
    )

    private val userIdField = TextFieldViewModel(
        R.string.sign_up_user_id,
        R.string.sign_up_user_id_hint,
        R.string.invalid_user_id,
        ContentType.Text,
        AutofillHint.Username,
        isRequired = true,
        maxLength = 256,
        usernameValidator
    )

    /**
     * Phone is required when either the verification flag or the update flag is set; the
     * verification switch is hidden when verification is forced; a null defaultPhoneList becomes
     * an empty list.
     */
    private val phoneField = PhoneFieldViewModel(
        R.string.sign_up_phone,
        R.string.sign_up_phone_hint,
        R.string.invalid_phone_required,
        message = R.string.sign_up_phone_message,
        isRequired = (welcomeBackDataObject.isPhoneVerificationRequired || welcomeBackDataObject.isPhoneUpdateRequired),
        showVerificationSwitch = !welcomeBackDataObject.isPhoneVerificationForced,
        defaultCountryIso2Codes = welcomeBackDataObject.defaultPhoneList ?: emptyList(),
    )

    /**
     * Always part of the form; its username source captures welcomeBackDataObject.username as it
     * is at construction, so a username entered later in userIdField is not what this field is
     * given.
     */
    private val passwordField = CreatePasswordFieldViewModel(
        R.string.sign_up_password,
        R.string.sign_up_password_hint,
        isRequired = true,
        false,
        usernameSource = CreatePasswordFieldViewModel.UsernameSource.Constant(welcomeBackDataObject.username),
    )

    /**
     * takeIf returns null for fields whose flag is false, and listOfNotNull drops them; for
     * example, with only isEmailUpdateRequired set, the form holds email, confirm email and
     * password, in that order.
     */
    val form = FormViewModel(
        listOfNotNull(
            firstNameField.takeIf { welcomeBackDataObject.isFullNameUpdateRequired },
            lastNameField.takeIf { welcomeBackDataObject.isFullNameUpdateRequired },
            emailField.takeIf { welcomeBackDataObject.isEmailUpdateRequired },
            confirmEmailField.takeIf { welcomeBackDataObject.isEmailUpdateRequired },
            userIdField.takeIf { welcomeBackDataObject.isUsernameUpdateRequired },
            phoneField.takeIf { (welcomeBackDataObject.isPhoneUpdateRequired || welcomeBackDataObject.isPhoneVerificationRequired) },
            passwordField
        )
    )

    /**
     * One-shot outputs for the screen; oneTimePassword and proceedToPostSignIn carry the updated
     * data object to the next step.
     */
    val oneTimePassword = LiveEvent<WelcomeBackDataObject>()
    val signUserOut = LiveEvent<Unit>()
    val proceedToPostSignIn = LiveEvent<WelcomeBackDataObject>()
    val showProgressDialog = LiveEvent<Unit>()
    val dismissProgressDialog = LiveEvent<Unit>()

    val showSkipDialog = LiveEvent<Unit>()

    /**
     * Carry the exception's localizedMessage, or "Unexpected error" when that is null.
     */
    val showContinueErrorDialog = LiveEvent<String?>()
    val showSkipErrorDialog = LiveEvent<String?>()

    init {
        // Hide the password field, it appears once the password timer has elapsed
        passwordField.visible.value = false
        // Launched in viewModelScope, so the reveal is cancelled if the view model is cleared
        // before the delay ends; an earlier INVALID_ARGUMENT error can reveal the field sooner.
        viewModelScope.launch {
            delay(passwordTimerDuration)
            passwordField.visible.postValue(true)
        }

        // Pre-fills from the data object; phone and email get values even when their fields are
        // not in the form.
        firstNameField.valueChanged(welcomeBackDataObject.firstName)
        lastNameField.valueChanged(welcomeBackDataObject.lastName)
        phoneField.valueChanged(welcomeBackDataObject.phoneNumber)
        emailField.valueChanged(welcomeBackDataObject.email)

        // Each time focus is lost, reports whether the field holds any text; email and password
        // below follow the same pattern.
        phoneField.hasFocus.observeForever {
            if (!it) {
                metricsContext.broadcastFieldFocusOut("Phone", !phoneField.data.value.isNullOrEmpty(), false)
            }
        }

        emailField.hasFocus.observeForever {
            if (!it) {
                metricsContext.broadcastFieldFocusOut("Email", !emailField.data.value.isNullOrEmpty(), false)
            }
        }

        passwordField.hasFocus.observeForever {
            if (!it) {
                metricsContext.broadcastFieldFocusOut("Password", !passwordField.data.value.isNullOrEmpty(), false)
            }
        }
    }

    /**
     * Nothing happens unless form.submit() returns true. The switch state then replaces
     * isPhoneVerificationRequired, or leaves it as is when null, which changes both the phone
     * copying in performAction and whether a one-time password step follows success.
     */
    fun continueButton() {
        if (form.submit()) {
            welcomeBackDataObject.isPhoneVerificationRequired = phoneField.verificationOn.value ?: welcomeBackDataObject.isPhoneVerificationRequired
            performAction(Action.CONTINUE, "Bottom Button")
        }
    }

    /**
     * The click metric with the button label is sent first, for both actions, even if copying
     * values later fails.
     */
    private fun performAction(action: Action, triggeringButton: String) {
        metricsContext.broadcastEvent(
            MetricsEventName.CLICK,
            "dom", mapOf(
                MetricsAttributeName.UI_ELEMENT_ID to triggeringButton
            )
        )

        when (action) {
            Action.CONTINUE -> {
                if (welcomeBackDataObject.isPhoneUpdateRequired || welcomeBackDataObject.isPhoneVerificationRequired) {
                    val newPhone = phoneField.getPhoneNumber()?.unformattedNumberWithCountryCode
                    // Broadcasts a phone-change metric only when a number parsed and differs from
                    // the stored one; an unparsable entry leaves the stored number untouched.
                    if (newPhone != null && newPhone != welcomeBackDataObject.phoneNumber) {
                        metricsContext.broadcastEvent(MetricsEventName.NAME_PHONE_CHANGED_AT_UPDATE, "dom")
                        welcomeBackDataObject.phoneNumber = newPhone
                    }
                }

                // Each !! throws when a required value is missing; the catch logs and returns
                // before any dialog or request, though values copied before the throw stay in the
                // data object.
                try {
                    welcomeBackDataObject.action = RecordContactInfoStatusAction.CONTINUE
                    if (welcomeBackDataObject.isEmailUpdateRequired) {
                        welcomeBackDataObject.email = emailField.data.value!!
                    }
                    if (welcomeBackDataObject.isPhoneUpdateRequired || welcomeBackDataObject.isPhoneVerificationRequired) {
                        welcomeBackDataObject.formattedNationalNumber = phoneField.getPhoneNumber()!!.formattedNationalNumber
                        welcomeBackDataObject.phoneNumber = phoneField.getPhoneNumber()!!.unformattedNumberWithCountryCode
                        welcomeBackDataObject.phoneCountry = phoneField.getPhoneNumber()!!.country
                    }
                    if (welcomeBackDataObject.isUsernameUpdateRequired) {
                        welcomeBackDataObject.username = userIdField.data.value!!
                    }
                    if (welcomeBackDataObject.isFullNameUpdateRequired) {
                        welcomeBackDataObject.firstName = firstNameField.data.value!!
                        welcomeBackDataObject.lastName = lastNameField.data.value!!
                    }
                    // Password is copied only once the field is visible, then the field is cleared
                    // so the text does not stay in the form.
                    if (passwordField.visible.value == true) {
                        welcomeBackDataObject.password = passwordField.data.value!!
                        passwordField.valueChanged("")
                    }

                } catch (exception: Exception) { // A required value is missing
                    Logger.getInstance().logError("Failed to update account due to missing info.")
                    return
                }
            }
            Action.SKIP -> {
                welcomeBackDataObject.action = RecordContactInfoStatusAction.SKIP
            }
        }

        // SKIP shows the skip dialog and CONTINUE the progress dialog;
        // recordContactInfoStatusCompleted later fires dismissProgressDialog in either case.
        if (action == Action.SKIP) showSkipDialog.value = Unit else showProgressDialog.value = Unit
        // Sends everything from the data object, with this view model as the completion handler;
        // the verification flag sent is true when verification is either forced or required.
        viewModelScope.launch {
            httpClient.recordContactInfoStatusAsync(
                welcomeBackDataObject.action,
                welcomeBackDataObject.email,
                welcomeBackDataObject.username,
                welcomeBackDataObject.firstName,
                welcomeBackDataObject.lastName,
                welcomeBackDataObject.phoneNumber,
                welcomeBackDataObject.password,
                welcomeBackDataObject.isEmailUpdateRequired,
                welcomeBackDataObject.isUsernameUpdateRequired,
                welcomeBackDataObject.isFullNameUpdateRequired,
                welcomeBackDataObject.isPhoneUpdateRequired,
                welcomeBackDataObject.isPhoneVerificationForced || welcomeBackDataObject.isPhoneVerificationRequired,
                welcomeBackDataObject.isPasswordRequired,
                this@WelcomeBackViewModel
            )
        }
    }

    /**
     * Dismisses the progress dialog first, whatever the outcome or action.
     */
    override fun recordContactInfoStatusCompleted(exception: Exception?) {
        dismissProgressDialog.value = Unit
        if (exception != null) {
            metricsContext.broadcastError(MetricsEventName.UPDATE_USER_FAILURE, MetricsEventBroadcaster.getErrorDomain(this::class.java.`package`), exception)

            // An INVALID_ARGUMENT server error reveals the password field at once, even if the
            // timer has not elapsed.
            if (exception is IdentityServerException && exception.identityServerErrorType == IdentityServerException.IdentityServerErrorType.INVALID_ARGUMENT) {
                passwordField.visible.value = true
            }
            // Which error dialog shows depends on the action stored in performAction; any other
            // action value shows none.
            when (welcomeBackDataObject.action) {
                RecordContactInfoStatusAction.CONTINUE -> showContinueErrorDialog.value = exception.localizedMessage ?: "Unexpected error"
                RecordContactInfoStatusAction.SKIP -> showSkipErrorDialog.value = exception.localizedMessage ?: "Unexpected error"
                else -> {}
            }
        } else {
            metricsContext.broadcastApiEvent(MetricsEventName.UPDATE_USER_SUCCESS)
            // On success, the one-time password step follows only when verification is required
            // and the user did not skip; otherwise the flow goes on to post-sign-in.
            if (welcomeBackDataObject.isPhoneVerificationRequired && welcomeBackDataObject.action != RecordContactInfoStatusAction.SKIP) {
                oneTimePassword.value = welcomeBackDataObject
            } else {
                proceedToPostSignIn.setValue(welcomeBackDataObject)
            }
        }
    }

    /**
     * Entry point for skip buttons; triggeringButton is used as the click metric's element id.
     */
    fun skip(triggeringButton: String) {
        // If verification is forced, skipping signs the user out.
        if (welcomeBackDataObject.isPhoneVerificationForced) {
            signUserOut.value = Unit
        } else {
            performAction(Action.SKIP, triggeringButton)
        }
    }
}
