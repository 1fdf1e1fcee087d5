// Local stand-in for com.launchdarkly.android.LaunchDarklyException (the feature flag client's
// error, 2.x API); no published code.
package com.launchdarkly.android;

public class LaunchDarklyException extends Exception {

    public LaunchDarklyException(String message) {
        super(message);
    }
}
