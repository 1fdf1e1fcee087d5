package com.intuit.spc.authorization.ui.challenge

import com.intuit.spc.authorization.analytics.MetricsAttributeName

/**
 * Provides additional screen analytics attributes.  A child challenge Fragment reads them
 * from its parent Fragment when that parent implements this interface.
 */
interface ChallengeAnalyticsProvider {

    /**
     * Called on each read of additionalScreenAttributes, so the result can change between reads.
     */
    fun provideAdditionalScreenAttributes(): Map<MetricsAttributeName, String>
}
