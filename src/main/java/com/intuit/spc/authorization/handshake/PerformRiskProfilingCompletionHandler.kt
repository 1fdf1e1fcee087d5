package com.intuit.spc.authorization.handshake

/**
 * A listener which receives callbacks from performRiskProfilingAsync method
 */
interface PerformRiskProfilingCompletionHandler {
    /**
     * @param riskProfilingData the session id and adapter id of the profile, or the error info
     */
    fun riskProfilingCompleted(riskProfilingData: RiskProfilingData)
}
