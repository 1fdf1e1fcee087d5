package com.intuit.spc.authorization.dto

/**
 * An environment for IdentityService service
 * @property value string value of the IdentityEnvironment
 */
enum class IdentityEnvironment(private val value: String) {

    /**
     * Represents the QA Environment
     */
    QA("qa"),
    /**
     * Represents the E2E Environment
     */
    E2E("e2e"),
    /**
     * Represents the E2ETAX Environment
     */
    E2ETAX("e2etax"),
    /**
     * Represents the PERF Environment
     */
    PERF("perf"),
    /**
     * Represents the PERFTAX Environment
     */
    PERFTAX("perftax"),
    /**
     * Represents the PROD Environment
     */
    PROD("prod"),
    /**
     * Represents the PRODTAX Environment
     */
    PRODTAX("prodtax");

    /**
     * Returns a string representation of IdentityEnvironment
     */
    override fun toString(): String {
        // Returns the lowercase value rather than the constant name, so E2ETAX prints as "e2etax".
        // The name and valueOf still use the upper-case form.
        return this.value
    }
}
