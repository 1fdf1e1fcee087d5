/*
 * Forwards FIDO calls to an AppSDK2 instance that has the UAF protocol registered, and converts
 * every thrown error into an NnlException. initOperation and processResponse share one lazily
 * built RPData, so both steps of an operation use the same channel bindings and extensions. The
 * SDK and RPData are built on first use, not when the adapter is constructed.
 */
package com.intuit.iip.fido.nnl

import android.app.Activity
import com.intuit.iip.fido.nnl.exception.NnlException
import com.intuit.spc.authorization.handshake.internal.Logger
import com.dorrotro.android.client.appsdk.AppSDK2
import com.dorrotro.android.client.appsdk.AppSDKException
import com.dorrotro.android.client.appsdk.AppSDKFactory
import com.dorrotro.android.client.appsdk.Extension
import com.dorrotro.android.client.appsdk.ExtensionList
import com.dorrotro.android.client.appsdk.ProtocolType
import com.dorrotro.android.client.appsdk.ResultType

/**
 * This class is a thin wrapper for AppSDK2 class. It has also been setup with
 * the facets and RP specific data.
 */
internal class NnlAdapter(private val activity: Activity) : INnlAdapter {

    /**
     * Unlike the other methods, failures here are wrapped without first being logged.
     */
    override fun checkAuthPossible(): ResultType = try {
        appSdk.checkAuthPossible(activity, "")
    } catch (e: Throwable) {
        throw NnlException(e.message, e)
    }

    override fun deleteLocalRegistrations() {
        try {
            appSdk.clearLocalRegistrations(activity, "https://accounts.example/uaf/facets.uaf", null)
        } catch (e: Throwable) {
            Logger.getInstance().log(e)
            throw NnlException(e.message, e)
        }
    }

    /**
     * AppSDKException must be caught before Throwable so that its additionalData is added to the
     * message; any other error keeps only its own message.
     */
    override fun initOperation(operation: AppSDK2.Operation): AppSDK2.ResponseData = try {
        appSdk.initOperation(operation, relyingPartyData)
    } catch (e: AppSDKException) {
        Logger.getInstance().log(e)
        throw NnlException("${e.message} Additional Data: ${e.additionalData}", e)
    } catch (e: Throwable) {
        Logger.getInstance().log(e)
        throw NnlException(e.message, e)
    }

    /**
     * Takes the server's JSON response and uses the same relying-party data as initOperation, with
     * the same two-level error wrapping.
     */
    override fun processResponse(response: String): AppSDK2.ResponseData = try {
        appSdk.process(relyingPartyData, response)
    } catch (e: AppSDKException) {
        Logger.getInstance().log(e)
        throw NnlException("${e.message} Additional Data: ${e.additionalData}", e)
    } catch (e: Throwable) {
        Logger.getInstance().log(e)
        throw NnlException(e.message, e)
    }

    /**
     * The UAF protocol instance is added before the SDK is first returned, so every call goes to
     * an SDK that can already handle UAF.
     */
    private val appSdk: AppSDK2 by lazy {
        AppSDK2(activity).also { it.addAppSDK(AppSDKFactory.createInstance(ProtocolType.UAF)) }
    }

    private val relyingPartyData: AppSDK2.RPData by lazy {
        AppSDK2.RPData().apply {
            checkPolicy = false
            callerActivity = activity
            // Each of the four channel-binding keys is present but mapped to null.
            channelBindings = mapOf(
                "serverEndPoint" to null,
                "tlsServerCertificate" to null,
                "cid_pubkey" to null,
                "tlsUnique" to null
            )

            this.extensions = ExtensionList(
                listOf(
                    Extension().apply {
                        this.id = "dorrotro.auth.biometric_options"
                        this.data = "{ confirmationRequired: false }"
                        this.fail_if_unknown = false
                    })
            )
        }
    }
}
