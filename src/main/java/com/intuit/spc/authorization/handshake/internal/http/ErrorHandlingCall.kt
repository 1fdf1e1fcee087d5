package com.intuit.spc.authorization.handshake.internal.http

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.intuit.iip.common.util.NetworkUtil
import com.intuit.iip.remotesignin.service.RemoteSignInServiceException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.BearerChallenge
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.WwwAuthenticateHeaderParser
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.ConfigurationServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.CredentialsServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.NoInternetConnectionException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.RemoteLoggingServiceException
import com.intuit.spc.authorization.handshake.internal.http.exceptions.UnexpectedResponseContentException
import com.intuit.spc.authorization.handshake.internal.http.services.error.ServiceErrorResponse

import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateExpiredException
import java.util.Locale

import javax.net.ssl.SSLHandshakeException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

/**
 *
 * Retrofit [Call] wrapper that executes a request and processes the response as a suspending function.
 *
 * @param T the Java model type to deserialize the response body into.
 * @property retrofitCall the Call instance that the request is invoked on.
 * @property responseBodyType the Java model type to deserialize the response body into.
 * @property errorBodyType the expected error response type.
 * @property retrofit the Retrofit instance used to create the [retrofitCall].
 * @property context the Android Context to associate with the call.
 * @property authProvider the AuthProvider that can provide the authorization header.
 * @property riskProfiler the RiskProfiler which is used when risk profiling is required.
 * @property captchaProvider the CaptchaProvider associated with the call.
 * @property authorizationRequired whether or not the request requires authorization.
 * @property riskProfilingRequired whether or not the request is risk profiled.
 * @property riskProfilerCallingContext the RiskProfilerCallingContext which is required when [riskProfilingRequired] is true.
 * @property authChallenges the list of auth challenges to add to the request accept auth challenge header.
 * @property generateFlowIdRequired whether or not a new flow id is generated for the request.
 * @property generateFlowIdIfRequired whether or not a flow id is generated if one does not exist.
 * @property flowIdRequired whether or not flowid header will be added to the request.
 */
class ErrorHandlingCall<T : Any> internal constructor(
    private val retrofitCall: Call<T>,
    private val responseBodyType: Type,
    private val errorBodyType: Type,
    private val retrofit: Retrofit,
    private val context: Context,
    private val authProvider: AuthProvider,
    private val riskProfiler: RiskProfiler,
    internal val captchaProvider: CaptchaProvider,
    private val authorizationRequired: Boolean,
    private val riskProfilingRequired: Boolean,
    private val riskProfilerCallingContext: RiskProfilerCallingContext?,
    private val authChallenges: List<AuthChallenge>,
    private val generateFlowIdRequired: Boolean,
    private val generateFlowIdIfRequired: Boolean,
    private val flowIdRequired: Boolean
) {
    private var accessTokenOverride: String? = null
    private var cookieListener: ((List<Cookie>) -> Unit)? = null

    /**
     * Executes the request for [call] in a cancellable manner.
     *
     * @param call the [okhttp3.Call] to execute.
     * @return the [okhttp3.Response].
     * @throws Throwable if the [call] failed for any reason.
     */
    private suspend fun executeCancellableCall(call: okhttp3.Call): okhttp3.Response =
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            // The cancellation handler is registered before enqueueing, so a coroutine cancelled
            // at any point also cancels the HTTP call. Exactly one of the callbacks resumes the
            // continuation.
            call.enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    continuation.resume(response) { response.close() }
                }
            })
        }

    /** Sends the request, suspends until the response has been received, and returns the response body. */
    suspend fun await(): T {
        val response = sendRequest().toRetrofitResponse()
        return validateResponse(response)
    }

    /** Handles exceptions thrown when converting a response body.
     *
     * @param response the HTTP response.
     * @param exception the exception thrown by Retrofit during the conversion process.
     * @return the exception wrapped as a [NetworkCommunicationException].
     */
    private fun handleBodyConversionException(
        response: okhttp3.Response,
        exception: Throwable
    ): NetworkCommunicationException = when {
        // These exceptions indicate that the response body could not be parsed.
        exception is MalformedJsonException
                || exception is JsonSyntaxException
                || exception is IllegalStateException
                || exception is MalformedURLException
                || exception is EOFException ->
            UnexpectedResponseContentException(context, exception)
        else -> NetworkCommunicationException.createHttpException(
            response.code,
            response.message,
            exception,
            context
        )
    }

    /** Handles exceptions thrown when executing a request.
     *
     * @param exception the exception thrown by Retrofit during the request.
     * @return a wrapped [NetworkCommunicationException].
     */
    private fun handleCallException(exception: Throwable): Throwable {
        // Only the original request URL is logged, not any headers added later.
        Logger.getInstance().logError("Exception occurred during network call to ${retrofitCall.request().url}")
        Logger.getInstance().log(exception)
        return when {
            !NetworkUtil.isNetworkAvailable(context) -> NoInternetConnectionException(context, exception)
            // Checked across the whole cause chain because an expired certificate usually arrives
            // wrapped in another exception, often an SSLHandshakeException. This branch must stay
            // above the SSLHandshakeException branch, or that case would get the unknown-host
            // message. The offline check comes first, so while offline every failure is reported
            // as no internet.
            exception.anyCauseMatches { it is CertificateExpiredException } -> {
                NetworkCommunicationException(context.getString(R.string.certificate_expired_exception_message), exception)
            }
            exception is SSLHandshakeException || exception is UnknownHostException -> {
                NetworkCommunicationException(context.getString(R.string.network_exception_unknown_host), exception)
            }
            exception is SocketTimeoutException -> {
                NetworkCommunicationException(context.getString(R.string.network_exception_request_timed_out), exception)
            }
            else -> NetworkCommunicationException(context.getString(R.string.unexpected_error_occurred), exception)
        }
    }

    /** Converts the HTTP response body to the expected type without altering the original response.
     *
     * @return an instance of type [T], or `null`.
     */
    fun okhttp3.Response.convertSuccessfulBodyNonDestructive(): T? = try {
        // peekBody buffers up to Long.MAX_VALUE bytes (in practice the whole body) without
        // consuming it, so the response body can still be read afterwards. The cost is holding the
        // full body in memory.
        retrofit.responseBodyConverter<T>(responseBodyType, emptyArray()).convert(peekBody(Long.MAX_VALUE))
    } catch (exception: Throwable) {
        throw handleBodyConversionException(this, exception)
    }

    /** Registers a callback to handle transaction cookies.
     *
     * @param handler a lambda function to handle the cookies.
     */
    fun cookieHandler(handler: (List<Cookie>) -> Unit): ErrorHandlingCall<T> {
        // Must be registered before await, since cookies are parsed only while validating a
        // successful response.
        cookieListener = handler
        return this
    }

    /* Parses the error body and lets the parsed error response handle the response. */
    @Throws(
        RemoteSignInServiceException::class,
        ConfigurationServiceException::class,
        CredentialsServiceException::class,
        IUSServiceException::class,
        RemoteLoggingServiceException::class
    )
    private fun handleErrorBody(retrofitResponse: Response<T>) {
        val error = try {
            Gson().fromJson<ServiceErrorResponse?>(retrofitResponse.errorBody()!!.string(), errorBodyType)
        } catch (exception: Exception) {
            // Keeps only the text after the last dot for the log, e.g. "class a.b.ErrorBody"
            // becomes "ErrorBody".
            val errorBodyClassName = errorBodyType.toString().split(".").last()
            Logger.getInstance().logDebug("Failed to parse response error body into $errorBodyClassName.")
            Logger.getInstance().log(exception)
            null
        }

        // A body that failed to parse yields null, so nothing is handled here and the status-code
        // handling decides the exception.
        error?.handleResponse(retrofitResponse.raw(), context, authProvider)
    }

    /* Parses the WWW-Authenticate header, if present, and throws an exception for the error it describes */
    private fun handleWwwAuthenticateError(response: okhttp3.Response) {
        val wwwAuthenticate = response.header("WWW-Authenticate")
        try {
            if (WwwAuthenticateHeaderParser.isHeaderLikelyToBeBearerTokenWwwAuthenticateFormatted(wwwAuthenticate)) {
                val data = WwwAuthenticateHeaderParser.parse(wwwAuthenticate)
                // Only the first challenge is considered.
                val firstChallenge = data.challenges[0] as BearerChallenge
                var error = firstChallenge.error
                // With no description, the error code is used as the description, so the message
                // below still has text after the description tag.
                var errorDescription = if (firstChallenge.errorDescription != null) firstChallenge.errorDescription else firstChallenge.error
                // Compared case-insensitively. For example, error "invalid_token" with description
                // "Token expired at ..." maps to INVALID_TOKEN instead of a generic server-error
                // message.
                if (error?.lowercase(Locale.getDefault()) == "invalid_token" && errorDescription != null && errorDescription.lowercase(Locale.getDefault()).startsWith("token expired")) {
                    throw AuthorizationServerException.createAuthorizationServerException(
                        context,
                        null,
                        AuthorizationServerError.INVALID_TOKEN
                    )
                }

                if (error != null || errorDescription != null) {
                    // The message reads as the server-error tag, the error code, ", ", then the
                    // description tag and the description.
                    error = context.getString(R.string.alert_dialog_server_error_tag) + error + ", "
                    errorDescription = context.getString(R.string.alert_dialog_error_description_tag) + errorDescription
                    throw NetworkCommunicationException(error + errorDescription)
                }
            }
        } catch (e: Exception) {
            if (e is NetworkCommunicationException) {
                throw e
            }

            Logger.getInstance().log(e)
        }
    }

    /** Checks if any of the exceptions in the exception chain match by [predicate].
     *
     * @param predicate a function that takes a Throwable and returns a Boolean.
     * @return `true` if any exception in the chain matches the predicate, otherwise `false`.
     */
    private fun Throwable?.anyCauseMatches(predicate: (Throwable) -> Boolean): Boolean {
        // Starts with the exception itself, then follows cause links until one is null.
        var currentException = this
        while (currentException != null) {
            if (predicate(currentException)) {
                return true
            }
            currentException = currentException.cause
        }
        return false
    }

    /** Adds request headers to the [request]. */
    private suspend fun addRequestHeaders(request: Request): Request {
        val builder = request.newBuilder()
        if (authorizationRequired) {
            // A non-null override takes precedence. Passing null to overrideAuthorization restores
            // the value from checkAuthorization.
            val authorization = accessTokenOverride ?: authProvider.checkAuthorization()
            builder.addHeader("Authorization", "Bearer $authorization")
        }

        if (riskProfilingRequired) {
            val headers = riskProfiler.profileForHttpHeaders(riskProfilerCallingContext)
            for (entry in headers) {
                builder.addHeader(entry.key, entry.value)
            }
        }

        // Flow ids are generated before authProvider.flowId is read below, so the header carries
        // the newly generated id.
        if (generateFlowIdRequired) {
            authProvider.generateFlowIdentifier()
        }

        if (generateFlowIdIfRequired) {
            authProvider.generateFlowIdentifierIfRequired()
        }

        if (generateFlowIdRequired || generateFlowIdIfRequired || flowIdRequired) {
            // A null or empty flow id adds no header, even when one of the flow-id flags is set.
            if (!authProvider.flowId.isNullOrEmpty()) {
                builder.addHeader("intuit_flowid", authProvider.flowId!!)
            }
        }

        if (authChallenges.isNotEmpty()) {
            // Values are space-separated in one header, e.g. two challenges with values "a" and
            // "b" give "a b". An empty list sends no header.
            val authChallengesString = authChallenges.joinToString(" ") { it.headerValue }
            builder.addHeader("intuit_accept_authchallenge", authChallengesString)
        }

        return builder.build()
    }

    /** Overrides the default access token to be used for the call.
     *
     * @param accessToken The access token to override the default one.
     */
    fun overrideAuthorization(accessToken: String?): ErrorHandlingCall<T> {
        // Must be set before sending, because the header is built when the request is sent.
        accessTokenOverride = accessToken
        return this
    }

    /* Routine for sending the request when expecting a response */
    suspend fun sendRequest(): okhttp3.Response {
        return sendTransformedRequest { it }
    }

    /** Executes the network request, applies transformations to the request, and returns the response.
     *
     * @param transform a function to transform the request before execution.
     */
    suspend fun sendTransformedRequest(transform: (Request) -> Request): okhttp3.Response {
        val origRequest = retrofitCall.request()
        // Headers are added before the transform, so the transform sees them and can replace or
        // remove them.
        val requestWithHeaders = addRequestHeaders(origRequest)
        val transformedRequest = transform(requestWithHeaders)
        // Only the request of retrofitCall is used. The call that actually runs is a new one built
        // from the transformed request, and retrofitCall itself is never executed.
        val call = retrofit.callFactory().newCall(transformedRequest)

        try {
            return executeCancellableCall(call)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw handleCallException(e)
        }
    }

    fun okhttp3.Response.toRetrofitResponse(): Response<T> {
        return try {
            if (isSuccessful) {
                // Converting consumes the body, unlike convertSuccessfulBodyNonDestructive.
                val responseBody = retrofit.responseBodyConverter<T>(responseBodyType, emptyArray()).convert(body)
                Response.success(responseBody, this)
            } else {
                // Response.error needs a non-null body, so a missing error body becomes an empty
                // JSON body. handleErrorBody then fails to parse it and logs it.
                val errorBody = body ?: "".toResponseBody("application/json".toMediaTypeOrNull())
                Response.error(errorBody, this)
            }
        } catch (e: Throwable) {
            // Conversion failures are mapped so that parse errors become
            // UnexpectedResponseContentException and anything else carries the HTTP status.
            throw handleBodyConversionException(this, e)
        }
    }

    /* Validates the response and returns its body, or throws for an error response. */
    fun validateResponse(retrofitResponse: Response<T>, handleResponseHeaders: ((Headers) -> Unit)? = null): T {
        try {
            if (retrofitResponse.isSuccessful) {
                var apimEventData = mutableMapOf(
                    MetricsAttributeName.EVENT_CATEGORY to MetricsEventName.API_REQUEST.value,
                    MetricsAttributeName.API_PATH to retrofitCall.request().url.toString(),
                    MetricsAttributeName.HTTP_STATUS_CODE to retrofitResponse.code().toString()
                )
                // Transaction and flow ids are attached to the metric only when the response
                // headers carry a non-blank value.
                if (retrofitResponse.headers()["intuit_tid"].isNullOrBlank().not()) {
                    apimEventData[MetricsAttributeName.TRANSACTION_ID] = retrofitResponse.headers().get("intuit_tid")!!
                }
                if (retrofitResponse.headers()["intuit_flowid"].isNullOrBlank().not()) {
                    apimEventData[MetricsAttributeName.FLOW_ID] = retrofitResponse.headers().get("intuit_flowid")!!
                }
                MetricsEventBroadcaster.broadcastEvent(MetricsEventName.API_REQUEST.value, apimEventData, authProvider.offeringId)

                // The header callback and cookie listener run only for successful responses. They
                // run before the body null check, so they still fire when an empty body then
                // throws.
                handleResponseHeaders?.let { it(retrofitResponse.headers()) }
                cookieListener?.let { it(Cookie.parseAll(retrofitCall.request().url, retrofitResponse.headers())) }
                // A successful response with no body is treated as unexpected content rather than
                // returned as null.
                return retrofitResponse.body() ?: throw UnexpectedResponseContentException(context)
            }

            // The parsed error body gets the first chance to throw its service-specific exception.
            // The status-code mapping below runs only if parsing failed or handleResponse returned
            // without throwing.
            handleErrorBody(retrofitResponse)

            when (retrofitResponse.code()) {
                @Suppress("MagicNumber")
                HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN -> {
                    // If the header yields nothing to throw, execution falls through to the
                    // generic HTTP exception below.
                    handleWwwAuthenticateError(retrofitResponse.raw())
                }

                @Suppress("MagicNumber")
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    throw NetworkCommunicationException.createResourceNotFoundException(
                        retrofitResponse.raw().request.url.toUrl(),
                        context
                    )
                }
            }

            throw NetworkCommunicationException.createHttpException(
                retrofitResponse.code(),
                retrofitResponse.message(),
                context
            )
        } catch (e: Exception) {
            // Every exception from the try block lands here, including the one thrown for a
            // successful response with an empty body. That case emits an error metric after the
            // success metric already sent.
            val request = retrofitCall.request()

            var apimEventData = mutableMapOf(
                MetricsAttributeName.EVENT_CATEGORY to "error",
                MetricsAttributeName.API_PATH to retrofitCall.request().url.toString(),
                MetricsAttributeName.HTTP_STATUS_CODE to retrofitResponse.code().toString(),
                MetricsAttributeName.ERROR_CODE to retrofitResponse.code().toString(),
                MetricsAttributeName.ERROR_DESCRIPTION to e.message.toString()
            )
            if (retrofitResponse.headers()["intuit_tid"].isNullOrBlank().not()) {
                apimEventData[MetricsAttributeName.TRANSACTION_ID] = retrofitResponse.headers().get("intuit_tid")!!
            }
            if (retrofitResponse.headers()["intuit_flowid"].isNullOrBlank().not()) {
                apimEventData[MetricsAttributeName.FLOW_ID] = retrofitResponse.headers().get("intuit_flowid")!!
            }
            MetricsEventBroadcaster.broadcastEvent(MetricsEventName.API_REQUEST.value, apimEventData, authProvider.offeringId)

            // Log the error unless it is a 304 response or a user-not-found (499) identity error.
            if (retrofitResponse.code() != 304 &&
                !(e is IUSServiceException && e.httpStatusCode == 499 && e.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND)) {
                Logger.getInstance().logError("Error response from call to ${request.url}")
                Logger.getInstance().log(e)
            }

            // An existing NetworkCommunicationException is rethrown unchanged. Anything else is
            // wrapped with this response's status code and message.
            throw if (e is NetworkCommunicationException) {
                e
            } else {
                NetworkCommunicationException.createHttpException(
                    retrofitResponse.code(),
                    retrofitResponse.message(),
                    e,
                    context
                )
            }
        }
    }

    /** Sends the request, awaits the response, and returns the response body after handling response headers via the
     * provided [handleResponseHeaders] callback.
     *
     * @param handleResponseHeaders a callback function to handle the response headers.
     */
    suspend fun await(handleResponseHeaders: (Headers) -> Unit): T {
        val response = sendRequest().toRetrofitResponse()
        return validateResponse(response, handleResponseHeaders)
    }
}
