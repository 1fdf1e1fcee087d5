package com.intuit.iip.fido.android

import android.app.Activity
import android.app.Application
import com.intuit.iip.fido.IFidoClient

/**
 * The host application must subclass this for applicationFidoClient to work.
 */
abstract class FidoApplication : Application() {
    /**
     * Retrieves the FIDO client for the given activity.
     */
    internal abstract fun getFidoClient(activity: Activity): IFidoClient
}
