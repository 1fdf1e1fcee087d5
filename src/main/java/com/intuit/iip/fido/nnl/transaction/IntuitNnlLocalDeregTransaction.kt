/*
 * Clears the stored FIDO data on the device only, with no server call, inside a blocking
 * secure-data transaction; any Exception is logged instead of being thrown to the caller.
 */
package com.intuit.iip.fido.nnl.transaction

import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.security.deleteFidoData

internal class IntuitNnlLocalDeregTransaction(
    private val authClient: AuthorizationClient
) : INnlLocalDeregTransaction {

    override suspend fun dereg() {
        try {
            authClient.getSecureDataInternal().transactionBlocking {
                deleteFidoData()
            }
        }
        catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }
}
