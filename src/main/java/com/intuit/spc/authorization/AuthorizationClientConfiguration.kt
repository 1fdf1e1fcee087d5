/*
 * Value holder for display name and legal URLs; privacy URL is nullable.
 */
package com.intuit.spc.authorization

data class AuthorizationClientConfiguration(
    val applicationDisplayName: String,
    val licenseAgreementUrl: String,
    val privacyStatementUrl: String?
)
