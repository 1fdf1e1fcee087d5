// Local stand-in for com.appdynamics.eumagent.runtime.Instrumentation (the performance monitoring
// agent's entry point); no published code. start keeps the configuration; named timers are
// measured on this device and their durations written to the log instead of being reported.
package com.appdynamics.eumagent.runtime;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Instrumentation {

    private static final String TAG = "Instrumentation";

    private static AgentConfiguration configuration;
    private static final Map<String, Long> timerStarts = new HashMap<>();

    private Instrumentation() {
    }

    public static synchronized void start(AgentConfiguration agentConfiguration) {
        configuration = agentConfiguration;
    }

    public static synchronized void startTimer(String name) {
        timerStarts.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void stopTimer(String name) {
        Long started = timerStarts.remove(name);
        if (started != null) {
            Log.d(TAG, "timer " + name + ": " + (SystemClock.elapsedRealtime() - started) + " ms");
        }
    }
}
