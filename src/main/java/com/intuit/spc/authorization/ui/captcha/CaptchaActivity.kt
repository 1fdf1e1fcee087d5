/*
 * Runs a captcha web page inside a WebView and reports the outcome to the rest of the app through
 * local broadcasts. The caller builds the launch Intent with createIntent; the activity reads
 * those extras, appends the redirect, offering and locale parameters to the base URL, and loads
 * the result. A custom WebViewClient watches every navigation: redirects to the redirect URL carry
 * either an error, a token, or a link to open in the browser, and other listed links go to the
 * browser. Load failures of the main page hide the WebView and offer cancel or retry, while
 * failures of sub-resources are only logged. The noWebError flag, shared between the error
 * handler, onPageFinished and loadCaptchaPage, decides whether the page is revealed once loading
 * ends.
 */
package com.intuit.spc.authorization.ui.captcha

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.booleanExtra
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.requireStringExtra
import com.intuit.iip.common.sendLocalBroadcast
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.databinding.CaptchaWebviewBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import java.util.Locale

/**
 * Flow Activity which is in charge of all Captcha Interactions.
 * @see CaptchaBuilder
 * @see CaptchaCallingContext
 * @see CaptchaCompletionHandler
 * @see CaptchaConfiguration
 */
class CaptchaActivity : AppCompatActivity() {

    companion object {

        /**
         * Exact-match list: shouldOverrideUrlLoading compares the whole URL string, so a link is
         * opened in the browser only if it matches one entry character for character, which is why
         * forms with and without a trailing slash are both listed.
         */
        val ALLOWED_EXTERNAL_URLS = listOf(
            "https://www.google.com/intl/en/policies/privacy/",
            "https://support.google.com/recaptcha/",
            "https://www.google.com/intl/en/policies/terms/",
            "https://www.google.com/intl/en/policies/privacy",
            "https://support.google.com/recaptcha",
            "https://www.google.com/intl/en/policies/terms",
        )

        /**
         * The extra keys written here must match the ones read by the property delegates below.
         * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not itself an
         * activity.
         */
        fun createIntent(context: Context, offeringId: String, captchaBaseUrl: String, redirectUrl: String, captchaCallingContext: String, secureWindow: Boolean): Intent {
            val intent = Intent(context, CaptchaActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("captchaBaseUrl", captchaBaseUrl)
            intent.putExtra("offeringId", offeringId)
            intent.putExtra("redirectUrl", redirectUrl)
            intent.putExtra("ARG_CAPTCHA_CALLING_CONTEXT", captchaCallingContext)
            intent.putExtra("secureWindow", secureWindow)
            return intent
        }
    }

    private val offeringId by requireStringExtra("offeringId")
    private val captchaBaseUrl by requireStringExtra("captchaBaseUrl")
    private val redirectUrl by requireStringExtra("redirectUrl")
    private val callingContext by requireStringExtra("ARG_CAPTCHA_CALLING_CONTEXT")
    /**
     * Defaults to true, so the window is secured unless the caller explicitly passes false.
     */
    private val secureWindow by booleanExtra("secureWindow", true)
    private val captchaUrl by lazy {
        Uri.parse(captchaBaseUrl)
            .buildUpon()
            .appendQueryParameter("redirect_url", redirectUrl)
            .appendQueryParameter("offering_id", offeringId)
            .appendQueryParameter("locale", Locale.getDefault().getFormattedLocale())
            .toString()
    }
    /**
     * Lazy so offeringId is only read from the intent after the activity has it.
     */
    private val metricsContext by lazy { MetricsContext("Captcha", offeringId) }

    private val dialogWrapper = DialogWrapper(this)
    /**
     * Cleared when the main page fails so onPageFinished, which still fires after an error, does
     * not reveal the WebView; loadCaptchaPage sets it back before each retry.
     */
    private var noWebError: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (secureWindow) {
            // FLAG_SECURE blocks screenshots and display on non-secure screens while the captcha
            // is shown.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        val binding = CaptchaWebviewBinding.inflate(layoutInflater)
        val webview = binding.webview
        val captchaProgressView = binding.captchaProgress

        // The client must be installed before loadCaptchaPage starts loading, or the first
        // navigations would bypass the redirect handling.
        setupWebView(webview, captchaProgressView)
        loadCaptchaPage(webview, captchaProgressView)

        setContentView(binding.root)

        // Only on first creation, so a configuration change that recreates the activity does not
        // count a second screen load.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded(mapOf(MetricsAttributeName.CAPTCHA_CONTEXT to callingContext))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        metricsContext.broadcastTap("Cancel")
        // Tells the registered receiver the flow was cancelled so the caller's cancel callback
        // runs.
        sendLocalBroadcast(Intent("ACTION_RECAPTCHA_CANCELLED"))
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    private fun setupWebView(webView: WebView, captchaProgressView: View) {
        val webSettings = webView.settings
        // The captcha widget is a script-driven page, so JavaScript and DOM storage must be on for
        // it to work.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webView.webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                Logger.getInstance().logDebug("onLoadResource - $url")
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // An empty URL is passed to handleLoadError as null with nullUrlAcceptable false,
                // which is the only path that shows the error dialog without a URL.
                if (url.isEmpty()) {
                    Logger.getInstance().logError("Unexpected error: redirect URL is null")
                    handleLoadError(null, null, false, webView, captchaProgressView)
                    return true
                }

                // Lowercasing with Locale.ROOT avoids locale-specific case rules when matching the
                // prefix.
                val lowerCaseUrl = url.lowercase(Locale.ROOT)
                // A redirect back to redirectUrl is how the page reports its result; the query
                // decides which case applies, tried in order error, token, external link.
                if (lowerCaseUrl.startsWith(redirectUrl)) {
                    val queryParams = parseQueryParameters(url)

                    if (queryParams.containsKey("error")) {
                        Logger.getInstance().logError("CAPTCHA return error:" + queryParams["error"])
                        handleLoadError(url, null, true, webView, captchaProgressView)

                    } else if (queryParams.containsKey("captcha_token") &&
                            CommonUtil.notNullOrEmpty(queryParams["captcha_token"])
                    ) {
                        // Non-null here because the branch condition already checked that the
                        // token is present and not empty.
                        val captchaRes = queryParams["captcha_token"]
                        Logger.getInstance().logDebug("CaptchaFragment obtained captcha token")

                        metricsContext.broadcastApiEvent(MetricsEventName.CAPTCHA_SUCCESS)
                        finishWithToken(captchaRes)

                    } else if (queryParams.containsKey("url")) {
                        // The page can ask for a link to be opened outside the WebView; only http
                        // and https targets are handed to a browser, other schemes are just
                        // logged.
                        val externalUri = Uri.parse(queryParams["url"])
                        if (isWebUri(externalUri)) {
                            Logger.getInstance().logInfo("Opening url=" + queryParams["url"] + " in browser as instructed by CAPTCHA web widget")
                            startActivity(Intent(Intent.ACTION_VIEW, externalUri).addCategory(Intent.CATEGORY_BROWSABLE))
                        } else {
                            Logger.getInstance().logWarn("Not opening url=" + queryParams["url"] + " with unsupported scheme")
                        }

                    } else {
                        // A redirect URL with none of the known parameters is loaded in the
                        // WebView like any other page.
                        return false
                    }
                } else if (ALLOWED_EXTERNAL_URLS.contains(url)) {
                    Logger.getInstance().logInfo("Opening url=$url in browser.")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                    Logger.getInstance().logInfo("webview being redirected to url=$url")
                    return false
                }

                // Reached after each handled case, so the WebView stays on the current page
                // instead of navigating.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                InstrumentationCallbacks.onPageFinishedCalled(this, view, url)
                Logger.getInstance().logInfo("webview - onPageFinished(); URL=$url")

                // The spinner is hidden on every finished page, but the WebView is shown only if
                // no main-page error occurred since the last load.
                captchaProgressView.visibility = View.GONE
                if (noWebError) {
                    webView.visibility = View.VISIBLE
                }
            }

            /**
             * Called from API level 23 with the failed request and the error details.
             */
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                webResourceRequest: WebResourceRequest,
                error: WebResourceError
            ) {
                Logger.getInstance().logError("Failed to load CAPTCHA page! errorCode=${error.errorCode}, description=${error.description}, failingUrl=${webResourceRequest.url}")
                handleLoadError(
                        webResourceRequest.url.toString(),
                        error.errorCode,
                        true,
                        webView,
                        captchaProgressView
                )
            }

            // Older-API form of the error callback; it routes to the same handler with the raw
            // failing URL and code.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Logger.getInstance().logError("Failed to load CAPTCHA page! errorCode=$errorCode, description=$description, failingUrl=$failingUrl")
                handleLoadError(failingUrl, errorCode, true, webView, captchaProgressView)
            }

            /**
             *  The HTTP status code and reason are only read from API level 23.
             */
            override fun onReceivedHttpError(
                view: WebView,
                webResourceRequest: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                // Stay null below API 23, so handleLoadError receives a null URL with
                // nullUrlAcceptable true and only logs a warning.
                var requestUrl: String? = null
                var statusCode: Int? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestUrl = webResourceRequest.url.toString()
                    statusCode = errorResponse.statusCode
                    Logger.getInstance().logError("Failed to load CAPTCHA page! statusCode=" + statusCode +
                            ", reason=" + errorResponse.reasonPhrase + ", requestUrl=" + requestUrl)
                } else {
                    Logger.getInstance().logError("onReceivedHttpError() - Failed to load CAPTCHA page!")
                }

                handleLoadError(requestUrl, statusCode, true, webView, captchaProgressView)
            }
        }
    }

    /**
     * Decides whether a failure belongs to the main captcha page. It strips trailing slashes from
     * the URL, records a failure metric, and shows the retry dialog only when the stripped URL
     * equals captchaUrl ignoring case, or when the URL is null and a null URL is not acceptable.
     */
    private fun handleLoadError(url: String?, errorCode: Int?, nullUrlAcceptable: Boolean, webView: WebView, captchaProgressView: View) {
        var baseUrl: String? = null
        if (url != null) {
            // Starts empty so a URL made only of slashes, e.g. "///", ends as "" and never matches
            // captchaUrl.
            baseUrl = ""

            // Strip trailing slashes from the url.
            for (index in url.indices.reversed()) {
                if (url[index] != '/') {
                    baseUrl = url.substring(0, index + 1)
                    break
                }
            }
        }

        // With no code, errorCode.toString() yields the text "null" in the metric.
        metricsContext.broadcastError(MetricsEventName.CAPTCHA_FAILURE, MetricsEventBroadcaster.getErrorDomain(javaClass.`package`), errorCode.toString(), getString(R.string.webview_error_message_text))

        // && binds tighter than ||, so this reads: matches the main URL, or (no URL and null not
        // acceptable).
        if (baseUrl.equals(captchaUrl, true) || baseUrl == null && !nullUrlAcceptable) {
            noWebError = false
            captchaProgressView.visibility = View.GONE
            webView.visibility = View.INVISIBLE

            // show custom error dialog
            dialogWrapper.getDialogBuilder(
                    getString(R.string.webview_error_dialog_title_text),
                    getString(R.string.webview_error_message_text)
                )
                .setPositiveButton(R.string.webview_error_cancel_button_text) { _, _ ->
                    finish()
                }
                .setNegativeButton(R.string.webview_error_retry_button_text) { _, _ ->
                    loadCaptchaPage(webView, captchaProgressView)
                }
                .create()
                .show()
        } else {
            Logger.getInstance().logWarn("Captcha Webview page loading error. url=" + baseUrl +
                    " No alert shown for resources not belonging to main captcha page.")
        }
    }

    /**
     * Shared by the first load and the dialog's retry: it hides the WebView, shows the spinner and
     * clears the error flag before loading captchaUrl again.
     */
    private fun loadCaptchaPage(webView: WebView, captchaProgressView: View) {
        webView.visibility = View.INVISIBLE
        captchaProgressView.visibility = View.VISIBLE
        noWebError = true
        InstrumentationCallbacks.loadUrlCalled(webView)
        webView.loadUrl(captchaUrl)
    }

    private fun finishWithToken(captchaResponse: String?) {
        // Picked up by the receiver that CaptchaBuilder registers, which passes the token to its
        // completion callback.
        val tokenBroadcastIntent = Intent("ACTION_RECAPTCHA_COMPLETED")
        tokenBroadcastIntent.putExtra("ARG_CAPTCHA_TOKEN", captchaResponse)
        sendLocalBroadcast(tokenBroadcastIntent)
        finish()
    }

    private fun isWebUri(uri: Uri?): Boolean {
        // A null URI or a URI without a scheme gives a null scheme, which counts as not a web URI.
        val scheme = uri?.scheme?.lowercase(Locale.ROOT)
        return scheme == "https" || scheme == "http"
    }

    /**
     * Used only on URLs that start with redirectUrl, to read the result the captcha page sends
     * back.
     */
    private fun parseQueryParameters(urlStr: String?): Map<String, String?> {
        val uri = Uri.parse(urlStr)
        val queryParameterNames = uri.queryParameterNames
        // Names come from the URI itself, so each has a value, and only the first value of a
        // repeated name is kept. getQueryParameter already decodes %XX, so each value is decoded
        // exactly once.
        return queryParameterNames.associateWith { uri.getQueryParameter(it) }
    }
}
