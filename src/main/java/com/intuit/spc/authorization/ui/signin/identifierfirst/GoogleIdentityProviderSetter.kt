/*
 * Lambda that marks a secure data transaction as using Google as its external identity provider,
 * for callers that take a transaction-configuring function.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import com.intuit.spc.authorization.handshake.internal.security.SecureDataProperties
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction

internal val GoogleIdentityProviderSetter = { secureDataTransaction: SecureDataTransaction ->
    secureDataTransaction.externalIdentityProvider = SecureDataProperties.ExternalIdentityProvider.GOOGLE
}
