package com.intuit.spc.authorization;

import static org.junit.Assert.assertTrue;

import androidkeystore.AndroidKeyStoreStandIn;
import com.intuit.ems.iopm.testsupport.StandIns;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The library's metrics events are kept, encrypted, in its database and sent to the remote logging service. */
@RunWith(RobolectricTestRunner.class)
public class AuthMetricsJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Test
    public void signInEventsAreStoredThenSentByTheTimer() throws Exception {
        AndroidKeyStoreStandIn.install();
        // A device's fingerprint: the library keeps no metrics database on one named "robolectric".
        ShadowBuild.setFingerprint("test/device");
        int from = StandIns.IDENTITY.lines().size();
        AuthJobs.signInAlice();

        // The send timer first fires 30 s after the store is built.
        String sent = StandIns.IDENTITY.awaitLine("LOG ", from);
        assertTrue(sent, Integer.parseInt(sent.split(" ")[1]) > 0);
    }
}
