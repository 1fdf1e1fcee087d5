// Local stand-in for com.splunk.mint.MintLog (the crash and event reporting library's logger); no
// published code. Messages go to the device log.
package com.splunk.mint;

import android.util.Log;

public final class MintLog {

    private MintLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
