/*
 * Decides whether to suggest FIDO biometric registration by running a fixed chain of checks on an
 * AuthorizationClient: identity slot, device biometric support, whether biometric locking is
 * already on, then the testing frequency override. Each rejection or override found here
 * broadcasts an evaluation metric carrying its reason before returning. Only when none of these
 * settles the answer is the decision handed to shouldSuggestBiometricAuthInternal with the sign-up
 * flow type. The enum supplies the reason values, each printing as its camel-case text.
 */
package com.intuit.iip.common.util

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.TestingConfiguration
import com.intuit.spc.authorization.biometric.hasWeakBiometrics
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration.SignUpFlowType

object FidoUtil {
    /**
     * Reasons sent with the evaluation metric; toString returns the text rather than the constant
     * name, so NOT_PROMPTED_PREVIOUSLY prints as "notPromptedPreviously".
     */
    enum class BiometricAuthSuggestionEvaluationReason(private val text: String) {
        BIOMETRIC_AUTH_NOT_AVAILABLE_OR_ENROLLED("biometricAuthNotAvailableOrEnrolled"),
        BIOMETRIC_AUTH_ALREADY_ENABLED("biometricAuthAlreadyEnabled"),
        TESTING_OVERRIDE_SPECIFIES_ALWAYS_DISPLAY_IF_ENROLLED("testingOverrideSpecifiesAlwaysDisplayIfEnrolled"),
        TESTING_OVERRIDE_SPECIFIES_NEVER_DISPLAY("testingOverrideSpecifiesNeverDisplay"),
        MAX_PROMPT_COUNT_LIMIT_REACHED("maxPromptCountLimitReached"),
        SUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT("sufficientTimeElapsedSinceLastPrompt"),
        INSUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT("insufficientTimeElapsedSinceLastPrompt"),
        NOT_PROMPTED_PREVIOUSLY("notPromptedPreviously"),
        MINIMAL_SIGN_UP_FLOW("minimalSignUpFlow"),
        APP_ACCEPTED_PROMPT_DISPLAY("appAcceptedPromptDisplay"),
        APP_DENIED_PROMPT_DISPLAY("appDeniedPromptDisplay"),
        NOT_PRIMARY_AUTH_CLIENT_INSTANCE("notPrimaryAuthClientInstance"),
        ONLY_WEAK_BIOMETRICS_AVAILABLE("onlyWeakBiometricsAvailable");

        override fun toString(): String = text
    }

    @JvmOverloads
    fun shouldPromptForFidoBiometricRegistration(
        authClient: AuthorizationClient,
        signUpFlowType: SignUpFlowType? = SignUpFlowType.NORMAL,
    ): Boolean {
        // prompt cannot be displayed if not the root authClient instance
        if (authClient.authorizedIdentitySlot != 0) {
            // Only slot 0 passes; any other slot, such as 1, is rejected before any device check
            // runs.
            authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
                false,
                BiometricAuthSuggestionEvaluationReason.NOT_PRIMARY_AUTH_CLIENT_INSTANCE,
            )
            return false
        }

        // prompt cannot be displayed if device does not support biometrics
        if (!authClient.contextInternal.isBiometricAuthSupported) {
            // The reason separates devices that have only weak biometrics from those with no
            // usable or enrolled biometrics at all.
            if (authClient.contextInternal.hasWeakBiometrics) {
                authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
                    false,
                    BiometricAuthSuggestionEvaluationReason.ONLY_WEAK_BIOMETRICS_AVAILABLE,
                )
            } else {
                authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
                    false,
                    BiometricAuthSuggestionEvaluationReason.BIOMETRIC_AUTH_NOT_AVAILABLE_OR_ENROLLED,
                )
            }
            return false
        }

        // prompt cannot be displayed if biometric auth is already enabled
        if (authClient.isBiometricLockingEnabledInternal()) {
            // Reached only on a supported device, so the enabled state is never checked where
            // biometrics are unavailable.
            authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
                false,
                BiometricAuthSuggestionEvaluationReason.BIOMETRIC_AUTH_ALREADY_ENABLED,
            )
            return false
        }

        // compute prompt display frequency based on existence of a valid testing config overriding it
        return when (authClient.testingConfiguration.biometricAuthSuggestionFrequency) {
            // The return inside let exits the whole function, so NEVER yields false after
            // broadcasting its reason.
            TestingConfiguration.BiometricAuthSuggestionFrequency.NEVER -> authClient.let {
                it.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
                    false,
                    BiometricAuthSuggestionEvaluationReason.TESTING_OVERRIDE_SPECIFIES_NEVER_DISPLAY,
                )
                return false
            }

            // Broadcasts true with the override reason and returns true without consulting
            // shouldSuggestBiometricAuthInternal.
            TestingConfiguration.BiometricAuthSuggestionFrequency.ALWAYS_IF_BIOMETRIC_AUTH_ENROLLED -> true.also {
                authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
                    it,
                    BiometricAuthSuggestionEvaluationReason.TESTING_OVERRIDE_SPECIFIES_ALWAYS_DISPLAY_IF_ENROLLED,
                )
            }

            else -> authClient.shouldSuggestBiometricAuthInternal(
                signUpFlowType,
            )
        }
    }
}
