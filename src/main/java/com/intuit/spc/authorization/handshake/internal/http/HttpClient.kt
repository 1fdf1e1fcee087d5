/*
 * Builds one OkHttp client with 60-second timeouts, a TLS socket factory using the default trust
 * manager, an interceptor that fills in default headers, a logging network interceptor and a DNS
 * fail-over interceptor. Typed Retrofit services are built lazily on top of that client. Raw
 * requests go through sendHttpRequest, which converts the nested Request into an OkHttp request,
 * runs it synchronously and wraps the reply in the nested Response. The companion holds
 * process-wide helpers: a coroutine launcher, Authorization header builders and device info JSON
 * computed once. Both raw and service requests share the same connection pool and interceptor
 * chain.
 */
package com.intuit.spc.authorization.handshake.internal.http

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Base64
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.util.NetworkUtil
import com.intuit.iip.remotesignin.service.RemoteSignInApprovalErrorResponse
import com.intuit.iip.remotesignin.service.RemoteSignInService
import com.intuit.spc.authorization.DeviceInfo
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.WebHeaderCollection
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.services.AccessService
import com.intuit.spc.authorization.handshake.internal.http.services.AccountsService
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.http.services.ConfigurationService
import com.intuit.spc.authorization.handshake.internal.http.services.CredentialsService
import com.intuit.spc.authorization.handshake.internal.http.services.IuxService
import com.intuit.spc.authorization.handshake.internal.http.services.RemoteLoggingService
import com.intuit.spc.authorization.handshake.internal.http.services.error.AuthorizationServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.ConfigurationServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.CredentialsServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.IUSServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.RemoteLoggingServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.ServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.transactions.AuthorizationTask
import java.net.URL
import java.net.UnknownHostException
import java.security.KeyStore
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * General HTTP client that provides access to other HTTP clients.
 */
class HttpClient internal constructor(
    val context: Context,
    val accessServerBaseUrl: String,
    val accountsServerBaseUrl: String,
    val iuxServerBaseUrl: String,
    val authorizationServerBaseUrl: String,
    val remoteLoggingServerBaseUrl: String,
    val configurationServerBaseUrl: String,
    val remoteSignInServerBaseUrl: String,
    val credentialsServerBaseUrl: String,
    val authProvider: AuthProvider,
    val riskProfiler: RiskProfiler,
    internal val captchaProvider: CaptchaProvider,
    val offeringId: String
) {
    companion object {
        const val AUTHORIZATION_HEADER_NAME = "Authorization"
        /**
         * Sent as a fresh UUID on every request unless the caller already set this header.
         */
        const val TRANSACTION_ID_HEADER_NAME = "intuit_tid"
        const val OFFERING_ID_HEADER_NAME = "intuit_offeringid"
        const val AUTH_CONTEXT_ID_HEADER_NAME = "intuit_auth_context_id"
        const val FLOW_ID_HEADER_NAME = "intuit_flowid"

        /**
         * Created once per process and shared by all instances, so networking coroutines run on
         * the same executor that AuthorizationTask exposes.
         */
        private val executorDispatcher: CoroutineDispatcher = AuthorizationTask.getExecutor().asCoroutineDispatcher()

        fun launchNetworking(function: suspend () -> Unit): Job {
            // Each call makes a new scope with no parent job, so the returned Job is the only
            // handle a caller has for cancelling or joining the work.
            return CoroutineScope(executorDispatcher).launch {
                function()
            }
        }

        fun getAuthorizationHeaderValue(accessToken: String): String {
            // For example, token "abc" gives "Bearer abc"; the token is not validated or encoded.
            return "Bearer $accessToken"
        }

        fun getClientBasicAuthorizationHeaderValue(clientId: String, clientSecret: String): String {
            // Builds the client credentials as "id:secret"; for id "a" and secret "b" this is
            // "a:b", which encodes to "YTpi" and gives "Basic YTpi".
            val credentials = "$clientId:$clientSecret"
            val encodedCredentials =
                Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
            return "Basic $encodedCredentials"
        }

        /**
         * Gets the default [X509TrustManager] to use.
         */
        private fun getDefaultTrustManager(): X509TrustManager {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // A null KeyStore makes the factory fall back to the platform's default trust anchors.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Fails with IllegalStateException unless the factory produced exactly one manager and
            // it is an X509TrustManager, because OkHttp's sslSocketFactory overload needs a single
            // X509 manager.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                ("Unexpected default trust managers:" + trustManagers.contentToString())
            }
            return trustManagers[0] as X509TrustManager
        }

        /**
         * Gets the user agent, platform, manufacturer, model and OS version as a JSON string.
         */
        private val deviceInfoJsonLazy: Lazy<String> = lazy {
                val deviceInfoObject = JSONObject()
                // Only put with a null key throws JSONException, so the catch just logs and keeps
                // whatever fields were already added.
                try {
                    deviceInfoObject.put("userAgent", HttpUserAgent.getInstance().text)
                    deviceInfoObject.put("platform", "Android")
                    deviceInfoObject.put("make", Build.MANUFACTURER)
                    deviceInfoObject.put("model", Build.MODEL)
                    deviceInfoObject.put(
                        "os",
                        "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
                    )
                } catch (ex: JSONException) {
                    Logger.getInstance().log(ex)
                }
                deviceInfoObject.toString()
            }

        /**
         * The JSON is computed on first read and then reused for the life of the process, so it
         * will not reflect later changes to the user agent.
         */
        val deviceInfoJson: String
            get() = deviceInfoJsonLazy.value
    }

    /**
     * Builds the okHttp client.
     */
    private val connectionPool: ConnectionPool = ConnectionPool()
    /**
     * Constructed when the HttpClient is constructed, so every lazily created service and
     * sendHttpRequest share this one client, its pool and its interceptors.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .connectionPool(connectionPool)
        .sslSocketFactory(TLSSocketFactory(), getDefaultTrustManager())
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val originalRequest = chain.request()
                val original = originalRequest.newBuilder()
                // defaultHeaders is a getter that builds a new map each time, so each request gets
                // its own transaction id and the current locale.
                val defaultHeaders = defaultHeaders
                for ((header, value) in defaultHeaders) {
                    // Caller-supplied headers take precedence; a default is added only when the
                    // request has no header of that name.
                    if (originalRequest.headers.get(header) == null) {
                        original.addHeader(header, value)
                    }
                }
                val request = original.build()
                return chain.proceed(request)
            }
        })
        .addNetworkInterceptor(run {
            // Installed as a network interceptor, so it logs the headers actually sent, including
            // the defaults added above.
            val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Logger.getInstance().logInfo(message)
                }
            })
            // Full bodies are logged only at SENSITIVE level; otherwise only headers are logged,
            // with credentials and cookies redacted.
            if (Logger.getInstance().isLoggable(Logger.LogLevel.SENSITIVE)) {
                interceptor.level = HttpLoggingInterceptor.Level.BODY
            } else {
                interceptor.level = HttpLoggingInterceptor.Level.HEADERS
                interceptor.redactHeader("Authorization");
                interceptor.redactHeader("Set-Cookie");
            }
            interceptor
        })
        .addInterceptor(DNSFailOverInterceptor(connectionPool))
        .build()

    fun addHeaders(httpRequest: okhttp3.Request.Builder, headers: Map<String, String?>): okhttp3.Request.Builder {
        // Entries with null values are skipped, and addHeader appends rather than replaces, so a
        // name already on the builder can end up with two values.
        for ((key, value) in headers) {
            if (value != null) {
                httpRequest.addHeader(key, value)
            }
        }
        return httpRequest
    }

    fun buildOkHttpRequest(request: Request): okhttp3.Request {
        val httpBuilder = okhttp3.Request.Builder()
            .url(request.url)

        addHeaders(httpBuilder, request.headers)

        // Deferred in a lambda so a GET never touches content; POST and PUT require non-null
        // content and a Content-Type header, or the !! operators throw NullPointerException.
        val getContent: () -> RequestBody = {
            request.content!!.toRequestBody(
                request.headers["Content-Type"]!!.toMediaTypeOrNull(),
                0,
                request.content!!.size)
        }

        when (request.method) {
            Request.Method.GET -> httpBuilder.get()
            Request.Method.POST -> httpBuilder.post(getContent())
            Request.Method.PUT -> httpBuilder.put(getContent())
        }
        return httpBuilder.build()
    }

    private val authorizationServiceLazy: Lazy<AuthorizationService> = lazy {
        createService<AuthorizationService, AuthorizationServiceErrorResponse>(authorizationServerBaseUrl)
    }
    /**
     * Each service is created once, on first access; Kotlin's default lazy is synchronized, so
     * concurrent first reads still create only one instance.
     */
    val authorizationService: AuthorizationService get() = authorizationServiceLazy.value

    /**
     * Transaction id and locale values are read anew on every access, while the device info JSON
     * comes from the cached companion value.
     */
    val defaultHeaders: Map<String, String> get() = mapOf(
        "User-Agent" to HttpUserAgent.getInstance().text,
        "Accept-Language" to Locale.getDefault().getFormattedLocale(false),
        "Cache-Control" to "no-cache, no-store",
        "Accept" to "application/json",
        "intuit_device_info" to deviceInfoJson,
        TRANSACTION_ID_HEADER_NAME to UUID.randomUUID().toString(),
        "intuit_deviceid" to DeviceInfo.getDeviceId(context),
        "intuit_locale" to Locale.getDefault().getFormattedLocale(false),
        "intuit_country" to Locale.getDefault().country,
        OFFERING_ID_HEADER_NAME to offeringId
    )

    private val accessServiceLazy: Lazy<AccessService> = lazy {
        createService<AccessService, IUSServiceErrorResponse>(accessServerBaseUrl)
    }
    val accessService: AccessService get() = accessServiceLazy.value

    private val accountsServiceLazy: Lazy<AccountsService> = lazy {
        createService<AccountsService, IUSServiceErrorResponse>(accountsServerBaseUrl)
    }
    val accountsService: AccountsService get() = accountsServiceLazy.value

    private val iuxServiceLazy: Lazy<IuxService> = lazy {
        createService<IuxService, IUSServiceErrorResponse>(iuxServerBaseUrl)
    }
    val iuxService: IuxService get() = iuxServiceLazy.value

    private val remoteLoggingServiceLazy: Lazy<RemoteLoggingService> = lazy {
        createService<RemoteLoggingService, RemoteLoggingServiceErrorResponse>(remoteLoggingServerBaseUrl)
    }
    val remoteLoggingService: RemoteLoggingService get() = remoteLoggingServiceLazy.value

    private val configurationServiceLazy: Lazy<ConfigurationService> = lazy {
        createService<ConfigurationService, ConfigurationServiceErrorResponse>(configurationServerBaseUrl)
    }
    val configurationService: ConfigurationService get() = configurationServiceLazy.value

    private val remoteSignInServiceLazy: Lazy<RemoteSignInService> = lazy {
        createService<RemoteSignInService, RemoteSignInApprovalErrorResponse>(remoteSignInServerBaseUrl)
    }
    val remoteSignInService: RemoteSignInService get() = remoteSignInServiceLazy.value

    private val credentialsServiceLazy: Lazy<CredentialsService> = lazy {
        createService<CredentialsService, CredentialsServiceErrorResponse>(credentialsServerBaseUrl)
    }
    val credentialsService: CredentialsService get() = credentialsServiceLazy.value

    /**
     * Reified type parameters supply the Class objects Retrofit needs. Each service gets its own
     * Retrofit instance whose call adapter maps error bodies to type E. Retrofit rejects a base
     * URL whose path does not end in "/".
     */
    private inline fun <reified R, reified E : ServiceErrorResponse> createService(baseUrl: String): R {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(
                ErrorHandlingCallAdapterFactory(
                    E::class.java,
                    context, authProvider, riskProfiler, captchaProvider
                )
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(R::class.java)
    }

    /**
     * Called from sendHttpRequest when DNS resolution fails; it brackets the exception, endpoint,
     * locale and network state between marker lines so they can be read as one block in the log.
     */
    fun logUnknownHostException(exception: UnknownHostException, url: URL) {
        Logger.getInstance().logInfo("----- Begin UnknownHostException -----")
        Logger.getInstance().log(exception)
        Logger.getInstance().logInfo("Endpoint: $url")
        Logger.getInstance().logInfo("Locale: ${Locale.getDefault()}")
        logNetworkState()
        Logger.getInstance().logInfo("----- End UnknownHostException -----")
    }

    /**
     * Logs the active network, its link properties and capabilities and the default proxy.
     */
    fun logNetworkState() {
        try {
            // ConnectivityManager.activeNetwork and defaultProxy need API 23, so on older devices
            // nothing is logged.
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfoObject = connectivityManager.activeNetwork
                val linkPropertiesObject = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
                val networkCapabilitiesObject = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                val defaultProxyObject = connectivityManager.defaultProxy
                Logger.getInstance().logInfo("NetworkInfo: ${networkInfoObject}")
                Logger.getInstance().logInfo("LinkProperties: ${linkPropertiesObject}")
                Logger.getInstance().logInfo("NetworkCapabilities: ${networkCapabilitiesObject}")
                Logger.getInstance().logInfo("DefaultProxy: ${defaultProxyObject}")
            }
        } catch (exception: Throwable) {
            Logger.getInstance().log(exception)
        }
    }

    fun sendHttpRequest(request: Request): Response {
        val httpRequest = buildOkHttpRequest(request)
        try {
            // execute blocks the calling thread and returns normally for any HTTP status, so only
            // transport failures such as DNS, connection or timeout errors reach the catch.
            return Response(okHttpClient.newCall(httpRequest).execute())
        } catch (exception: Exception) {
            if (exception is UnknownHostException) {
                logUnknownHostException(exception, request.url)
            }
            // When the device reports a network, the original exception is rethrown unchanged;
            // with no network it is wrapped in a no-internet NetworkCommunicationException with
            // the original as its cause.
            if (NetworkUtil.isNetworkAvailable(context)) {
                throw exception
            } else {
                throw NetworkCommunicationException.createNoInternetConnectionException(
                    context,
                    exception
                )
            }
        }
    }

    open class Response {
        val url: URL
        val statusCode: Int
        val responseMessage: String
        val contentText: String?
        val headers: WebHeaderCollection
        val content: ByteArray?
        var error: Exception? = null

        internal constructor(
            url: URL,
            statusCode: Int,
            responseMessage: String,
            headers: WebHeaderCollection,
            content: ByteArray?
        ) {
            this.url = url
            this.statusCode = statusCode
            this.responseMessage = responseMessage
            // The body is decoded as UTF-8 whatever charset the response declares; a null body
            // gives null text.
            contentText = if (content != null) content.toString(Charsets.UTF_8) else null
            this.headers = headers
            this.content = content
        }

        /**
         * Factory constructor
         */
        internal constructor(response: okhttp3.Response) : this(
            url = response.request.url.toUrl(),
            statusCode = response.code,
            responseMessage = response.message,
            headers = WebHeaderCollection().also {
                // toMultimap keeps every value for a repeated header name, so multi-valued headers
                // such as Set-Cookie are not collapsed.
                it.setComplexHeaders(response.headers.toMultimap())
            },
            content = response.body?.bytes()
        )
    }

    /**
     * Represents an HTTP request.
     */
    class Request @JvmOverloads constructor(val transactionName: String,
                  val url: URL,
                  val method: Method,
                  val headers: Map<String, String>,
                  val content: ByteArray? = null) {

        enum class Method { GET, POST, PUT }
        /**
         * Decoded once at construction as UTF-8; null when there is no content.
         */
        val contentText = content?.toString(Charsets.UTF_8)
    }
}
