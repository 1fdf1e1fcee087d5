package com.intuit.ems.iopm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.intuit.ems.iopm";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 70;
    public static final String VERSION_NAME = "10.1.1";
    // Field from build type: release
        public static final String SPLUNKMINT_KEY = "YOUR_SPLUNK_MINT_KEY";
    public static final String SPLUNKMINT_ENV = "Release";
    public static final String SPLUNKMINT_URL = "https://collector.example/services/collector/mint";
    public static final boolean CHECK_ENABLED = true;
}
