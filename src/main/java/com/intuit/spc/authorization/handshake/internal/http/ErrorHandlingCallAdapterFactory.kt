/*
 * Adapts Retrofit calls so that each service method's annotations become flags on an
 * ErrorHandlingCall wrapper. Retrofit calls get once per service method, which pulls the response
 * body type from the declared return type and builds an inner adapter holding the annotations.
 * That adapter's adapt reads the annotations each time it wraps a Call and hands the flags, plus
 * the factory's shared context, auth, risk-profiling and captcha collaborators, to
 * ErrorHandlingCall.
 */
package com.intuit.spc.authorization.handshake.internal.http

import android.content.Context
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Internal.
 */
internal class ErrorHandlingCallAdapterFactory(
    private val errorBodyType: Type,
    private val context: Context,
    private val authProvider: AuthProvider,
    private val riskProfiler: RiskProfiler,
    private val captchaProvider: CaptchaProvider
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // The cast throws ClassCastException for a non-generic return type, so get never returns
        // null; for ErrorHandlingCall<User>, index 0 yields User.
        var responseBodyType = getParameterUpperBound(0, returnType as ParameterizedType)

        return ErrorHandlingCallAdapter<Any>(retrofit, responseBodyType, annotations)
    }

    internal inner class ErrorHandlingCallAdapter<R : Any>(
        private val retrofit: Retrofit, private val responseBodyType: Type, private val annotations: Array<Annotation>
    ) : CallAdapter<R, ErrorHandlingCall<R>> {

        /**
         * Retrofit uses this type to choose the converter for the success body.
         */
        override fun responseType(): Type {
            return responseBodyType
        }

        override fun adapt(call: Call<R>): ErrorHandlingCall<R> {
            // Only the first AcceptedAuthChallenges annotation is used; without one the list is
            // empty.
            val acceptedChallenges = annotations
                .filterIsInstance<AcceptedAuthChallenges>()
                .firstOrNull()
            val acceptedAuthChallenges = acceptedChallenges?.authChallenges?.toList() ?: emptyList()

            // The calling context comes only from the timed annotation; null means profiling is
            // not timed.
            val riskProfilerCallingContext: RiskProfilerCallingContext? = annotations
                .filterIsInstance<RiskProfilingRequiredWithTimeMeasurement>()
                .firstOrNull()
                ?.riskProfilerCallingContext

            val authorizationRequired = annotations
                .filterIsInstance<AuthorizationRequired>().isNotEmpty()

            // Either the plain or the timed annotation turns risk profiling on.
            val riskProfilingRequired = annotations
                .filterIsInstance<RiskProfilingRequired>().isNotEmpty() || annotations
                .filterIsInstance<RiskProfilingRequiredWithTimeMeasurement>().isNotEmpty()

            val generateFlowIdentifier = annotations
                .filterIsInstance<GenerateFlowIdentifier>().isNotEmpty()

            val generateFlowIdentifierIfRequired = annotations
                .filterIsInstance<GenerateFlowIdentifierIfRequired>().isNotEmpty()

            val flowIdentifierRequired = annotations
                .filterIsInstance<FlowIdentifierRequired>().isNotEmpty()

            // The boolean flags are passed by position, so their order must match
            // ErrorHandlingCall's constructor.
            return ErrorHandlingCall(
                call,
                responseBodyType,
                errorBodyType,
                retrofit,
                context,
                authProvider,
                riskProfiler,
                captchaProvider,
                authorizationRequired,
                riskProfilingRequired,
                riskProfilerCallingContext,
                acceptedAuthChallenges,
                generateFlowIdentifier,
                generateFlowIdentifierIfRequired,
                flowIdentifierRequired
            )
        }
    }
}
