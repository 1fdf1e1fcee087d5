/*
 * Keeps one process-wide resolved configuration for the authorization client. At init it loads a
 * cached copy of the remote JSON, or the bundled default if there is none. It then refreshes from
 * the remote server on a ten-minute timer, and also on app foreground once that interval has
 * passed. Each fetched JSON is written to a per-environment cache file and resolved by layering
 * offering, package and device overrides onto the base, then onto the resolved default. Fetches
 * run one at a time on a single-thread dispatcher, and init must succeed before config is read.
 */
package com.intuit.spc.authorization.handshake.internal.configuration

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.DeviceInfo
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.authmetrics.AuthMetricsConfiguration
import com.intuit.spc.authorization.handshake.internal.http.requests.retrieveConfiguration
import java.io.File
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import okhttp3.Headers
import kotlin.jvm.JvmStatic

const val CACHE_FILE_PREFIX = "auth_config_cache-"
const val CACHE_FILE_SUFFIX = ".json"
private const val ETAG = "etag"
const val CONFIG_FILE = "authclient-android.json"
/**
 * 10 * 60 * 1000 = 600000 ms, used both as the timer period and as the foreground staleness
 * threshold.
 */
const val CONFIG_FETCH_INTERVAL_MILLISECONDS: Long = 10 * 60 * 1000

/**
 * This class is responsible for managing authorization client feature configuration
 * and periodic updating of configuration from remote server.
 *
 * @property config stores feature configuration in ResolvedAuthClientConfiguration object.
 *
 * Example usage:
 *  ConfigurationController.init(authClient);
 *  ResolvedAuthClientConfiguration config = ConfigurationController.INSTANCE.getConfig();
 *
 * */
object ConfigurationController: CoroutineScope, LifecycleObserver {

      // creates single-threaded-dispatcher for background work
    override val coroutineContext = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    /**
     * Reading this before init has loaded a configuration throws, because resolvedConfig is
     * lateinit.
     */
    val config: ResolvedAuthClientConfiguration
        get() {
            return this.resolvedConfig
        }

    private val gson = Gson()

    private lateinit var deviceId: String
    private lateinit var packageName: String
    private lateinit var offeringId: String

    private lateinit var cacheFileName: String
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Only the first init call loads configuration, starts the timer and registers the lifecycle
     * observer. Later calls still overwrite the client, ids and cache file name.
     */
    private var initialized = false
    private lateinit var refreshTimer: Timer
    /**
     * Set at the start of every fetch, so the timer's immediate first run also resets the
     * foreground check.
     */
    private var lastFetchTime = 0L

    private lateinit var authClient: AuthorizationClient

    private lateinit var resolvedConfig: ResolvedAuthClientConfiguration

    /**
     * Initializes the controller with the given authorization client
     */
    @JvmStatic
    fun init(authClient: AuthorizationClient) {
        // Any exception here, such as from the device id lookup, is logged and swallowed, so
        // fields after the failing step stay uninitialized.
        try {
            this.authClient = authClient
            val context = this.authClient.contextInternal
            deviceId = DeviceInfo.getDeviceId(context)
            packageName = context.applicationContext.packageName
            offeringId = this.authClient.offeringId
            sharedPreferences = this.authClient.contextInternal.getSharedPreferences("AuthClientConfiguration", Context.MODE_PRIVATE)
            // The cache file is named per identity environment, so configurations fetched for
            // different environments never overwrite each other.
            cacheFileName = "$CACHE_FILE_PREFIX${this.authClient.configurationUtilInternal.identityEnvironment}$CACHE_FILE_SUFFIX"

            initializeOnce()
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun appEnteredForeground() {
        // For example, with the last fetch at time t, resuming at t + 9 min skips the fetch, while
        // resuming at t + 11 min (660000 > 600000 ms) launches one.
        if (System.currentTimeMillis() - lastFetchTime > CONFIG_FETCH_INTERVAL_MILLISECONDS) {
            launch { retrieveConfiguration() }
        }
    }

    private fun initializeOnce() {
        if (initialized) return
        else initialized = true

        // Loaded synchronously so config has a value before any remote fetch completes.
        loadConfiguration()

        // setup timer to fetch resource every 10 mins
        refreshTimer = Timer()
        // A zero delay makes the first remote fetch start immediately. The TimerTask runs on the
        // Timer's thread and only hands the work to the single-thread dispatcher.
        refreshTimer.schedule(object: TimerTask() {
            override fun run() {
                launch { retrieveConfiguration() }
            }
        }, 0L, CONFIG_FETCH_INTERVAL_MILLISECONDS)

        Handler(Looper.getMainLooper()).post {
            // needs to run on main thread
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    /**
     * Tries to load the cached configuration if file exists.
     * Tries to load the default configuration if cache file does not exist or cannot be read.
     */
    private fun loadConfiguration() {
        if (hasCacheFile()) {
            try {
                parseConfiguration(readCachedConfig())
                return
            } catch (e: Exception) {
                Logger.getInstance().log(e)
                Logger.getInstance().logDebug("Error reading local cache configuration. Deleting local cache configuration. Using default configuration")
                // Deleting the bad cache also makes getEtag send an empty etag on the next fetch,
                // so a full configuration can be fetched again.
                File(authClient.contextInternal.filesDir.absolutePath, cacheFileName).delete()
            }
        } else {
            Logger.getInstance().logDebug("No local cache configuration. Using default configuration")
        }
        loadDefaultConfiguration()
    }

    /**
     * Retrieves configuration from remote and stores it in cache.
     *
     */
    suspend fun retrieveConfiguration(): ResolvedAuthClientConfiguration {

        // set 'lastFetchTime' regardless if call succeeds
        lastFetchTime = System.currentTimeMillis()

        // Any failure in the request falls back to reloading the cache or default and returns that
        // result.
        val newConfig: JsonObject = try {
            val etag = getEtag()
            authClient.httpClientInternal.retrieveConfiguration(CONFIG_FILE, etag)
        } catch (e: Exception) {
            // This re-reads the cache file (or default) and replaces resolvedConfig, so the caller
            // always gets a usable value.
            loadConfiguration()
            return resolvedConfig;
        }

        try {
            val newConfigString = newConfig.toString()

            // The cache is written before parsing. If parsing then fails, loadConfiguration reads
            // the same file back, fails again, deletes it and uses the default.
            writeCachedConfig(newConfigString)
            parseConfiguration(newConfigString)
        } catch (e: Exception) {
            loadConfiguration()
        }
        return resolvedConfig;
    }

    /**
     * Loads default configuration
     */
    private fun loadDefaultConfiguration() {
        try {
            // The default is resolved with its own overrides only, with no base beneath it.
            val config = gson.fromJson(readDefaultConfig(), ResolvedAuthClientConfiguration.AuthClientConfig::class.java)
            val overrides = resolveOverrides(config)
            val resolvedOverrides = gson.toJson(overrides)
            resolvedConfig = gson.fromJson(resolvedOverrides, ResolvedAuthClientConfiguration::class.java)
        }
        catch (e: Exception) {
            Logger.getInstance().log(e)
            Logger.getInstance().logDebug("Error reading default configuration")
            // All-off fallback values, used when even the bundled default cannot be read or
            // parsed.
            resolvedConfig = ResolvedAuthClientConfiguration(
                AuthMetricsConfiguration(0, 0, 0.0f, false),
                FidoConfiguration(false),
                PrivacyStatementAnnouncementConfiguration(false, "", "", "")
            )
        }
    }

    /**
     *
     * Parses configuration string.
     * Stores the new configuration in resolvedConfig.
     *
     */
    private fun parseConfiguration(configString: String) {
        // Remote values are merged onto the resolved default. For example, default {a:1, b:{c:2,
        // d:3}} with remote {b:{c:5}} gives {a:1, b:{c:5, d:3}}. Keys absent from the default are
        // dropped.
        val config = gson.fromJson(configString, ResolvedAuthClientConfiguration.AuthClientConfig::class.java)
        val mergedMapOverrides = resolveOverrides(config)
        val defaultConfig = gson.fromJson(readDefaultConfig(), ResolvedAuthClientConfiguration.AuthClientConfig::class.java)
        val defaultConfigMap = resolveOverrides(defaultConfig)
        val mergedConfig = mergeMaps(defaultConfigMap, mergedMapOverrides)
        val dictionaryJson = gson.toJson(mergedConfig)
        resolvedConfig = gson.fromJson(dictionaryJson, ResolvedAuthClientConfiguration::class.java)
    }

    /**
     * Applies overrides in the config object.
     * Offering id overrides are applied first, then package name, then device id.
     *
     */
    private fun resolveOverrides(config: ResolvedAuthClientConfiguration.AuthClientConfig): Map<String, Any> {

        // A missing base config becomes an empty map, and then every override is ignored, because
        // mergeMaps keeps only the first map's keys.
        val configuration = config.config ?: HashMap<String, Any>()
        val overrides = config.overrides
        val deviceIdConfig = overrides?.deviceId?.get(deviceId)?.config
        val packageNameConfig = overrides?.packageName?.get(packageName)?.config
        val offeringIdConfig = overrides?.offeringId?.get(offeringId)?.config
        // Each later merge wins, so device id overrides beat package name overrides, which beat
        // offering id overrides.
        var mergedConfiguration = mergeMaps(configuration, offeringIdConfig ?: HashMap())
        mergedConfiguration = mergeMaps(mergedConfiguration, packageNameConfig ?: HashMap())
        mergedConfiguration = mergeMaps(mergedConfiguration, deviceIdConfig ?: HashMap())

        return mergedConfiguration
    }

    /**
     * Walks only map1's keys. When both values are maps it recurses, otherwise it takes map2's
     * value if present, else map1's. For example, map1 {x:1, y:2} and map2 {y:3, z:4} give {x:1,
     * y:3}.
     */
    private fun mergeMaps(map1: Map<String, Any>, map2: Map<String, Any>): Map<String, Any> {
        val result = HashMap<String, Any>()
        for(key in map1.keys) {
            result[key] = when {
                map1[key] is Map<*, *> && map2[key] is Map<*, *> -> mergeMaps(map1[key]!! as Map<String, Any>, map2[key]!! as Map<String, Any>)
                else -> map2[key] ?: map1[key]!!
            }
        }
        return result
    }

    /**
     * Checks if cached configuration file exists
     *
     */
    private fun hasCacheFile(): Boolean {
        val path = authClient.contextInternal.filesDir.absolutePath
        val configFile = File(path, cacheFileName)
        return configFile.exists()
    }
    /**
     * Writes configuration string to local cache file. Overwrites old file if exists.
     *
     */
    private fun writeCachedConfig(config: String) {
        authClient.contextInternal.openFileOutput(cacheFileName, Context.MODE_PRIVATE).use {
            it.write(config.toByteArray())
        }
    }

    /**
     * Reads the local cache file if it exists
     *
     */
    private fun readCachedConfig(): String {
        return authClient.contextInternal.openFileInput(cacheFileName).use {
            it.bufferedReader().readText()
        }
    }

    /**
     * Reads the default configuration file
     *
     */
    private fun readDefaultConfig(): String {
        return authClient.contextInternal.resources.openRawResource(R.raw.auth_config_default).use {
            it.bufferedReader().readText()
        }
    }

    /**
     * Reads etag from storage if exists.
     *
     */
    private fun getEtag(): String {
        return if (hasCacheFile()) {
            // With no cache file an empty etag is sent, since there would be no local copy to
            // match a stored etag.
            sharedPreferences.getString(ETAG, "").toString()
        } else {
            ""
        }
    }

    /**
     * Stores etag from response headers to storage
     *
     */
    fun handleResponseHeaders(headers: Headers) {
        // OkHttp header lookup ignores case. A missing or blank header leaves the previously
        // stored etag unchanged.
        val etagHeader = headers[ETAG]
        if (!(etagHeader.isNullOrBlank())) {
            val editor = sharedPreferences.edit()
            editor.putString(ETAG, etagHeader)
            // apply writes asynchronously, so a fetch that starts straight after may still read
            // the old value.
            editor.apply()
        }
    }
}
