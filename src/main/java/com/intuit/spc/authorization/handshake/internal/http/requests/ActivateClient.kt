package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.AuthorizationClientContext
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Generates a client context (if a pre-existing one cannot be reused), and activates the client creating a client ID and secret.
 */
internal suspend fun HttpClient.activateClient() {
	val generateAndSaveResponse = AuthorizationClientContext.generateAndSaveIfNeeded(context)
	val response = authorizationService.activateClient(
		authProvider.appToken,
		generateAndSaveResponse.clientContextText
	).await()
	// This runs only after await returns, so a failed request never saves any credentials.
	authProvider.saveClientIdAndSecret(response.clientId, response.clientSecret)
}

/**
 * Generates a client context (if a pre-existing one cannot be reused), and activates the client creating a client ID and secret.
 *
 * @param onComplete A callback to invoke when this operation completes successfully.
 * @param onFailure A callback to invoke when this operation is not completed successfully.
 */
internal fun HttpClient.activateClientAsync(
	onComplete: () -> Unit,
	onFailure: (Exception) -> Unit
): Job =
	HttpClient.launchNetworking {
		// Failures from context generation, the request or saving go to onFailure instead of
		// escaping the job. An exception thrown by onComplete is also caught here.
		try {
			activateClient()
			withContext(Dispatchers.Main) { onComplete() }
		} catch (exception: Exception) {
			withContext(Dispatchers.Main) { onFailure(exception) }
		}
	}
