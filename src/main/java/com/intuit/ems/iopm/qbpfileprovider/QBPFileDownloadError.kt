package com.intuit.ems.iopm.qbpfileprovider

/**
 * Download failures, as chosen by QBPFileDownloader.processResponseForErrors.
 */
enum class QBPFileDownloadError : IQBPFileHandlingError {

    NOT_ONLINE,
    SESSION_TIME_OUT,
    EMPTY_RESPONSE;

}
