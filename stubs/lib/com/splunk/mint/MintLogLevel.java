// Local stand-in for com.splunk.mint.MintLogLevel (levels of the crash and event reporting
// library); no published code. Each level maps to an android.util.Log priority.
package com.splunk.mint;

import android.util.Log;

public enum MintLogLevel {
    Info(Log.INFO),
    Error(Log.ERROR);

    final int priority;

    MintLogLevel(int priority) {
        this.priority = priority;
    }
}
