package com.intuit.spc.authorization;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Shared by the sign-in library's job tests: waits on background work while running the main looper. */
final class AuthTestSupport {
    private AuthTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.call()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
