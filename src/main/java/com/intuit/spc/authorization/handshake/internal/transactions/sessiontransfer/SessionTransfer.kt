/*
 * Runs a session handoff between two authorization clients as a coroutine launched from the
 * worker, and reports the result to a completion handler on the main dispatcher. Both clients are
 * type-checked before any data moves. The copy into the destination is awaited before the source
 * is cleared. An exception from any step skips the remaining steps and goes to the failure
 * callback, not the success one.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.sessiontransfer

import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.transactions.AuthorizationWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Transfers the secure session data from the source client to the destination client,
 * then deletes it from the source client.
 */
internal fun AuthorizationWorker.sessionTransferAsync(sourceAuthorizationClient: AuthorizationClient,
                                                      destinationAuthorizationClient: AuthorizationClient,
                                                      sessionTransferCompletionHandler: SessionTransferCompletionHandler) = launch {
    Logger.getInstance().logMethod()
    try {
        CommonUtil.validateAuthorizationClientType(sourceAuthorizationClient, javaClass.simpleName)
        CommonUtil.validateAuthorizationClientType(destinationAuthorizationClient, javaClass.simpleName)
        destinationAuthorizationClient.getSecureDataInternal().transferDataFromAsync(sourceAuthorizationClient.getSecureDataInternal()).await()
        // This runs only after the copy finished without throwing, so a failed transfer leaves the
        // source data in place.
        sourceAuthorizationClient.getSecureDataInternal().deleteAllDataAsync().await()
        withContext(Dispatchers.Main) {
            sessionTransferCompletionHandler.sessionTransferCompleted()
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) {
            sessionTransferCompletionHandler.sessionTransferFailed(ex)
        }
    }
}
