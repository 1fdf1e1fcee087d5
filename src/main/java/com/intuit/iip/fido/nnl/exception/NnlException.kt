package com.intuit.iip.fido.nnl.exception

/**
 * Indicates an error occurred during the NNL operation.
 */
internal open class NnlException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
