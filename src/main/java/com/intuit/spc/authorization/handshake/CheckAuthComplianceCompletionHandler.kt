package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from checkAuthComplianceAsync method
 */
interface CheckAuthComplianceCompletionHandler {
    /**
     * @param isCompliant whether the user complies with the target AAL and the policies
     */
    fun checkAuthComplianceCompleted(isCompliant: Boolean)

    /**
     * @param ex the exception that occurred
     */
    fun checkAuthComplianceFailed(ex: Exception)
}
