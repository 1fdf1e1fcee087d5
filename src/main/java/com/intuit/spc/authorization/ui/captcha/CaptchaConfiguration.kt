package com.intuit.spc.authorization.ui.captcha

import android.os.Bundle
import com.intuit.spc.authorization.ui.BaseFlowConfiguration

/**
 * Configuration used to start [CaptchaActivity]
 * @see BaseFlowConfiguration
 * @param bundle Prefilled [Bundle] of extras required to start [CaptchaActivity]
 */
class CaptchaConfiguration(bundle: Bundle = Bundle()) : BaseFlowConfiguration(bundle) {

    /**
     * Marks this configuration as the RECAPTCHA flow for BaseFlowConfiguration.
     */
    override val flowType = FlowType.RECAPTCHA
}
