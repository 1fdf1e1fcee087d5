package com.intuit.spc.authorization.ui.stepup

import com.intuit.spc.authorization.ui.BaseFlowConfiguration

import java.util.ArrayList

/**
 * [StepUpChallengeOrchestratorFragment] Configuration for evaluating auth.
 */
class StepUpConfiguration : BaseFlowConfiguration {

    /**
     * Policies for which a participating authors during 'evaluate'
     *
     * @param targetAal target AAL (Authentication Assurance Level); the other parameters are the policy names, the URL of
     * the app's license agreement and the display name of the account app to replace the default account name
     */
    constructor(targetAal: Int, policyNames: List<String>, licenseUrl: String?, applicationDisplayName: String?) :
            this(policyNames, licenseUrl, applicationDisplayName) {
        // Only this constructor stores the AAL. The other one leaves ARG_TARGET_AAL absent, which
        // makes the target optional.
        bundle.putInt(ARG_TARGET_AAL, targetAal)
    }

    /**
     * Policies for which a participating authors during 'evaluate'
     *
     * @param policyNames policy names; the other parameters are the URL of the app's license agreement and the display
     * name of the account app to replace the default account name
     */
    constructor(policyNames: List<String>, licenseUrl: String?, applicationDisplayName: String?) {
        // The names are copied into a new ArrayList because putStringArrayList takes an ArrayList.
        // Later changes to the caller's list do not reach the bundle.
        bundle.putStringArrayList(ARG_POLICY_NAMES, ArrayList(policyNames))
        // A null display name is stored as is, and the default account name is then used.
        bundle.putString(ARG_ONE_INTUIT_ACCOUNT_APP_NAME, applicationDisplayName)
        // The license URL is kept in a property, not in the bundle under an ARG key.
        licenseAgreementUrl = licenseUrl
    }

    override val flowType: FlowType
        get() = FlowType.STEP_UP

    companion object {
        /**
         * The FAQ page for the step up flow
         */
        const val LEARN_MORE_URL =
            "https://accounts-help.example/questions/1726572-why-am-i-being-asked-to-update-or-enter-a-phone-number-or-password?jump_to=similar-questions"
        const val UPDATE_USERNAME_LEARN_MORE_URL = "https://accounts-help.example/questions/1878089"
        /**
         * Identifying the required policy names
         */
        const val ARG_POLICY_NAMES = "ARG_POLICY_NAMES"
        /**
         * Identifying the name of the application to be display in sub messages, used instead of
         * the default account name.
         */
        const val ARG_ONE_INTUIT_ACCOUNT_APP_NAME = "ARG_ONE_INTUIT_ACCOUNT_APP_NAME"
        /**
         * Identifying the target authentication assurance level to be satisfied by the step up flow.
         * Optional.
         */
        const val ARG_TARGET_AAL = "ARG_TARGET_AAL"
    }
}
