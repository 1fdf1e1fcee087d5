package com.intuit.ems.iopm.util;

/**
 * Process-wide busy/idle flag. Screens mark themselves busy before background work and idle once
 * its result is shown, so a test can wait for the app to settle.
 */
public class IdlingResourceNotifier {

    private static final IdlingResourceNotifier instance = new IdlingResourceNotifier();

    private volatile boolean idle = true;

    public static IdlingResourceNotifier getInstance() {
        return instance;
    }

    public void notifyIdle(boolean isIdle) {
        idle = isIdle;
    }

    public boolean isIdleNow() {
        return idle;
    }
}
