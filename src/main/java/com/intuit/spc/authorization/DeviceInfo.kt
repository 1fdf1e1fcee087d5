/*
 * Derives a device id by hashing the Android ID with SHA-256 and Base64-encoding it, then caches
 * it in memory so repeated calls return the same string. Any failure falls back to a random UUID,
 * which is cached the same way until reset.
 */
package com.intuit.spc.authorization

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Base64
import androidx.annotation.VisibleForTesting
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.exception.DeviceInfoException
import java.security.MessageDigest
import java.util.UUID

object DeviceInfo {
    private var deviceId: String? = null

    private fun createFallbackId(exception: Exception?): String {
        Logger.getInstance().logError(
            exception?.localizedMessage
                ?: "Unable to create a device id, fallback to GUID"
        )
        return UUID.randomUUID().toString()
    }

    private fun toUrlSafe(id: String): String {
        return id.replace("=", "-")
    }

    @SuppressLint("HardwareIds")
    fun computeDeviceId(androidContext: Context?): String {
        val androidId: String? = Settings.Secure.getString(
            androidContext?.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        if (androidId.isNullOrEmpty()) {
            throw DeviceInfoException()
        } else {
            val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
            digest.update(androidId.toByteArray())
            // The hash covers the ID bytes twice, via update and then digest, so altering either
            // call changes every derived id.
            val hash: ByteArray = digest.digest(androidId.toByteArray())
            val encodedDeviceId: String = Base64.encodeToString(hash, Base64.URL_SAFE or Base64.NO_WRAP)
            // A 32-byte hash encodes to 44 characters with one '=' pad, which becomes '-'.
            return toUrlSafe(encodedDeviceId)
        }
    }

    fun getDeviceId(androidContext: Context?): String {
        Logger.getInstance().logMethod()
        val deviceId: String =
            this.deviceId ?: try {
                computeDeviceId(
                    androidContext
                )
            } catch (e: Exception) {
                createFallbackId(e)
            }

        this.deviceId = deviceId
        Logger.getInstance().logSensitive("deviceId - $deviceId")
        return deviceId
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun resetDeviceId() {
        this.deviceId = null
    }
}
