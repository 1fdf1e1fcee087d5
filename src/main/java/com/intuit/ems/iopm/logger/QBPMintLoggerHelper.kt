/*
 * Holds string constants used as Mint event names and event data keys, so every call site logs
 * under the same spelling. The object keeps no state and has no behavior, and Kotlin inlines const
 * values at each place they are used.
 */
package com.intuit.ems.iopm.logger

//Mint Events
object QBPMintLoggerHelper {

    const val EVENT_INITIAL_DATA_LOAD = "Initial_data_load"
    const val EVENT_FILE_DOWNLOAD_ERROR = "File-Download-Error"
    const val EVENT_LOAD_TAX_ITEMS_DUE = "loadTaxItemsDue"
    const val EVENT_LD_CLOSE_CLIENT_EXCEPTION = "LD-Close-Client-Exception"
    const val EXCEPTION_STACK_TRACE = "Exception-Stack-Trace"
    const val KEY_STACK_TRACE = "StackTrace"
    const val ACTIVITY_NOT_FOUND_EX_STACK_TRACE = "Activity-Not-Found-Ex-StackTrace"

    const val EVENT_PDF_VIEWER_ACTIVITY_NOT_FOUND_EXCEPTION =
        "PDF-Viewer-Activity-Not-Found-Exception"
    const val EVENT_LD_CLOSE_CLIENT_LAUNCH_DARKLY_EXCEPTION =
        "LD-Close-Client-LaunchDarkly-Exception"
    const val NETWORK_EVENT_SENDREGISTRATIONID = "network-sendRegistrationID"

}
