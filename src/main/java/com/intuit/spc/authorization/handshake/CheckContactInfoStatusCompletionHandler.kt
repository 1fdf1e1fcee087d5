package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from checkContactInfoStatus method
 *
 */
interface CheckContactInfoStatusCompletionHandler {
    /**
     * Callback handler for successful get of contact info status
     *
     * @param emailUpdateRequired Indicates whether or not the user needs to give an email address
     * @param phoneUpdateRequired Indicates whether or not the user needs to give a phone number
     * @param phoneVerificationRequired Indicates whether or not the user needs to verify their phone number
     * @param fullNameUpdateRequired Indicates whether or not the user needs to give a full name
     * @param email Returns email associated with user
     * @param username Returns username associated with user
     * @param firstName Returns first name associated with user
     * @param lastName Returns last name associated with user
     * @param recoveryPhoneNumber Returns the recovery phone number tied to the account
     */
    fun onCheckContactInfoStatusCompleted(emailUpdateRequired: Boolean, phoneUpdateRequired: Boolean, phoneVerificationRequired: Boolean, fullNameUpdateRequired: Boolean, email: String?, username: String?, firstName: String?, lastName: String?, recoveryPhoneNumber: String?)

    /**
     * Callback handler that will be invoked if there is an exception when checking for contact info status
     *
     * @param exception the exception that occurred
     */
    fun onCheckContactInfoStatusFailed(exception: Exception)
}
