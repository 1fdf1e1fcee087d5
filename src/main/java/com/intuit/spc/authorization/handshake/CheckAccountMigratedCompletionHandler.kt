package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from checkAccountMigrated method
 *
 *
 */
interface CheckAccountMigratedCompletionHandler {

    /**
     * Callback handler for successful check for migration
     * @param isMigrated boolean indicating if account is migrated or not
     *
     */
    fun accountMigrated(isMigrated: Boolean)

    /**
     * Callback handler for failed attempt at checking for migration
     * @param exception the exception that occurred
     *
     */
    fun checkAccountMigratedFailed(exception: java.lang.Exception)
}
