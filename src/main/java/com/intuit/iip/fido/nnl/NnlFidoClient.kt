/*
 * Implements the FIDO client on top of an NNL adapter and a transaction factory, running
 * registration, authentication and deregistration as message exchanges. The adapter starts an
 * operation and yields a message, a transaction sends it and returns a reply, and the adapter
 * processes that reply. Any non-success status is thrown as an NnlResultException, whose result
 * type is then mapped to Success, Cancel or Failure. Adapter and transaction work runs on
 * Dispatchers.IO and prompt callbacks run on Main. An optional fallback signature is set through a
 * static SDK call before authenticating when no registration matches, and it is cleared before
 * register and deregister.
 */
package com.intuit.iip.fido.nnl

import android.content.Context
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.IFidoClient
import com.intuit.iip.fido.IFidoPromptListener
import com.intuit.iip.fido.nnl.exception.NnlResultException
import com.intuit.iip.fido.nnl.transaction.INnlInitFinishTransaction
import com.intuit.iip.fido.nnl.transaction.INnlTransactionFactory
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger as PublicLogger
import com.dorrotro.android.client.appsdk.AppSDK2
import com.dorrotro.android.client.appsdk.ResultType
import com.dorrotro.android.client.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NnlFidoClient(
    private val context: Context,
    private val transactionFactory: INnlTransactionFactory,
    private val nnlAdapter: INnlAdapter,
    private val onAuthRegFailure: (Throwable) -> Unit,
    private val fallbackSignature: String? = null // Optional param. If set, used as the NNL signature when no registration matches
): IFidoClient {

    init {
        // Each construction replaces the SDK-wide logger. The plain overload logs at info whatever
        // the priority, and the throwable overload logs at error and then logs the throwable.
        Logger.setLogger(object : Logger.ILogger {
            override fun println(priority: Int, tag: String?, message: String?) {
                PublicLogger.getInstance().logInfo("NNL: $tag $message")
            }

            override fun println(priority: Int, tag: String?, message: String?, tr: Throwable?) {
                PublicLogger.getInstance().logError("NNL: $tag $message")
                PublicLogger.getInstance().log(tr)
            }
        })
    }

    /**
     * Does nothing unless a fallback signature was given. Only a NO_MATCH answer from
     * checkAuthPossible sets the override and calls the callback. Any exception is logged and
     * swallowed, so authentication still proceeds with the current signature.
     */
    private suspend fun handleSignatureFallback(onSignatureFallback: () -> Unit) {
        if (fallbackSignature == null) return
        try {
            val authPossibleResult = withContext(Dispatchers.IO) {
                nnlAdapter.checkAuthPossible()
            }
            if (authPossibleResult == ResultType.NO_MATCH) {
                PublicLogger.getInstance().logDebug("Setting fallback signature")
                // Override signature in NNL
                com.dorrotro.android.client.utils.AppUtils.setSignature(fallbackSignature)
                onSignatureFallback()
            }
        } catch (e: Exception) {
            PublicLogger.getInstance().log(e)
            // Ignore and proceed
        }
    }

    /**
     * Resets the SDK signature to null, so a fallback set by an earlier authenticate does not
     * carry over into registration or deregistration.
     */
    private fun clearFallbackSignature() {
        if (fallbackSignature == null) return
        try {
            PublicLogger.getInstance().logDebug("Clearing fallback signature")
            com.dorrotro.android.client.utils.AppUtils.setSignature(null)
        } catch (e: Exception) {
            PublicLogger.getInstance().log(e)
        }
    }

    @Throws(NnlResultException::class)
    override suspend fun register(authenticator: FidoAuthenticatorType, promptListener: IFidoPromptListener,): FidoResult {
        clearFallbackSignature()
        return runTransaction(AppSDK2.Operation.REG, transactionFactory.createRegTransaction(authenticator), authenticator, promptListener)
    }

    @Throws(NnlResultException::class)
    override suspend fun authenticate(
        authenticator: FidoAuthenticatorType,
        promptListener: IFidoPromptListener,
        onSignatureFallback: () -> Unit,
    ): FidoResult {
        // This runs before runTransaction, so the adapter's init call happens after any signature
        // override.
        handleSignatureFallback(onSignatureFallback)
        return runTransaction(AppSDK2.Operation.AUTH, transactionFactory.createAuthTransaction(authenticator), authenticator, promptListener)
    }

    /**
     * Deletes local FIDO keys.
     */
    override suspend fun deleteLocalRegistrations(): FidoResult {
        // The adapter deletes local registrations before the local dereg transaction runs. Every
        // throwable, cancellations included, becomes Failure, and onAuthRegFailure is not called.
        return try {
            withContext(Dispatchers.IO) {
                nnlAdapter.deleteLocalRegistrations()
                val transaction = transactionFactory.createLocalDeregTransaction()
                transaction.dereg()
            }
            FidoResult.Success
        } catch (e: Throwable) {
            FidoResult.Failure(e)
        }
    }

    /**
     * Deletes FIDO keys
     */
    override suspend fun deregister(authenticator: FidoAuthenticatorType?): FidoResult {
        clearFallbackSignature()
        return try {
            withContext(Dispatchers.IO) {
                val transaction = transactionFactory.createDeregTransaction(authenticator)
                // The DELETE_REG init message is passed to transaction.dereg, and its reply is
                // only status-checked. A null authenticator is allowed; it only affects which
                // error text is chosen.
                val responseMessage = initOperationMessage(AppSDK2.Operation.DELETE_REG, authenticator)
                finishOperation(transaction.dereg(responseMessage), authenticator)
            }
            FidoResult.Success
        } catch (e: NnlResultException) {
            // Both cancel kinds map to Cancel, as in runTransaction, while other result types
            // become Failure.
            when(e.resultType) {
                ResultType.CANCELED,
                ResultType.SYSTEM_CANCELED -> FidoResult.Cancel
                else -> FidoResult.Failure(e)
            }
        } catch (e: Throwable) {
            FidoResult.Failure(e)
        }
    }

    @Throws(NnlResultException::class)
    private suspend fun runTransaction(
        operation: AppSDK2.Operation,
        transaction: INnlInitFinishTransaction,
        authenticator: FidoAuthenticatorType,
        promptListener: IFidoPromptListener,
    ): FidoResult {
        // All steps run on IO, switching to Main only for the prompt callbacks.
        val result: FidoResult = withContext(Dispatchers.IO) {
            try {
                val initOperationMessage = initOperationMessage(operation, authenticator)
                val operationResponse = transaction.init(initOperationMessage)
                // promptShown fires after init returns and before the reply is processed. The
                // finally block guarantees promptDismissed even when processing throws, for
                // example on a cancel.
                withContext(Dispatchers.Main) { promptListener.promptShown() }
                val responseMessage = try {
                    processResponseMessage(operationResponse, authenticator)
                } finally {
                    withContext(Dispatchers.Main) { promptListener.promptDismissed() }
                }
                finishOperation(transaction.finish(responseMessage), authenticator)
                FidoResult.Success
            } catch (e: NnlResultException) {
                when(e.resultType) {
                    ResultType.CANCELED,
                    ResultType.SYSTEM_CANCELED -> FidoResult.Cancel
                    // These three types call deregister(null) to remove the key and ignore its
                    // result; the original failure is still returned. For example, authenticate
                    // gets NO_MATCH, deregister(null) also clears any fallback signature,
                    // Failure(e) is returned, and onAuthRegFailure fires.
                    ResultType.USER_NOT_ENROLLED,
                    // Deregister the FIDO key on these errors
                    ResultType.KEY_DISAPPEARED_PERMANENTLY,
                    ResultType.NO_MATCH -> {
                        deregister(null)
                        FidoResult.Failure(e)
                    }
                    else -> FidoResult.Failure(e)
                }
            } catch (e: Throwable) {
                FidoResult.Failure(e)
            }
        }
        // This runs after leaving the IO context, on the caller's dispatcher. Success and Cancel
        // never reach the callback.
        if (result is FidoResult.Failure) {
            onAuthRegFailure(result.throwable)
        }
        return result
    }

    @Throws(NnlResultException::class)
    private fun initOperationMessage(operation: AppSDK2.Operation, authenticator: FidoAuthenticatorType?): String {
        // Starts an SDK operation and returns the message to send, or throws if the status is not
        // SUCCESS.
        val response = nnlAdapter.initOperation(operation)
        return extractMessage(response, authenticator)
    }

    @Throws(NnlResultException::class)
    private fun processResponseMessage(response: String, authenticator: FidoAuthenticatorType): String {
        // Used on the transaction's init reply; the returned message is what gets passed to
        // transaction.finish.
        val responseData = nnlAdapter.processResponse(response)
        return extractMessage(responseData, authenticator)
    }

    @Throws(NnlResultException::class)
    private fun finishOperation(response: String, authenticator: FidoAuthenticatorType?) {
        // Unlike processResponseMessage, this discards the message and only checks the final
        // status.
        val responseData = nnlAdapter.processResponse(response)
        if (responseData.status != ResultType.SUCCESS) {
            throwResponseError(responseData, authenticator)
        }
    }

    /**
     * The message is returned only on SUCCESS; otherwise throwResponseError never returns.
     */
    private fun extractMessage(responseData: AppSDK2.ResponseData, authenticator: FidoAuthenticatorType?): String {
        if (responseData.status != ResultType.SUCCESS) {
            throwResponseError(responseData, authenticator)
        }
        return responseData.message
    }

    @Throws(NnlResultException::class)
    private fun throwResponseError(responseData: AppSDK2.ResponseData, authenticatorType: FidoAuthenticatorType?): Nothing {
        val resultType = responseData.status
        // For USER_NOT_ENROLLED, only BIOMETRIC gets the biometric text, so a null or any other
        // authenticator gets the screen-lock text. NO_MATCH and KEY_DISAPPEARED_PERMANENTLY use
        // fixed strings, and every other type uses its own getMessage text.
        val message = when(resultType) {
            ResultType.USER_NOT_ENROLLED -> {
                if(authenticatorType == FidoAuthenticatorType.BIOMETRIC) {
                    context.getString(R.string.user_not_enrolled_biometric)
                } else {
                    context.getString(R.string.user_not_enrolled_screen_lock)
                }
            }
            ResultType.NO_MATCH -> context.getString(R.string.unexpected_error_try_again)
            ResultType.KEY_DISAPPEARED_PERMANENTLY -> context.getString(R.string.key_disappeared_permanently_generic_message)
            else -> resultType.getMessage(context)
        }
        throw NnlResultException(resultType, message)
    }
}
