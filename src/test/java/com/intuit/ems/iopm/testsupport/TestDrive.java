package com.intuit.ems.iopm.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.intuit.ems.iopm.BaseMenuActivity;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The test drive's sample company, created on the payroll stand-in with a screen in front as in the app; a main-looper wait. */
public final class TestDrive {
    private TestDrive() {
    }

    /** The app's server calls check the network through the screen in front, so one is opened first. */
    public static void open() throws Exception {
        Robolectric.buildActivity(BaseMenuActivity.class).setup();
        MobileManagerProxy.instance().createSample();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
