/*
 * Exposes stored authorization and account values as read-only properties on top of
 * DataStoreAccess, with SecureDataTransaction as the transaction type. The anonymous factory
 * passed to the base constructor turns a Map<String, Any> into a SecureDataTransaction. Every
 * getter here hands a one-line block to transactionBlocking and returns what that block yields.
 * The class holds no state of its own; the context and dataProtection go straight to the base
 * class.
 */
package com.intuit.spc.authorization.handshake.internal.security

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.DataProtection
import java.util.Date

/**
 * Implements SecureDataProperties by forwarding each member to the transaction of the same name,
 * so any property added to that interface needs a matching getter here.
 */
class SecureData(
        context: Context,
        dataProtection: DataProtection
) : DataStoreAccess<SecureDataTransaction>(
        context,
        dataProtection,
        object : DataStoreTransactionFactory<SecureDataTransaction> {
            /**
             * The map is handed to the SecureDataTransaction constructor as-is; what keys it holds
             * is decided by the base class that calls this factory.
             */
            override fun createTransaction(data: Map<String, Any>): SecureDataTransaction =
                    SecureDataTransaction(data)
        }
), SecureDataProperties {

    // The unqualified name inside the block must resolve to a member of the block's receiver.
    // Otherwise it would bind to this same getter and recurse. The pattern holds for every getter
    // below.
    override val accessToken: String?
        get() = transactionBlocking { accessToken }

    override val accessTokenValidEndDateTime: Date?
        get() = transactionBlocking { accessTokenValidEndDateTime }

    override val accessTokenValidStartDateTime: Date?
        get() = transactionBlocking { accessTokenValidStartDateTime }

    override val authContextId: String?
        get() = transactionBlocking { authContextId }

    override val clientId: String?
        get() = transactionBlocking { clientId }

    override val clientSecret: String?
        get() = transactionBlocking { clientSecret }

    override val externalIdentityProvider: SecureDataProperties.ExternalIdentityProvider?
        get() = transactionBlocking { externalIdentityProvider }

    // Non-null list type, so when nothing is stored, whatever the transaction returns (for example
    // an empty list) is passed through unchanged.
    override val fidoBiometricPromptedDateTimeList: List<Date>
        get() = transactionBlocking { fidoBiometricPromptedDateTimeList }

    override val fidoBiometricRegistrationHandle: String?
        get() = transactionBlocking { fidoBiometricRegistrationHandle }

    override val fidoLockDurationSeconds: Int?
        get() = transactionBlocking { fidoLockDurationSeconds }

    override val fidoLockedDateTime: Date?
        get() = transactionBlocking { fidoLockedDateTime }

    override val fidoScreenLockRegistrationHandle: String?
        get() = transactionBlocking { fidoScreenLockRegistrationHandle }

    override val firstName: String?
        get() = transactionBlocking { firstName }

    override val lastName: String?
        get() = transactionBlocking { lastName }

    override val lastSignInDateTime: Date?
        get() = transactionBlocking { lastSignInDateTime }

    // Nullable Int, so a caller can tell a missing count (null) apart from a stored zero.
    override val legacyPasscodeFailedAttempts: Int?
        get() = transactionBlocking { legacyPasscodeFailedAttempts }

    // Like each getter, this opens its own transactionBlocking call. Reading hash and salt back to
    // back means two separate calls with nothing here joining them.
    override val legacyPasscodeHash: String?
        get() = transactionBlocking { legacyPasscodeHash }

    override val legacyPasscodeSalt: String?
        get() = transactionBlocking { legacyPasscodeSalt }

    override val primaryEmailAddress: String?
        get() = transactionBlocking { primaryEmailAddress }

    override val proxyAccessToken: String?
        get() = transactionBlocking { proxyAccessToken }

    override val proxyAccessTokenValidEndDateTime: Date?
        get() = transactionBlocking { proxyAccessTokenValidEndDateTime }

    override val proxyAccessTokenValidStartDateTime: Date?
        get() = transactionBlocking { proxyAccessTokenValidStartDateTime }

    override val proxyClientId: String?
        get() = transactionBlocking { proxyClientId }

    override val proxyClientSecret: String?
        get() = transactionBlocking { proxyClientSecret }

    override val realmId: String?
        get() = transactionBlocking { realmId }

    override val recoveryPhoneNumber: String?
        get() = transactionBlocking { recoveryPhoneNumber }

    override val refreshToken: String?
        get() = transactionBlocking { refreshToken }

    override val refreshTokenValidEndDateTime: Date?
        get() = transactionBlocking { refreshTokenValidEndDateTime }

    override val refreshTokenValidStartDateTime: Date?
        get() = transactionBlocking { refreshTokenValidStartDateTime }

    override val sessionBackgroundedDateTime: Date?
        get() = transactionBlocking { sessionBackgroundedDateTime }

    override val sessionId: String?
        get() = transactionBlocking { sessionId }

    override val sessionIdSavedDateTime: Date?
        get() = transactionBlocking { sessionIdSavedDateTime }

    // Like fidoBiometricPromptedDateTimeList, this is the only other list-typed property and is
    // likewise non-null.
    override val signInDateTimeList: List<Date>
        get() = transactionBlocking { signInDateTimeList }

    override val userContextRealmId: String?
        get() = transactionBlocking { userContextRealmId }

    override val userIdPseudonym: String?
        get() = transactionBlocking { userIdPseudonym }

    override val username: String?
        get() = transactionBlocking { username }

    // The three Boolean flags from here on are non-null; the transaction supplies their default
    // when unset.
    override val isAccessTokenRestricted: Boolean
        get() = transactionBlocking { isAccessTokenRestricted }

    override val isFidoBiometricEnabled: Boolean
        get() = transactionBlocking { isFidoBiometricEnabled }

    override val isFidoScreenLockEnabled: Boolean
        get() = transactionBlocking { isFidoScreenLockEnabled }

    // Unlike the three flags above, this and isUsernameAutogenerated are Boolean? and can return
    // null, so callers must handle the unset case as its own value.
    override val isLegacyFingerprintEnabled: Boolean?
        get() = transactionBlocking { isLegacyFingerprintEnabled }

    override val isUsernameAutogenerated: Boolean?
        get() = transactionBlocking { isUsernameAutogenerated }
}
