/*
 * Maps each identity namespace to its fixed string identifier.
 */
package com.intuit.iip.common

enum class IdentityNamespace(val namespaceId: String) {
    INTUIT_CUSTOMER("50000003"),
    MINT_CUSTOMER("50000026"),
    INTUIT_WORKFORCE("50000000")
}
