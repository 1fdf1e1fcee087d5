package com.intuit.spc.authorization.handshake.internal.configuration

import android.content.Context
import androidkeystore.AndroidKeyStoreStandIn
import com.intuit.ems.iopm.testsupport.StandIns
import com.intuit.spc.authorization.AuthJobs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** J26: the remote configuration is fetched, cached with its ETag and revalidated with If-None-Match. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationJobsTest {
    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    @Test
    fun remoteConfigurationIsCachedAndRevalidatedWithItsETag() = runBlocking<Unit> {
        AuthJobs.appClient()
        val app = RuntimeEnvironment.getApplication()
        val from = StandIns.IDENTITY.lines().size

        // The stand-in's file differs from the bundled default (maxByteCountPerSend 65536).
        assertEquals(262144, ConfigurationController.retrieveConfiguration().authMetrics.maxByteCountPerSend)
        val etag = app.getSharedPreferences("AuthClientConfiguration", Context.MODE_PRIVATE).getString("etag", "")!!
        assertTrue(etag.isNotBlank())
        assertTrue(File(app.filesDir, "auth_config_cache-prod.json").exists())

        // Revalidated: the stored ETag is sent and the server answers 304, the cached file stays in use.
        assertEquals(262144, ConfigurationController.retrieveConfiguration().authMetrics.maxByteCountPerSend)
        StandIns.IDENTITY.awaitLine("GET /authclient-android.json 304", from)
    }
}
