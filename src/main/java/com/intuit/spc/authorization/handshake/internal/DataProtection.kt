/*
 * Keeps a map of items encrypted in one current file and moves data from two older file formats
 * into it. initialize builds the three file paths, tries to obtain a KeyStore and then runs
 * migration, so it must run before any load, save or delete touches the lateinit file fields. A
 * save encrypts the serialized items with an AES key wrapped by the keystore or, once keystore use
 * has failed, with a key derived from the device id, a salt and an iteration count, and checks
 * that key by an HMAC of the device id. A load reverses this, and on any failure it deletes the
 * current file and reports a metric. The two key caches and the keystoreUsageFailed flag are
 * shared by save, load and migration, and setting the flag switches every later call to the
 * derived-key path.
 */
package com.intuit.spc.authorization.handshake.internal

import androidx.annotation.WorkerThread

import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.handshake.internal.security.CryptoUtility
import com.intuit.spc.authorization.handshake.internal.security.SecureDataException

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.nio.charset.Charset
import java.security.KeyStore
import java.util.Arrays

import javax.crypto.SecretKey

/**
 * The three files sit in the directory given to initialize as datastoreFileName, datastoreFileName
 * + "v2" and datastoreFileName + "v3". offeringId is attached to every metric event broadcast
 * here.
 */
class DataProtection(
    private val deviceIdProvider: DeviceIdProvider,
    private val keyStoreProvider: KeyStoreProvider,
    private val problemReporter: ProblemReporter,
    private val datastoreFileName: String,
    private val offeringId: String
) {
    /**
     * The only file that saveDatastore writes; the public load, deleteData and transferDataFrom
     * all act on it.
     */
    private lateinit var datastoreImplFileV3: File

    /**
     * Set when getting the KeyStore in initialize or using it in saveDatastore throws.
     * canSupportKeystore returns its negation, and only initialize clears it.
     */
    private var keystoreUsageFailed = false
    /**
     * Kept so the public loadDatastore can rethrow the original keystore failure when it has no
     * store to return.
     */
    private var keystoreUsageException: Exception? = null
    private var keyStore: KeyStore? = null
    private lateinit var datastoreFileLegacy: File
    private lateinit var datastoreImplFileV2: File
    /**
     * Salt and iteration count that deviceDecryptionKey was derived from; the cached key is reused
     * only while both match the requested values.
     */
    private var deviceDecryptionKeySalt: ByteArray? = null
    private var deviceDecryptionKeyIterationCount: Int = 0
    private var deviceDecryptionKey: SecretKey? = null
    /**
     * Cached unwrapped keystore key. Clearing it, as deleteData does, makes the next save unwrap
     * the stored key or generate a new one.
     */
    private var keystoreProtectedAesKey: SecretKey? = null

    /**
     * Format of the oldest file, read only by loadLegacyDatastore; the items travel only inside
     * encryptedItemData and are put back after decryption.
     */
    class Datastore : Serializable {
        var salt: ByteArray? = null
        var iterationCount: Int = 0
        var iv: ByteArray? = null
        var hmac: ByteArray? = null
        var encryptedItemData: ByteArray? = null
        /**
         * Not part of the serialized form, so it is null right after readObject until the
         * decrypted map is assigned.
         */
        @Transient
        var items: HashMap<String, Any?>? = null

        companion object {
            /**
             * Fixed so streams written under this UID still match the class when read.
             */
            private const val serialVersionUID = 1L
        }
    }

    /**
     * Deserializing an instance of this class produces, through readResolve, a new empty Datastore
     * with no salt or data.
     */
    class DatastoreSerializationProxy : Serializable {
        fun readResolve(): Any {
            return Datastore()
        }
    }

    /**
     * toString returns the text, which is sent as the EVENT_CAUSE attribute of deletion metrics.
     */
    enum class DataDeletionCause(private val text: String) {
        ACCESS_FAILED("Access Failed");

        override fun toString(): String {
            return this.text
        }
    }

    @WorkerThread
    inner class DatastoreObjectInputStream(inputStream: InputStream) : ObjectInputStream(inputStream) {
        /**
         * Class names other than the two listed pass through unchanged, so a DataStoreImpl stream
         * still reads as DataStoreImpl.
         */
        public override fun readClassDescriptor(): ObjectStreamClass {
            var osc: ObjectStreamClass = super.readClassDescriptor()
            if (osc.name == "com.intuit.spc.authorization.internal.DataProtection\$Datastore"
                || osc.name == "com.intuit.spc.authorization.handshake.internal.f") {
                // Data written under an older class name is read as the current Datastore class.
                osc = ObjectStreamClass.lookup(Datastore::class.java)
            }
            return osc
        }

    }

    /**
     * Clears only the keystore key cache and the V3 file; the derived-key cache and the V2 and
     * legacy files are left as they are.
     */
    @WorkerThread
    fun deleteData() {
        keystoreProtectedAesKey = null
        // Force re-creation of secure key
        datastoreImplFileV3.delete()
        // The secure key itself is not removed from the keystore.
    }

    /**
     * Order matters: the flag is reset and the KeyStore obtained before migrateData, because the
     * saves done during migration choose their key path from keystoreUsageFailed. A provider
     * exception is recorded and reported, not thrown.
     */
    @WorkerThread
    fun initialize(datastoreDirectory: File) {
        keystoreUsageFailed = false
        datastoreFileLegacy = File(datastoreDirectory, datastoreFileName)
        datastoreImplFileV2 = File(datastoreDirectory, datastoreFileName + "v2")
        datastoreImplFileV3 = File(datastoreDirectory, datastoreFileName + "v3")
        if (canSupportKeystore()) {
            try {
                keyStore = keyStoreProvider.keyStore
            } catch (ex: Exception) {
                keystoreUsageFailed = true
                keystoreUsageException = ex
                beaconKeystoreException(ex)
            }
        }
        migrateData()
    }

    /**
     * The private load returns null here only when keystore use has failed and no V3 file exists,
     * since its failure path returns an empty store. In that case the stored keystore exception is
     * rethrown instead of returning null.
     */
    @WorkerThread
    fun loadDatastore(): DataStoreImpl? {
        val datastore = loadDatastore(keystoreUsageFailed, isMigration = false)
        if (datastore == null && keystoreUsageFailed && keystoreUsageException != null) {
            throw keystoreUsageException!!
        }
        return datastore
    }

    /**
     * Two key paths: with the keystore, the AES key comes from the cache, from unwrapping
     * encryptedPasswordlessAesKey, or is newly generated, and is wrapped into the store if not yet
     * there. Without it, a new salt and iteration count give a device-id key plus an HMAC for
     * checking it at load. The items are then serialized, encrypted, and the whole object is
     * written to the V3 file.
     */
    @WorkerThread
    fun saveDatastore(datastore: DataStoreImpl) {
        try {
            val secretKey: SecretKey?
            if (canSupportKeystore()) {
                try {
                    secretKey = obtainKeystoreProtectedAesKeyAndUpdateCacheIfNeeded(datastore)
                    if (datastore.encryptedPasswordlessAesKey == null) {
                        datastore.encryptedPasswordlessAesKey = CryptoUtility.encryptPasswordlessAesKey(secretKey!!.encoded, keyStore!!)
                    }
                    datastore.setUsingKeystore(true)
                } catch (ex: Exception) {
                    // The flag is set before rethrowing, so every later save and load in this
                    // instance uses the derived-key path; the outer catch still deletes the V3
                    // file.
                    keystoreUsageFailed = true
                    keystoreUsageException = ex
                    throw ex
                }
            } else {
                // A fresh salt on every save means the derived-key cache misses and the key is
                // derived again each time.
                datastore.salt = CryptoUtility.getRandomSalt()
                datastore.iterationCount = CryptoUtility.secureKeyIterationCount()
                secretKey = getDeviceDecryptionKeyAndUpdateCacheIfNeeded(datastore.salt!!, datastore.iterationCount)
                datastore.hmac = CryptoUtility.calculateHmacWithKey(secretKey, deviceIdProvider.deviceId.toByteArray(Charset.forName("UTF8")))
                datastore.setUsingKeystore(false)
            }
            // The IV is stored next to the ciphertext because decryptData needs it again at load.
            val result = CryptoUtility.encryptData(SerializationUtility.serialize(datastore.items), secretKey)
            datastore.encryptedItemData = result.encrypedData
            datastore.iv = result.initializationVector
            FileOutputStream(datastoreImplFileV3).use { outputStream ->
                val objectOutput = ObjectOutputStream(outputStream)
                objectOutput.writeObject(datastore)
                objectOutput.close()
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            problemReporter.sendProblemReportAsync("Failed to save data store: " + e.message)
            // Removing the file after any failure means a partly written file is never read back;
            // the caller still receives the exception.
            deleteData()
            throw e
        }
    }

    /**
     * Copies the whole item map from the source into this store while keeping this store's key
     * material, then saves it. Returns false when the source yields null; exceptions from either
     * load or the save propagate.
     */
    @WorkerThread
    fun transferDataFrom(sourceDataProtection: DataProtection): Boolean {
        val sourceDatastore = sourceDataProtection.loadDatastore()
        if (sourceDatastore != null) {
            val destinationDatastore = loadDatastore()
            if (destinationDatastore != null) {
                destinationDatastore.items = sourceDatastore.items
                saveDatastore(destinationDatastore)
                return true
            }
        }

        return false
    }

    /**
     * Returns the decrypted V3 store. A missing file gives null when forcedNoKeystore is set,
     * which migration reads as "nothing to migrate", and an empty store otherwise. During
     * migration, missing salt or any failure also gives null; outside migration a failure gives an
     * empty store.
     */
    @WorkerThread
    private fun loadDatastore(forcedNoKeystore: Boolean, isMigration: Boolean): DataStoreImpl? {
        try {
            if (!datastoreImplFileV3.exists()) {
                return if (forcedNoKeystore) null else DataStoreImpl()
            }
            val datastore = FileInputStream(datastoreImplFileV3).use { inputStream ->
                val datastoreObjectInputStream = DatastoreObjectInputStream(inputStream)
                (datastoreObjectInputStream.readObject() as DataStoreImpl).also { datastoreObjectInputStream.close() }
            }
            val aesKey: SecretKey?
            if (forcedNoKeystore || !canSupportKeystore() || datastore.encryptedPasswordlessAesKey == null) {
                if (isByteArrayEmpty(datastore.salt)) {
                    if (!isMigration) {
                        // DataStoreImpl should have salt and iteration count even when we have an empty store
                        throw SecurityException("Missing required data")
                    } else {
                        return null
                    }
                }
                aesKey = getDeviceDecryptionKeyAndUpdateCacheIfNeeded(datastore.salt!!, datastore.iterationCount)
                // The HMAC is taken over the device id bytes, so a different device id derives a
                // different key, fails here, and the file is deleted in the catch.
                if (!datastore.hmac.contentEquals(CryptoUtility.calculateHmacWithKey(aesKey, deviceIdProvider.deviceId.toByteArray(Charset.forName("UTF8"))))) {
                    throw SecurityException("HMAC mismatch")
                }
            } else {
                aesKey = obtainKeystoreProtectedAesKeyAndUpdateCacheIfNeeded(datastore)
            }
            val datastoreData = CryptoUtility.decryptData(datastore.encryptedItemData, aesKey, datastore.iv)
            // Only the HashMap type is checked at runtime, not the key and value types.
            datastore.items = SerializationUtility.deserialize(datastoreData) as HashMap<String, Any?>
            return datastore
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            Logger.getInstance().logError("Deleting " + datastoreImplFileV3.path)
            // Deletion Event Metrics
            MetricsEventBroadcaster.broadcastEvent(
                "delete_secure_data",
                mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to "api",
                    MetricsAttributeName.EVENT_CAUSE to DataDeletionCause.ACCESS_FAILED.toString(),
                    MetricsAttributeName.ERROR_DETAIL to e.javaClass.simpleName + if (e.message == null) "" else " - " + e.message
                ),
                offeringId,
                null)
            // We can't recover from this error, so let's remove the file
            deleteData()
            return if (!isMigration) {
                problemReporter.sendProblemReportAsync("Failed to load data store: " + e.message)
                DataStoreImpl()
            } else {
                problemReporter.sendProblemReportAsync("Failed to load data store during migration: " + e.message)
                null
            }
        }

    }

    /**
     * Legacy format, decrypted in CBC mode with the device-id key only. Any failure deletes the
     * legacy file and returns null.
     */
    @Deprecated("")
    @WorkerThread
    private fun loadLegacyDatastore(): Datastore? {
        try {
            if (!datastoreFileLegacy.exists()) {
                return null
            }
            val datastore = FileInputStream(datastoreFileLegacy).use { inputStream ->
                val objectInput = DatastoreObjectInputStream(inputStream)
                (objectInput.readObject() as Datastore).also { objectInput.close() }
            }
            // An empty salt returns null without deleting the file, so the same file is read again
            // on every initialize.
            if (isByteArrayEmpty(datastore.salt)) {
                return null
            }
            val aesKey = getDeviceDecryptionKeyAndUpdateCacheIfNeeded(datastore.salt!!, datastore.iterationCount)
            if (!datastore.hmac.contentEquals(CryptoUtility.calculateHmacWithKey(aesKey, deviceIdProvider.deviceId.toByteArray(Charset.forName("UTF8"))))) {
                throw SecurityException("HMAC mismatch")
            }
            val datastoreData = CryptoUtility.decryptDataInCBC(datastore.encryptedItemData, aesKey, datastore.iv)
            val items = SerializationUtility.deserialize(datastoreData) as HashMap<String, Any?>
            datastore.items = items
            return datastore
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            Logger.getInstance().logError("Deleting " + datastoreFileLegacy.path)
            // Deletion Event Metrics
            MetricsEventBroadcaster.broadcastEvent(
                "delete_secure_data",
                mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to "api",
                    MetricsAttributeName.EVENT_CAUSE to DataDeletionCause.ACCESS_FAILED.toString(),
                    MetricsAttributeName.ERROR_DETAIL to e.javaClass.simpleName + if (e.message == null) "" else " - " + e.message
                ),
                offeringId
            )
            datastoreFileLegacy.delete()
        }
        return null
    }

    /**
     * Same flow as the legacy loader, but the V2 file holds a DataStoreImpl.
     */
    @Deprecated("")
    @WorkerThread
    private fun loadDatastoreV2(): DataStoreImpl? {
        try {
            if (!datastoreImplFileV2.exists()) {
                return null
            }
            val datastore = FileInputStream(datastoreImplFileV2).use { inputStream ->
                val objectInput = DatastoreObjectInputStream(inputStream)
                (objectInput.readObject() as DataStoreImpl).also { objectInput.close() }
            }
            if (isByteArrayEmpty(datastore.salt)) {
                return null
            }
            val aesKey = getDeviceDecryptionKeyAndUpdateCacheIfNeeded(datastore.salt!!, datastore.iterationCount)
            if (!datastore.hmac.contentEquals(CryptoUtility.calculateHmacWithKey(aesKey, deviceIdProvider.deviceId.toByteArray(Charset.forName("UTF8"))))) {
                throw SecurityException("HMAC mismatch")
            }
            val datastoreData = CryptoUtility.decryptDataInCBC(datastore.encryptedItemData, aesKey, datastore.iv)
            val items = SerializationUtility.deserialize(datastoreData) as HashMap<String, Any?>
            datastore.items = items
            return datastore
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            Logger.getInstance().logError("Deleting " + datastoreImplFileV2.path)
            // Deletion Event Metrics
            MetricsEventBroadcaster.broadcastEvent(
                "delete_secure_data",
                mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to "api",
                    MetricsAttributeName.EVENT_CAUSE to DataDeletionCause.ACCESS_FAILED.toString(),
                    MetricsAttributeName.ERROR_DETAIL to e.javaClass.simpleName + if (e.message == null) "" else " - " + e.message
                ),
                offeringId
            )
            datastoreImplFileV2.delete()
        }
        return null
    }

    // Migration Methods Start

    @WorkerThread
    @Synchronized
    private fun migrateData() {
        // Tries the sources in this order and stops at the first that migrates, so one initialize
        // moves data from at most one source.
        if (!migrateDataFromLegacy())
            if (!migrateDataFromV2())
                if (!migrateDataFromV3WithoutKeystore())
                    Logger.getInstance().logInfo("No old data to migrate")
    }

    // Data migration from CBC
    @WorkerThread
    private fun migrateDataFromV2(): Boolean {
        val migrateTo = "datastore_v3"
        val migrateFrom = "datastore_v2"
        var migrated = false
        val loadedData = loadDatastoreV2()
        if (loadedData != null) {
            Logger.getInstance().logInfo("DatastoreV2 (CBC) found - migrating to DatastoreV3 (GCM)...")
            val newFormatData = DataStoreImpl().apply {
                items = loadedData.items
            } // Start building new data format...
            var error: Exception? = null
            try {
                Logger.getInstance().logInfo("Saving new format")
                saveDatastore(newFormatData)
                // Reached only after the V3 write succeeded; if the save throws,
                // deleteAllPossibleData removes this file along with the others.
                datastoreImplFileV2.delete() // delete the v2 file
                Logger.getInstance().logInfo("V2 data deleted")
                migrated = true
            } catch (ex: Exception) {
                error = ex
                Logger.getInstance().log(error)
                // Clears both key caches and all three files, so no copy of the data remains after
                // a failed migration.
                deleteAllPossibleData()
            }
            beaconMigration(migrateFrom, migrateTo, migrated, error)
        }
        return migrated
    }

    // Data migration from devices that previously could not support Keystore
    @WorkerThread
    private fun migrateDataFromV3WithoutKeystore(): Boolean {
        val migrateTo = "datastore_v3_with_keystore"
        val migrateFrom = "datastore_v3_no_keystore"
        var migrated = false
        // Check if the currently stored data is encrypted with a password-derived key.
        // If so and the device can support Keystore now, migrate the data to a passwordless key.
        val datastore = loadDatastore(forcedNoKeystore = true, isMigration = true) ?: return false
        // While keystore use is marked failed, the data stays in the derived-key format.
        if (!canSupportKeystore()) return false

        Logger.getInstance().logInfo("DatastoreV3 (using key with password) found in device with keystore capability - migrating to DatastoreV3 with passwordless key")

        val newFormatData = DataStoreImpl().apply {
            items = datastore.items
        } // Start building new data format...
        var error: Exception? = null
        try {
            // Deleting first clears the cached keystore key and the file; the new store has no
            // wrapped key and no encrypted data, so the save generates and wraps a new key instead
            // of throwing.
            deleteData()
            Logger.getInstance().logInfo("V3 data (without keystore) deleted")
            Logger.getInstance().logInfo("Saving new format")
            saveDatastore(newFormatData)
            migrated = true
        } catch (ex: Exception) {
            error = ex
            Logger.getInstance().log(error)
            deleteAllPossibleData()
        }
        beaconMigration(migrateFrom, migrateTo, migrated, error)
        return migrated
    }

    // Data migration from old datastore version to Multi Device datastore
    @WorkerThread
    private fun migrateDataFromLegacy(): Boolean {
        // Same flow as the V2 migration, reading the legacy file instead.
        val migrateTo = "datastore_v3"
        val migrateFrom = "datastore_legacy"
        var migrated = false
        val loadedData = loadLegacyDatastore()
        if (loadedData != null) {
            Logger.getInstance().logInfo("Legacy data found - migrating to new format...")
            val newFormatData = DataStoreImpl().apply {
                items = loadedData.items
            } // Start building new data format...
            var error: Exception? = null
            try {
                Logger.getInstance().logInfo("Saving new format")
                saveDatastore(newFormatData)
                datastoreFileLegacy.delete() // delete the legacy file
                Logger.getInstance().logInfo("Legacy data deleted")
                migrated = true
            } catch (ex: Exception) {
                error = ex
                Logger.getInstance().log(error)
                deleteAllPossibleData()
            }
            beaconMigration(migrateFrom, migrateTo, migrated, error)
        }
        return migrated
    }

    // Metrics
    private fun beaconMigration(from: String, to: String, success: Boolean, error: Exception?) {
        val migrationEvent = if (success) "post_upgrade_data_migration_success" else "post_upgrade_data_migration_failure"
        val attributes = mutableMapOf(
            MetricsAttributeName.EVENT_CATEGORY to "dom",
            MetricsAttributeName.MIGRATION_FROM_VERSION to from,
            MetricsAttributeName.MIGRATION_TO_VERSION to to
        )

        error?.let { ex ->
            attributes[MetricsAttributeName.ERROR_DETAIL] = (ex.localizedMessage ?: ex.message ?: "Error Occurred")
        }

        MetricsEventBroadcaster.broadcastEvent(migrationEvent, attributes, offeringId)
        Logger.getInstance().logInfo(if (success) "Migration successful" else "Migration failed")
    }

    // Helper methods

    private fun isByteArrayEmpty(value: ByteArray?): Boolean {
        return value == null || value.isEmpty()
    }

    /**
     * Reflects only whether a keystore failure was recorded.
     */
    private fun canSupportKeystore(): Boolean {
        return !keystoreUsageFailed
    }

    @WorkerThread
    private fun deleteAllPossibleData() {
        keystoreProtectedAesKey = null
        deviceDecryptionKeySalt = null
        deviceDecryptionKeyIterationCount = 0
        deviceDecryptionKey = null
        // Force re-creation of secure key
        datastoreImplFileV3.delete()
        datastoreImplFileV2.delete() // v2
        datastoreFileLegacy.delete() // delete the legacy file
    }

    /**
     * Cases: a cached key is returned as is; a wrapped key in the store is unwrapped with the
     * KeyStore and cached; no wrapped key but encrypted data present wipes everything and throws,
     * since that data cannot be decrypted; no wrapped key and no data generates a new key. With no
     * KeyStore and no cache it returns null.
     */
    private fun obtainKeystoreProtectedAesKeyAndUpdateCacheIfNeeded(dataStore: DataStoreImpl): SecretKey? {
        if (keystoreProtectedAesKey == null && keyStore != null) {
            dataStore.encryptedPasswordlessAesKey?.let { encryptedAesKey ->
                val bytes = CryptoUtility.decryptPasswordlessAesKey(encryptedAesKey, keyStore!!)
                keystoreProtectedAesKey = CryptoUtility.getPasswordlessAesKeyFromBytes(bytes)
            } ?: run {
                if (dataStore.encryptedItemData != null && !isByteArrayEmpty(dataStore.encryptedItemData)) {
                    deleteAllPossibleData()
                    throw SecureDataException("Fatal error: unable to retrieve encryption key for persisted data!")
                } else {
                    // No stored key and no encrypted data yet: generate a new key
                    keystoreProtectedAesKey = CryptoUtility.generatePasswordlessAesKey()
                }
            }
        }
        return keystoreProtectedAesKey
    }

    /**
     * Derives the key again when nothing is cached or the salt bytes or iteration count differ;
     * example: two loads of the same file derive once, while a save with a new salt derives again.
     */
    private fun getDeviceDecryptionKeyAndUpdateCacheIfNeeded(salt: ByteArray, iterationCount: Int): SecretKey? {
        if (deviceDecryptionKey == null || !Arrays.equals(deviceDecryptionKeySalt, salt) || deviceDecryptionKeyIterationCount != iterationCount) {
            deviceDecryptionKeySalt = salt
            deviceDecryptionKeyIterationCount = iterationCount
            deviceDecryptionKey = CryptoUtility.generateAesKeyForPassword(deviceIdProvider.deviceId.toCharArray(), salt, iterationCount)
        }
        return deviceDecryptionKey
    }

    /**
     * Reports a keystore exception to the metrics
     * @param [ex] Exception
     */
    private fun beaconKeystoreException(ex: Exception) {
        Logger.getInstance().logDebug("KeyStore Exception: $ex")
        // A failure while broadcasting is only logged, so initialize still goes on to migration.
        try { // Send Usage Metrics
            MetricsEventBroadcaster.broadcastEvent(
                "keystore_access_error",
                mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to "api",
                    MetricsAttributeName.ERROR_DETAIL to ex.javaClass.simpleName + (if (ex.message == null) "" else " - " + ex.message) + " Stack: " + stackTraceFromException(ex) + " "
                ),
                offeringId)
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    /**
     * Helper method to retrieve the stackTrace from an Exception
     * @param [exception] Exception
     * @return Stack trace
     */
    private fun stackTraceFromException(exception: Exception): String {
        val writer = StringWriter()
        exception.printStackTrace(PrintWriter(writer))
        var stackTrace = "$writer"
        // Caps the text at 1024 characters; example: a 3000-character trace keeps only its first
        // 1024.
        if (stackTrace.length > 1024) {
            stackTrace = stackTrace.substring(0, 1024)
        }
        return stackTrace
    }

    // Migration Methods End

}
