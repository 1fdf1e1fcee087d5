/*
 * A view model that runs the one-time-password challenge steps (sending a code, updating the
 * user's phone details, verifying a code) on coroutines. Each async method hands a block to
 * launchForAsyncResult together with the LiveEvent meant to receive that block's AsyncResult, so
 * the screen observes outcomes instead of waiting on calls. The recorded phone fields keep state
 * across calls, and only updateUserInfoAsync writes them.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.CoroutineScopeViewModel
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.OneTimePasswordSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SendOneTimePasswordResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.UpdateUserInfoDelegate
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.OneTimePasswordVerifier
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult

internal class OneTimePasswordChallengeModel : CoroutineScopeViewModel() {

    val onRetrievedOneTimePassword = LiveEvent<String>()

    val onSendOneTimePasswordComplete = LiveEvent<AsyncResult<SendOneTimePasswordResult>>()

    val onVerifyOneTimePasswordComplete = LiveEvent<AsyncResult<VerifyOneTimePasswordResult>>()

    val onUserInfoUpdated = LiveEvent<AsyncResult<Unit>>()

    var sendOneTimePasswordResult: SendOneTimePasswordResult? = null

    var didSendOneTimePassword = false

    var recordedPhoneNumber: String? = null

    var recordedPhoneCountry: Country? = null

    var recordedChallengeType: BaseMFATransaction.ChallengeType? = null

    /**
     * Builds the country code, a space and the national number as parsed by libphonenumber, which
     * drops punctuation and spacing. For example, "(650) 555-0100" with a US country yields
     * "<countryCode> 6505550100".
     */
    fun formatPhoneNumber(newCountry: Country, newNumber: String): String {

        var formattedNumber = newNumber

        try {

            val phoneUtil = PhoneNumberUtil.getInstance()
            // The iso2 region is used only when the input has no leading "+" international prefix.
            val number = phoneUtil.parseAndKeepRawInput(newNumber, newCountry.iso2)

            formattedNumber = number.nationalNumber.toString()
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }

        return "${newCountry.countryCode} $formattedNumber"
    }

    fun sendOneTimePasswordAsync(
        sender: OneTimePasswordSender,
        authClient: AuthorizationClient) = launchForAsyncResult(onSendOneTimePasswordComplete) {

        sender.sendOneTimePassword(authClient)
    }

    fun updateUserInfoAsync(
        updateUserInfoDelegate: UpdateUserInfoDelegate,
        authClient: AuthorizationClient,
        phoneNumber: String,
        phoneCountry: Country,
        challengeType: BaseMFATransaction.ChallengeType,
        currentPassword: String?) = launchForAsyncResult(onUserInfoUpdated) {

        // Formatting runs inside the coroutine block, so its result is what the delegate sends,
        // while the unformatted input is what gets recorded.
        val formattedPhoneNumber = formatPhoneNumber(phoneCountry, phoneNumber)

        updateUserInfoDelegate.updateUserInfo(
            authClient, formattedPhoneNumber, currentPassword)

        // These assignments follow the update call, so if it throws, the fields keep their earlier
        // values.
        recordedPhoneNumber = phoneNumber
        recordedPhoneCountry = phoneCountry
        recordedChallengeType = challengeType
    }

    fun verifyOneTimePasswordAsync(
        verifier: OneTimePasswordVerifier,
        authClient: AuthorizationClient,
        oneTimePassword: String,
        challengeType: BaseMFATransaction.ChallengeType) = launchForAsyncResult(onVerifyOneTimePasswordComplete) {

        // The verifier's return value becomes the payload posted to
        // onVerifyOneTimePasswordComplete.
        verifier.verifyOneTimePassword(authClient, oneTimePassword, challengeType)
    }
}
