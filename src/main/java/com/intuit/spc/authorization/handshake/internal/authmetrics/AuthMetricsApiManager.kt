package com.intuit.spc.authorization.handshake.internal.authmetrics

import android.content.Context
import android.os.Build
import androidx.room.Room
import com.google.gson.Gson
import com.intuit.iip.common.UniqueIdentifier
import com.intuit.iip.crypto.AndroidKeyStoreCrypto
import com.intuit.iip.crypto.Crypto
import com.intuit.iip.crypto.EncryptedData
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.UserIdPseudonym
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.AuthMetricsEvent
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.DeviceData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.ErrorData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.EventData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.HostAppData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.IdentificationData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.LibraryData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.LocaleData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.NetworkData
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.UserData
import com.intuit.spc.authorization.handshake.internal.authmetrics.entity.Event
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationController
import com.intuit.spc.authorization.handshake.internal.http.exceptions.RemoteLoggingServiceException
import com.intuit.spc.authorization.handshake.internal.http.requests.activateProxyClient
import com.intuit.spc.authorization.handshake.internal.http.requests.sendAuthMetrics
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The [AuthMetricsApiManager] orchestrates event insertion and sending.
 * @param [store] The [AuthMetricsStore] where the [AuthMetricsEvent] objects will be stored until they are sent.
 * @param [config] Dictates when and how stored [AuthMetricsEvent] objects are sent.
 *
 * For more information on configuring [AuthMetricsApiManager], see [AuthMetricsConfiguration]
 * and [ConfigurationController].
 */
class AuthMetricsApiManager internal @JvmOverloads constructor(
    val authClient: AuthorizationClient,
    store: AuthMetricsStore? = null,
    config: AuthMetricsConfiguration? = null
):  CoroutineScope {
    private lateinit var authMetricsStore: AuthMetricsStore
    private var configuration: AuthMetricsConfiguration? = null
    private var timerScheduled = false
    private lateinit var timer: Timer
    private var authMetricsListener: AuthMetricsListener? = null

    /**
     * A single thread runs every launched coroutine, so their code never executes in parallel.
     */
    override val coroutineContext: ExecutorCoroutineDispatcher
            = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    private val AUTH_METRICS_TRACKER = "AuthMetrics"
    // Share of maxByteCountPerSend that the stored sizes of one batch may fill
    private val SEND_BYTE_FRACTION = 0.55f
    private val TIMER_PERIOD = 30000L
    private val crypto: Crypto = AndroidKeyStoreCrypto("com.intuit.spc.authorization.authmetrics.key")
    private val context: Context = authClient.contextInternal
    private val mutex = Mutex()
    val authMetricsStatistics = AuthMetricsStatistics()

    init {
        if(store != null) {
            initStore(store)
            applyConfiguration(config)
        }
        else
        {
            // Without a supplied store, proxy activation and the store build run on the metrics
            // thread. Until they finish, insert drops events.
            launch {
                try {
                    if(authClient.isProxyActivationRequiredInternal)
                    {
                        activateProxyClient(authClient.httpClientInternal)
                    }
                }
                catch (ex: Exception) {
                    Logger.getInstance().log(ex)
                    // If activation fails, no store is built and no timer is started, so every
                    // later insert is ignored.
                    return@launch
                }

                try {
                    initStore(store)
                    applyConfiguration(config)
                } catch (ex: Exception) {
                    Logger.getInstance().log(ex)
                }
            }
        }
    }

    /**
     * Format the include attributes with "timestamp" and add to the error attributes and to the auth metrics checkpoint attributes
     * @param [eventAttributes] data points to include in the payload.
     */
    private fun buildEvent(eventAttributes: Map<String, String>): Event {
        val date = Date()
        // The same Date supplies the epoch-millisecond timestamp attribute, the identification
        // timestamp and the stored creationDate.
        val timestamp = date.time.toString()

        var authMetricsEvent: AuthMetricsEvent
        try {
            authMetricsEvent = AuthMetricsEvent(
                mapOf("timestamp" to timestamp),
                AUTH_METRICS_TRACKER,
                identification = IdentificationData(
                    date = date,
                ),
                device = DeviceData(
                    context = this@AuthMetricsApiManager.context,
                    uniqueIdentifier = UniqueIdentifier.uniqueIdentifier
                ),
                network = NetworkData(context = context),
                hostApp = HostAppData(
                    context = context,
                    offeringId = authClient.offeringId
                ),
                library = LibraryData(),
                locale = LocaleData(context),
                user = UserData(userIdPseudonym = UserIdPseudonym.getInternalUserIdPseudonym(authClient))
            )
            // Only attributes whose event category is "error" go into ErrorData; everything else
            // goes into EventData.
            if (eventAttributes[MetricsAttributeName.EVENT_CATEGORY.segmentValue] == "error")
                authMetricsEvent.error = ErrorData(eventAttributes)
            else
                authMetricsEvent.event = EventData(eventAttributes)

        } catch (ex: Exception) {
            Logger.getInstance().logDebug("Unable to construct event payload: ${ex.message}")
            // default to eventAttributes
            val defaultAuthMetricsEvent = AuthMetricsEvent(
                mapOf("timestamp" to timestamp),
                AUTH_METRICS_TRACKER
            )
            // The fallback payload keeps the caller's attributes together with the exception that
            // stopped the full payload from being built.
            defaultAuthMetricsEvent.error =  ErrorData(eventAttributes = eventAttributes, exception = ex)
            authMetricsEvent = defaultAuthMetricsEvent
        }

        val gson = Gson()
        val eventJson = gson.toJson(authMetricsEvent)
        // The IV is stored with the ciphertext because decryptEvents needs both to decrypt.
        val (ciphertext, iv) = crypto.encrypt(eventJson.toByteArray())
        return Event(data = ciphertext, iv = iv, creationDate = date)
    }

    /**
     * The existing configuration, or if none, a copy of the default configuration from ConfigurationController.
     */
    private fun currentConfiguration(): AuthMetricsConfiguration {
        // Without an applied configuration, this is rebuilt from ConfigurationController on every
        // call, so controller changes are picked up.
        return this.configuration ?: AuthMetricsConfiguration(
            maxStoredByteCount = ConfigurationController.config.authMetrics.maxStoredByteCount,
            maxByteCountPerSend = ConfigurationController.config.authMetrics.maxByteCountPerSend,
            sendWhenStorageExceedsPercentage = ConfigurationController.config.authMetrics.sendWhenStorageExceedsPercentage,
            sendingEnabled = ConfigurationController.config.authMetrics.sendingEnabled,
        )
    }

    /**
     * Fetches the current size, in bytes of the store,
     * from the device database where [AuthMetricsEvent] objects are stored until they are sent.
     */
    private suspend fun getStoredEventSize() = authMetricsStore.getEventStoreSize()

    /**
     * Delete the oldest data in the store until the storage goes beneath the maxStoredByteCount set in the configuration.
     */
    private suspend fun enforceStorageLimit() {
        // Each pass removes one oldest event and adds the returned count to the statistics, until
        // the size is below the limit.
        while (getStoredEventSize() >= currentConfiguration().maxStoredByteCount) {
            authMetricsStatistics.eventsPurgedDueToStorage += authMetricsStore.deleteOldestEvent()
        }
    }

    /**
     * Decrypts a list of [Event] into a list of [Pair]<[Event], [AuthMetricsEvent]> and sends it.
     * In the event an [Event] throws an exception on decryption, it is discarded as unrecoverable.
     * @param [events] A list of Event objects to decrypt using [AndroidKeyStoreCrypto]
     */
    private suspend fun decryptEvents(events: List<Event>) {
        val pairsToSend = arrayListOf<Pair<Event, AuthMetricsEvent>>()
        val pairsToDelete = arrayListOf<Event>()
        events.forEach {
            try {
                val decryptedData =
                    crypto.decrypt(EncryptedData(it.data, it.iv))
                val authMetricsEvent = Gson().fromJson(
                    decryptedData.toString(Charsets.UTF_8),
                    AuthMetricsEvent::class.java
                )
                pairsToSend.add(Pair(it, authMetricsEvent))
            } catch (ex: Exception) {
                // Any decryption exceptions are unrecoverable, so delete the Event
                pairsToDelete.add(it)
            }
        }
        // Undecryptable events are dropped whether or not the send below succeeds. Decrypted ones
        // stay stored until handleSendSuccess.
        authMetricsStore.deleteEvents(pairsToDelete)
        sendEvents(pairsToSend)
    }

    /**
     * Interface for the remote logging service.
     * Post a list of [AuthMetricsEvent] to the remote logging service.
     * The post response will notify whether the list successfully posted. This will be used to track internal event metrics and remove any successfully sent [Event].
     * @param [events] A list of [Pair]<[Event], [AuthMetricsEvent]> that will be sent to the remote logging service.
     */
    private suspend fun sendEvents(events: List<Pair<Event, AuthMetricsEvent>>) {
        // With sending disabled, events stay stored and are removed only by enforceStorageLimit.
        if (!currentConfiguration().sendingEnabled || events.isEmpty()) {
            return
        }

        try {
            authClient.httpClientInternal.sendAuthMetrics(
                events.map { it.second }
            )
            // Events are deleted only after sendAuthMetrics returns without throwing. Otherwise
            // they stay stored for the next timer tick or threshold send.
            handleSendSuccess(events.map { it.first })
        } catch (e: RemoteLoggingServiceException) {
            // Only this exception type reaches the listener; any other failure is just logged.
            notifySendFailed(e)
        }
        catch (ex: Exception) {
            Logger.getInstance().log(ex)
        }
    }

    /**
     * Fetch all stored events from storage, decrypt their values, build a list of [AuthMetricsEvent] and post the list to remote logging service.
     */
    private suspend fun sendPendingEvents() {
        // Check for events pending send
        if (::authMetricsStore.isInitialized) {
            val eventsContainer = authMetricsStore.getAllEvents()

            // Split the stored events by maxByteCountPerSend and call decryptEvents with each grouping
            val storedEvents = mutableListOf<Event>()
            var eventSize = 0

            // Iterate through stored events to build lists with the maximum permissible send byte count per send
            eventsContainer.forEach {
                // The limit multiplies by SEND_BYTE_FRACTION, so a maxByteCountPerSend of 1000
                // lets a batch's stored sizes reach about 550 bytes (1000 * 0.55).
                if (eventSize + it.dataSize <= currentConfiguration().maxByteCountPerSend * SEND_BYTE_FRACTION) {
                    eventSize += it.dataSize
                    storedEvents += it
                } else {
                    // If the first event alone exceeds the limit, this passes an empty list, which
                    // sendEvents ignores; that event then starts its own batch.
                    decryptEvents(storedEvents)
                    eventSize = it.dataSize
                    storedEvents.clear()
                    storedEvents += it
                }
            }

            // Send remaining stored events
            decryptEvents(storedEvents)
        }
    }

    private fun notifySendFailed(exception: RemoteLoggingServiceException) {
        this.authMetricsListener?.onSendFailed(exception)
        Logger.getInstance().logDebug("AuthMetrics sendFailed")
    }

    /**
     * Delete the Events from storage after they have been successfully posted to the remote logging service.
     * @param [events] the sent [Event] objects to delete.
     */
    private suspend fun handleSendSuccess(events: List<Event>) {
        authMetricsStore.deleteEvents(events)
        authMetricsStatistics.eventsPurgedDueToSend += events.size
        this.authMetricsListener?.onSendSuccess()
        Logger.getInstance().logDebug("AuthMetrics sendSuccess")
    }

    /**
     * Insert formatted [AuthMetricsEvent] to store and conditionally sendPendingEvents if the size of the store exceeds preset percentage of maxStoredByteCount.
     * @param [eventAttributes] data points of the event to insert.
     */
    fun insert(eventAttributes: Map<String, String> = emptyMap()): Unit {
        // With no store (init still pending, robolectric, or database creation failed), the event
        // is dropped rather than queued.
        if (!::authMetricsStore.isInitialized) {
            return
        }
        // The event is built and encrypted on the caller's thread, so its timestamp is the call
        // time, not the time it is written.
        val authMetricsEvent = buildEvent(eventAttributes)

        launch {
            try {
                authMetricsStore.insert(authMetricsEvent)
                // The dispatcher has one thread, but coroutines still interleave at suspension
                // points. The mutex keeps this send from overlapping the timer's send of the same
                // stored events.
                mutex.withLock {
                    var storedEventSize = authMetricsStore.getEventStoreSize()
                    // The percentage is multiplied in as a fraction: maxStoredByteCount 100000
                    // with 0.8 triggers a send at 80000 stored bytes.
                    if (storedEventSize >= currentConfiguration().maxStoredByteCount.times(currentConfiguration().sendWhenStorageExceedsPercentage)) {
                        sendPendingEvents()
                    }
                    // Re-read because a successful send above deletes the events it sent.
                    storedEventSize = getStoredEventSize()
                    if (storedEventSize >= currentConfiguration().maxStoredByteCount) {
                        enforceStorageLimit()
                    }
                }
                // Fired after the insert and any send or purge, even if the send failed. It is
                // skipped if the insert throws.
                this@AuthMetricsApiManager.authMetricsListener?.onInsert()
            } catch (ex: Exception){
                Logger.getInstance().log(ex)
            }
        }
    }

    /**
     * Update end point for configuration.
     * Start timer to send pending events at TimerPeriod rate.
     * @param [config] optional instance of updated AuthMetricsConfiguration
     */
    fun applyConfiguration(config: AuthMetricsConfiguration?) {
        // A null config keeps the previous configuration, or the ConfigurationController defaults
        // if none was applied.
        if (config != null) {
            this.configuration = config;
        }
        // The timer is created only once. Later calls just replace the configuration it reads.
        startTimerTask()
    }

    /**
     *  Build device specific database for storing AuthMetricsEvents.
     *  @param [store] optional instance of AuthMetrics database.
     */
    private fun initStore(store: AuthMetricsStore?) {
        try {
            // Under robolectric no database is built, so authMetricsStore stays uninitialized.
            this.authMetricsStore = store ?: if (Build.FINGERPRINT != "robolectric") {
                val offeringId = authClient.configurationUtilInternal.identityEnvironment
                // The database name is AUTH_METRICS_TRACKER followed by the identity environment,
                // giving each environment its own store. A schema change drops stored events
                // instead of failing.
                Room.databaseBuilder(
                    context,
                    AuthMetricsStore::class.java,
                    "$AUTH_METRICS_TRACKER$offeringId"
                ).fallbackToDestructiveMigration()
                    .build()
            } else {
                return;
            }
        } catch (ex: Throwable) {
            Logger.getInstance().logError("AuthMetrics unable to create database")
            Logger.getInstance().log(ex)
        }
    }

    /**
     * Periodically send pending events to remote logging service.
     */
    private fun startTimerTask() {
        if (!this.timerScheduled) {
            this.timerScheduled = true
            this.timer = Timer()
            // The Timer thread only launches work onto the metrics dispatcher. The first run is 30
            // s after scheduling, then every 30 s.
            this.timer.schedule(object : TimerTask() {
                override fun run() {
                    launch{
                        try{
                            mutex.withLock {
                                sendPendingEvents()
                            }
                        } catch(ex: Exception) {
                            Logger.getInstance().log(ex)
                        }
                    }
                }
            }, TIMER_PERIOD, TIMER_PERIOD)
        }
    }

    internal fun setAuthMetricsListener(listener: AuthMetricsListener) {
        authMetricsListener = listener
    }
}
