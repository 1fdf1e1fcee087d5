package com.intuit.iip.fido.nnl.exception

import com.dorrotro.android.client.appsdk.ResultType

/**
 * Indicates an error originating from NNL resulted from the NNL operation.
 */
internal class NnlResultException(val resultType: ResultType, message: String) : NnlException(message, null)
