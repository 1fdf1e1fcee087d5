package com.intuit.mobile.png.sdk.cbo;

/**
 * PNG server environment; it picks the push host (see Util.getURL).
 */
public enum PushEnvironment {
    PRODUCTION,
    QA,
    E2E
}
