package com.intuit.analytics.intuitintegration;

/**
 * Hears from the trinity integration when a flush ends and when enough events are stored to need
 * one.
 */
public interface IAIntuitIntegrationListener {
    void flushCompleted(IAIntuitIntegration intuitIntegration, boolean eventsSent);

    void flushRequired(IAIntuitIntegration intuitIntegration, long count);
}
