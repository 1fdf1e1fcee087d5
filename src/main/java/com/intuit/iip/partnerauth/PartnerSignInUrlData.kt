package com.intuit.iip.partnerauth

/**
 * Data class to represent the partner sign in URL and the redirect URL scheme
 *
 */
data class PartnerSignInUrlData(val url: String, val redirectUrlScheme: String)
