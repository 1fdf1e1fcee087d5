/*
 * Holds mutable test overrides for authorization flows. Each property delegates to its own
 * LoggingDelegate instance, so every read and write passes the property name and value to
 * Logger.logMethod. Defaults leave each override inactive: flags start false, nullable overrides
 * start null, and the enums start at NORMAL and DEFAULT. The nested enums provide the allowed
 * choices, and BestAccountOffering also logs each offering id when its constants are created.
 */
package com.intuit.spc.authorization

import com.intuit.spc.authorization.handshake.internal.Logger
import kotlin.reflect.KProperty

class TestingConfiguration {
    /**
     * A null default is logged as null on every read until a value is assigned.
     */
    var accessTokenExpirationOverride: Long? by LoggingDelegate(null)
    var refreshTokenExpirationOverride: Long? by LoggingDelegate(null)
    var alwaysSendClientContext: Boolean by LoggingDelegate(false)
    var identityProofingVendor: String? by LoggingDelegate(null)
    var bestAccountOfferingIdOverride: BestAccountOffering? by LoggingDelegate(null)
    var forceFullNameUpdate: Boolean by LoggingDelegate(false)
    var forcePhoneUpdate: Boolean by LoggingDelegate(false)
    var forceEmailUpdate: Boolean by LoggingDelegate(false)
    var displayKeyHashOnFidoError: Boolean by LoggingDelegate(false)
    var forceRiskProfilingFailure: Boolean by LoggingDelegate(false)
    var skipOneIntuitAnimation: Boolean by LoggingDelegate(false)
    var forceDisplayMarketingConsent: Boolean by LoggingDelegate(false)
    var forceDisplaySecretDebugButton: Boolean by LoggingDelegate(false)
    var skipAccountCreation: Boolean by LoggingDelegate(false)
    var skipRecordContactInfo: Boolean by LoggingDelegate(false)
    /**
     * Unlike the nullable Long overrides, this uses -1 rather than null as its unset default, so
     * callers must compare against -1.
     */
    var passwordTimerOverride: Long by LoggingDelegate(-1L)
    var skipSignIn: Boolean by LoggingDelegate(false)
    var forceLocalBiometricOnNetworkFailure: Boolean by LoggingDelegate(false)
    /**
     * Logging passes the enum value itself, and its toString makes NORMAL appear as "Minutes".
     */
    var biometricAuthSuggestionFrequency: BiometricAuthSuggestionFrequency by LoggingDelegate(BiometricAuthSuggestionFrequency.NORMAL)
    var localBiometricTimeLimit: LocalBiometricTimeLimit by LoggingDelegate(LocalBiometricTimeLimit.DEFAULT)
    /**
     * The default of 21600 minutes works out to 360 hours, or 15 days.
     */
    var biometricRegistrationPromptFrequencyInMinutes: Int by LoggingDelegate(21600)
    var shouldFailStepUpUpdateUser: Boolean by LoggingDelegate(false)
    var shouldFailStepUpCreatePassword: Boolean by LoggingDelegate(false)
    var shouldFailStepUpPasswordOTP: Boolean by LoggingDelegate(false)
    var shouldFailPasswordUpdate: Boolean by LoggingDelegate(false)
    var shouldFailTokenExchangeAfterPasswordUpdate: Boolean by LoggingDelegate(false)
    var passwordChallengeGracePeriodMillisOverride: Long? by LoggingDelegate(null)
    var shouldSignUpAsTestAccount: Boolean by LoggingDelegate(false)
    var forceAccompaniedChallenges: Boolean by LoggingDelegate(false)
    var requireFidoBiometricForMinimalSignUp: Boolean by LoggingDelegate(false)
    var shouldSuggestDuplicateAccountCreation: Boolean by LoggingDelegate(false)

    /**
     * toString returns displayName instead of the constant name, so
     * ALWAYS_IF_BIOMETRIC_AUTH_ENROLLED prints as "Always If Biometric Auth Enrolled".
     */
    enum class BiometricAuthSuggestionFrequency(private val displayName: String) {
        NORMAL("Minutes"),
        NEVER("Never"),
        ALWAYS_IF_BIOMETRIC_AUTH_ENROLLED("Always If Biometric Auth Enrolled");

        override fun toString(): String {
            return displayName
        }
    }

    enum class LocalBiometricTimeLimit {
        DEFAULT,
        NEVER,
        WITHIN_TWENTY_SECONDS
    }

    enum class BestAccountOffering(private val offeringId: String) {
        MINT("Intuit.ifs.mint.2"),
        TURBOTAX("Intuit.cg.myturbotax");

        /**
         * Kotlin runs this once per constant when the enum class is first initialized, so the
         * first use logs "id" twice, once for each offering.
         */
        init {
            Logger.getInstance().logMethod("id", offeringId)
        }

        /**
         * Exposes the private offeringId string so callers can read it.
         */
        fun getOfferingId(): String {
            return offeringId
        }
    }

    // Property delegate that logs every read and write of the backing value
    class LoggingDelegate<T>(private var value: T) {
        /**
         * Because reads are logged too, even a plain check such as reading skipSignIn produces a
         * log call.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            Logger.getInstance().logMethod(property.name, value)
            return value
        }

        /**
         * The new value is logged before it is stored, so if logMethod throws, the old value stays
         * in place.
         */
        operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
            Logger.getInstance().logMethod(property.name, newValue)
            this.value = newValue
        }
    }
}
