package com.intuit.iip.fido.nnl

import com.dorrotro.android.client.appsdk.AppSDK2
import com.dorrotro.android.client.appsdk.ResultType

/**
 * Every method turns a failure inside the NNL SDK into NnlException, so callers handle a single
 * exception type. The implementation decides which SDK instance and relying-party data each call
 * uses.
 */
interface INnlAdapter {

    /**
     * Deletes all known FIDO2 registration from the device.
     */
    fun deleteLocalRegistrations()

    /**
     * Performs an init of the given [operation].
     *
     * @throws NnlException if the operation fails.
     * @return a [AppSDK2.ResponseData] object that wraps the result of the operation.
     */
    fun initOperation(operation: AppSDK2.Operation): AppSDK2.ResponseData

    /**
     * Processes the given JSON [response].
     *
     * @throws NnlException if the operation fails.
     * @return a [AppSDK2.ResponseData] object that wraps the result of the operation.
     */
    fun processResponse(response: String): AppSDK2.ResponseData

    /**
     * Checks if FIDO authentication is possible on this device.
     *
     * @throws NnlException if NNL encounters an exception while attempting to determine status.
     * @return a [ResultType] indicating if authentication is possible.
     */
    fun checkAuthPossible(): ResultType
}
