/*
 * Declares the common contract for service error bodies. Each implementation gets the raw OkHttp
 * response, an Android context for string resources and an AuthProvider, and either returns to
 * signal no error or throws one of the listed exceptions.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.intuit.iip.remotesignin.service.RemoteSignInServiceException
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.http.exceptions.ConfigurationServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.CredentialsServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.RemoteLoggingServiceException
import okhttp3.Response

interface ServiceErrorResponse {
    /**
     * The Throws list lets Java callers see these as checked exceptions; the IUS and remote
     * logging implementations throw the matching exception types from this list.
     */
    @Throws(
        RemoteSignInServiceException::class,
        ConfigurationServiceException::class,
        CredentialsServiceException::class,
        IUSServiceException::class,
        RemoteLoggingServiceException::class
    )
    abstract fun handleResponse(response: Response, context: Context, authProvider: AuthProvider)
}
