/*
 * Uploads auth metrics events as a GZIP-compressed JSON body. The request is authorized by a proxy
 * access token, which is reused while still valid and otherwise requested and stored first.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.google.gson.Gson
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.AuthMetricsEvent
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Compresses [data] with GZIP.
 */
internal fun gzipCompress(data: ByteArray): ByteArray {
    val byteStream = ByteArrayOutputStream(data.size)
    // The GZIP stream must be closed before the bytes are read, because closing writes its
    // trailer; bytes read earlier would be incomplete.
    byteStream.use {
        GZIPOutputStream(it).use { gzipStream ->
            gzipStream.write(data)
        }
    }
    return byteStream.toByteArray()
}

internal suspend fun HttpClient.sendAuthMetrics(events: List<AuthMetricsEvent>) {

	val proxyAccessToken = if (authProvider.hasValidProxyAccessToken()) {
		authProvider.proxyAccessToken
	} else {
		val response = requestProxyAccessTokenWithClientCredentials()
		// The token is stored so that later calls can reuse it while it stays valid.
		authProvider.storeProxyAccessToken(response)
		response.accessToken
	}

	remoteLoggingService.sendAuthMetrics(
		gzipCompress(Gson().toJson(events).toByteArray())
			.toRequestBody("application/gzip".toMediaTypeOrNull()),
		"Bearer $proxyAccessToken"
	).await()
}
