package com.intuit.ems.iopm.qbpfileprovider

import com.intuit.ems.iopm.webservice.QBPServiceResponse

/**
 * Runs on the background download thread. Exactly one method fires per download.
 */
interface IQBPFileDownloadCompleteCallback {

    /**
     * Called when file was successfully downloaded
     */
    fun onSuccess(qbpServiceResponse: QBPServiceResponse?)

    /**
     * Called when file failed to download due to some errors
     */
    fun onError(error: IQBPFileHandlingError)

}
