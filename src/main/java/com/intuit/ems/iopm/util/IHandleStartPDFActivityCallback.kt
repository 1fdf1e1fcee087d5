package com.intuit.ems.iopm.util

import com.intuit.ems.iopm.qbpfileprovider.IQBPFileHandlingError

/**
 * Interface that can be used to handle the success and error callback responses after Starting OR Error Activity from the PDF.
 */
interface IHandleStartPDFActivityCallback{
    /**
     * Callback Method for implementing any post success operations needed to be performed
     */
    fun onSuccess()

    /**
     * Callback Method for implementing any post failure operations needed to be performed
     * @param error - Represents an error response encountered while processing the request to fetch the pdf
     */
    fun onFailure(error: IQBPFileHandlingError)
}
