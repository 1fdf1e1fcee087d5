/*
 * Consent kinds, each mapped to the raw string sent as consentType.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

internal enum class ConsentType(val raw: String) {
    INTUIT_BRANDING("IntuitBranding"),
    MARKETING_PREFERENCES("marketing-preferences")
}
