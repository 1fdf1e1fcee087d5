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

/** The remote configuration is fetched, cached with its ETag and revalidated with it. */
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

        // The stand-in's file differs from the bundled default (maxByteCountPerSend 65536).
        assertEquals(262144, ConfigurationController.retrieveConfiguration().authMetrics.maxByteCountPerSend)
        val etag = app.getSharedPreferences("AuthClientConfiguration", Context.MODE_PRIVATE).getString("etag", "")!!
        assertTrue(etag.isNotBlank())
        assertTrue(File(app.filesDir, "auth_config_cache-prod.json").exists())

        // Revalidated with the stored ETag: the unchanged file is not sent again and the cached copy stays in use.
        assertEquals(262144, ConfigurationController.retrieveConfiguration().authMetrics.maxByteCountPerSend)
        assertEquals(etag, app.getSharedPreferences("AuthClientConfiguration", Context.MODE_PRIVATE).getString("etag", ""))
    }
}
