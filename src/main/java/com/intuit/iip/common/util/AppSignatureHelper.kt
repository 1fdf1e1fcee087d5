package com.intuit.iip.common.util

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import com.intuit.spc.authorization.handshake.internal.Logger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

/**
 * Utility class that computes hashes of the package level signatures.
 */
class AppSignatureHelper(context: Context?) : ContextWrapper(context) {

    /**
     * Recomputed on every read, one hash per signer. If the package lookup fails, the result is an
     * empty list rather than an exception.
     */
    val appSignatures: ArrayList<String>
        get() {
            val appCodes = ArrayList<String>()
            try {
                val packageName = packageName
                val packageManager = packageManager
                val signatures = getSignatures(packageManager, packageName)
                for (signature in signatures) {
                    val hash = hashSignature(
                        packageName, signature.toCharsString()
                    )
                    if (hash != null) {
                        appCodes.add(hash)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.getInstance().logError("Unable to find package to obtain hash: $e")
            }
            return appCodes
        }

    companion object {
        @Throws(PackageManager.NameNotFoundException::class)
        fun getSignatures(packageManager: PackageManager, packageName: String?): Array<Signature> {
                val signatures: Array<Signature>
            // API 28+ reads the APK content signers from signingInfo. Older levels read the
            // deprecated signatures field.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A null packageName throws NullPointerException here, on either branch.
                signatures = packageManager.getPackageInfo(packageName!!, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo!!.apkContentsSigners
                signatures
            } else {
                signatures = packageManager.getPackageInfo(packageName!!, PackageManager.GET_SIGNATURES).signatures!!
                signatures
            }
        }

        /**
         * Utility method that doesn't depend a Context parameter.
         * Given a package name and a signature, will hash the values with SHA-256 and return an 11 character
         * string built from the Base64 encoding of the first 9 bytes of the digest.
         *
         * @param packageName The package name.
         * @param signature   The particular signature you want the code for.
         * @return The 11 character hash, or null if SHA-256 is not available.
         */
        fun hashSignature(packageName: String, signature: String?): String? {
            // The hashed input is the package name and the signature joined by one space. A null
            // signature becomes the text "null" through the string template.
            val appInfo = "$packageName $signature"
            val messageDigest: MessageDigest
            try {
                messageDigest = MessageDigest.getInstance("SHA-256")
                messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
                // 9 bytes Base64-encode to exactly 12 characters with no padding (3 bytes become 4
                // characters), so trimming to 11 keeps the first 66 bits of the digest.
                var hashSignature = messageDigest.digest()

                // truncated into the first 9 bytes
                hashSignature = Arrays.copyOfRange(hashSignature, 0, 9)
                // encode into Base64
                var base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)
                // trim to 11 characters
                base64Hash = base64Hash.substring(0, 11)
                Logger.getInstance().logDebug("pkg: $packageName -- hash: $base64Hash")
                return base64Hash
            } catch (e: NoSuchAlgorithmException) {
                Logger.getInstance().logError("NoSuchAlgorithmException: $e")
            }
            // Reached only when SHA-256 is unavailable.
            return null
        }
    }
}
