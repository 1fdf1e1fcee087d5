/*
 * Hosts a web captcha page in a WebView and turns its outcome into the next step of a sign-in,
 * sign-up or API flow. newInstance reads the flow type from the configuration bundle and sets that
 * bundle as arguments. onCreate reads the redirect prefix, and onCreateView configures the WebView
 * and loads the page. The WebView client watches for navigations that start with the redirect
 * prefix: a token goes to handleCaptchaToken, which routes by flow type, while main-page load
 * failures go to showLoadError, which shows a Cancel/Retry alert whose clicks return through
 * onClick. The fields captchaUrl and noWebError are shared between loadCaptchaPage, showLoadError
 * and onPageFinished to decide when the page is visible.
 */
package com.intuit.spc.authorization.ui.captcha

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.common.ErrorUtil
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.databinding.CaptchaWebviewBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import java.util.Locale

/**
 * The CaptchaFragment controls the Captcha screen that allows users to continue
 * sign-up or sign-in flow.
 */
class CaptchaFragment : BaseAuthorizationClientActivityFragment(), AlertDialogFragment.OnClickListener {

    /**
     * Full page address built by loadCaptchaPage. showLoadError compares failing URLs against it,
     * ignoring case and after trimming trailing slashes, to decide whether a failure belongs to
     * the main page.
     */
    private var captchaUrl: String? = null

    /**
     * Read in onCreate from the client configuration. It is used both as a query parameter of the
     * page address and as the prefix that marks a navigation as the captcha result redirect.
     */
    private var redirectUrlPrefix: String? = null

    /**
     * Set only through setCaptchaFlowType, which newInstance calls. A null or unhandled value
     * makes a received token restart sign-in.
     */
    private var flowType: CaptchaFlowType? = null

    /**
     * Non-null only between onCreateView and onDestroyView. The viewBinding getter throws
     * NullPointerException outside that window, so WebView callbacks and loadCaptchaPage rely on
     * the view existing.
     */
    private var _viewBinding: CaptchaWebviewBinding? = null
    private val viewBinding: CaptchaWebviewBinding get() = _viewBinding!!

    /**
     * Compared by exact string equality in isAllowedUrl, which is why each address appears both
     * with and without a trailing slash. Any query string or fragment makes a URL miss.
     */
    private val allowedUrls = listOf(
            "https://www.google.com/intl/en/policies/privacy/",
            "https://support.google.com/recaptcha/",
            "https://www.google.com/intl/en/policies/terms/",
            "https://www.google.com/intl/en/policies/privacy",
            "https://support.google.com/recaptcha",
            "https://www.google.com/intl/en/policies/terms")

    /**
     * Cleared by showLoadError when the main page fails, so onPageFinished leaves the WebView
     * hidden behind the alert. loadCaptchaPage sets it back to true before each load.
     */
    private var noWebError = true

    override val authorizationClient by defaultAuthClient()

    //region ViewController lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        redirectUrlPrefix = authorizationClient.configurationUtilInternal.redirectUrl

        // Retain this fragment across configuration changes to avoid re-creation
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        _viewBinding = CaptchaWebviewBinding.inflate(inflater)

        // WebView settings and client must be in place before loadCaptchaPage calls loadUrl.
        configureWebView()

        // Monitors the alert dialog;
        // if the dialog is not displayed, the screen is new
        if (findAlertDialog() == null) {
            // With retainInstance, a rotation recreates only the view. An alert still present in
            // the fragment manager means the last load failed, so the page is not reloaded behind
            // it.
            loadCaptchaPage()
        }

        // Track page view metric event
        val bundle = mutableMapOf(Pair(MetricsAttributeName.SCREEN_ID, "Captcha"),
                Pair(MetricsAttributeName.EVENT_CATEGORY, "page"))
        // Present only when the caller supplied a calling context. The value must be a
        // CaptchaCallingContext or the cast throws; its enum name is added to the page-view
        // attributes.
        arguments?.getSerializable(ARG_CAPTCHA_CALLING_CONTEXT)?.let {
            val capContext = it as CaptchaCallingContext
            bundle[MetricsAttributeName.CAPTCHA_CONTEXT] = capContext.name
        }

        MetricsEventBroadcaster.broadcastEvent(
            "pageView",
            bundle,
            offeringId
        )

        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view hierarchy is not held, since with retainInstance the
        // fragment itself outlives its view.
        _viewBinding = null
    }

    //endregion

    // region OnClickListener functions

    override fun onClick(dialogFragment: AlertDialogFragment, dialogArguments: Bundle, whichButtonClicked: Int) {
        // parentFragmentManager throws IllegalStateException when the fragment is no longer
        // attached; that case is logged and the click is ignored.
        try {
            with(parentFragmentManager) {

                // Only respond if the alert dialog was the sender
                if (findFragmentByTag(CAPTCHA_ALERT_TAG) == dialogFragment) {
                    // Button meanings follow the labels set in showLoadError: the positive slot
                    // carries the cancel text and the negative slot carries the retry text.
                    when (whichButtonClicked) {
                        // Handle the user's press of the 'Cancel' button for errors during loading of the webView
                        DialogInterface.BUTTON_POSITIVE -> {
                            safePopParentBackStack()
                        }

                        // Handle the user's press of the 'Retry' button for WebView loading errors
                        DialogInterface.BUTTON_NEGATIVE -> {
                            loadCaptchaPage()
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            Logger.getInstance().log(e)
        }
    }

    // endregion

    // region private functions

    private fun handleCaptchaToken(captchaToken: String) {
        // Sign-in and sign-up re-run their request with the token, and the API flow broadcasts the
        // token and finishes the activity. Everything else, including STEP_UP_CAPTCHA and a null
        // flow type, asks the activity to restart sign-in.
        flowType?.let {
            when (it) {
                CaptchaFlowType.SIGN_IN_CAPTCHA,
                CaptchaFlowType.SIGN_UP_CAPTCHA ->
                    deliverToken(captchaToken)

                // The token goes out as the ARG_CAPTCHA_TOKEN extra of a local broadcast before
                // the activity is told to finish.
                CaptchaFlowType.API_CAPTCHA -> {

                    // Notify the parent activity that the reCAPTCHA flow has completed
                    Intent("ACTION_RECAPTCHA_COMPLETED").apply {
                        putExtra(ARG_CAPTCHA_TOKEN, captchaToken)
                    }.also { intent ->
                        authorizationClientActivityInteraction.sendLocalBroadcast(intent)
                    }

                    // Finish the activity and perform any clean-up
                    authorizationClientActivityInteraction.activityShouldFinish(this)
                }

                CaptchaFlowType.UNKNOWN ->
                    // Signal to presenting activity that the user needs to start the sign-in
                    // process from scratch
                    authorizationClientActivityInteraction.signInAgain("Unable to resolve CaptchaFlowType", true)

                else ->
                    authorizationClientActivityInteraction.signInAgain("Unable to resolve CaptchaFlowType", true)
            }
        } ?:
            // Signal to presenting activity that the user needs to start the sign-in process
            // from scratch
            authorizationClientActivityInteraction.signInAgain("Unable to resolve CaptchaFlowType", true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {

        with(viewBinding.webview.settings) {
            // Enable JavaScript
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
        }

        // onPageFinished reveals the page, every error callback funnels into showLoadError, and
        // shouldOverrideUrlLoading picks out the result redirect and external links.
        viewBinding.webview.webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                Logger.getInstance().logDebug("onLoadResource - $url")
            }

            override fun onPageFinished(view: WebView, url: String) {
                InstrumentationCallbacks.onPageFinishedCalled(this, view, url)
                Logger.getInstance().logInfo("webview - onPageFinished(); URL=$url")
                viewBinding.captchaProgress.visibility = View.GONE
                // The progress indicator is hidden on every finished page, but the WebView is
                // shown only if no main-page error was reported since the last load.
                if (noWebError) viewBinding.webview.visibility = View.VISIBLE
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                Logger.getInstance().logError("Failed to load CAPTCHA page! errorCode=${error.errorCode}, description=${error.description}," +
                        " failingUrl=${request.url}")
                // Passes true so that a missing URL raises no alert; only a failure whose URL
                // matches captchaUrl shows the dialog.
                showLoadError(request.url.toString(), error.errorCode, true)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                // Below API level M, the request URL and status are not read, so both stay null.
                // showLoadError, called with nullUrlAcceptable true, then only logs and records
                // the failure metric without an alert.
                var url: String? = null
                var statusCode: Int? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    url = request.url.toString()
                    Logger.getInstance().logError("Failed to load CAPTCHA page! statusCode=${errorResponse.statusCode}, reason=${errorResponse.reasonPhrase}," +
                            " requestUrl=$url")
                    statusCode = errorResponse.statusCode
                } else {
                    Logger.getInstance().logError("onReceivedHttpError() - Failed to load CAPTCHA page!")
                }
                showLoadError(url, statusCode, true)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returning true keeps the WebView from loading the URL; false lets it navigate
                // normally.
                val urlStr = request.url.toString()

                return if (urlStr.isEmpty()) {
                    Logger.getInstance().logError("Unexpected error: redirect URL is null")
                    showLoadError(null, null, false)
                    true
                } else {
                    // The error key is checked before the token. Example: with prefix P,
                    // navigating to P?captcha_token=abc gives the map {captcha_token=abc} and the
                    // token branch runs. P?error=x goes to showLoadError, which alerts only if
                    // that address equals captchaUrl.
                    if (urlStr.lowercase(Locale.ROOT).startsWith(redirectUrlPrefix!!)) {
                        val queryParams = parseQueryParams(urlStr)
                        if (queryParams.containsKey("error")) {
                            Logger.getInstance().logError("CAPTCHA return error:" + queryParams["error"])
                            showLoadError(urlStr, null, true)
                        } else if (queryParams.containsKey(CAPTCHA_TOKEN_KEY) && CommonUtil.notNullOrEmpty(queryParams[CAPTCHA_TOKEN_KEY])) {
                            val captchaToken = queryParams[CAPTCHA_TOKEN_KEY]!!
                            Logger.getInstance().logDebug("CaptchaFragment obtained captcha token")

                            // Create captcha_success event
                            val bundle = mutableMapOf(Pair(MetricsAttributeName.SCREEN_ID, "Captcha"),
                                    Pair(MetricsAttributeName.EVENT_CATEGORY, "api"))
                            MetricsEventBroadcaster.broadcastEvent(
                                "captcha_success",
                                bundle,
                                offeringId
                            )

                            handleCaptchaToken(captchaToken)
                        }
                        // The CAPTCHA widget asks for a URL to be opened in the browser
                        else if (queryParams.containsKey("url")) {
                            val browserUri = Uri.parse(queryParams["url"])
                            // Only http and https targets are started with ACTION_VIEW. Other
                            // schemes are logged, and the navigation is still consumed by
                            // returning true.
                            if (isWebScheme(browserUri)) {
                                Logger.getInstance().logInfo("Opening url=${queryParams["url"]} in browser as instructed by CAPTCHA web widget")
                                val browserIntent = Intent(Intent.ACTION_VIEW, browserUri)
                                startActivity(browserIntent)
                            } else {
                                Logger.getInstance().logWarn("Not opening url=${queryParams["url"]} requested by CAPTCHA web widget: unsupported scheme")
                            }
                        } else {
                            // A redirect with none of the recognized keys is left for the WebView
                            // to load. This returns from the whole method, skipping the true
                            // below.
                            return false
                        }
                        true
                    } else if (isAllowedUrl(urlStr)) {
                        Logger.getInstance().logInfo("Opening url=$urlStr in browser.")
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
                        startActivity(browserIntent)
                        true
                    } else {
                        Logger.getInstance().logInfo("webview being redirected to url=$urlStr")
                        false
                    }
                }
            }

            /**
             * Reports any errors in loading the WebView
             */
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Pre-API-M variant. It reports the failing URL and error code the same way as the
                // request-based overload, with a null URL treated as needing no alert.
                Logger.getInstance().logError("Failed to load CAPTCHA page! errorCode=$errorCode, description=$description, failingUrl=$failingUrl")
                showLoadError(failingUrl, errorCode, true)
            }
        }

    }

    private fun deliverToken(captchaToken: String) {
        // Add the token to the same set of arguments as we received
        requireArguments().also {
            // Writes into the arguments bundle that newInstance set, so the background task
            // receives the original request data plus the token under CAPTCHA_TOKEN_HEADER.
            // requireArguments throws IllegalStateException if no arguments were set.
            it.putString(CAPTCHA_TOKEN_HEADER, captchaToken)

            when (flowType) {
                CaptchaFlowType.SIGN_IN_CAPTCHA -> {
                    startSignInAsyncBackgroundTaskFragment(it, targetFragment)
                }
                CaptchaFlowType.SIGN_UP_CAPTCHA -> {
                    startSignUpAsyncBackgroundTaskFragment(it, targetFragment)
                }
                else -> {}
            }
        }
        // The captcha screen is popped for every flow type. Types other than sign-in and sign-up
        // therefore only store the token and leave.
        safePopParentBackStack()
    }

    /**
     * Returns the alert registered under CAPTCHA_ALERT_TAG, or null when none exists or the
     * fragment manager is unavailable (logged). A fragment under that tag that is not a
     * DialogFragment makes the cast throw ClassCastException.
     */
    private fun findAlertDialog(): DialogFragment? {
        var retValue: DialogFragment? = null
        try {
            retValue = parentFragmentManager.findFragmentByTag(CAPTCHA_ALERT_TAG) as DialogFragment?
        } catch (e: IllegalStateException) {
            Logger.getInstance().log(e)
        }

        return retValue
    }

    private fun showLoadError(url: String?, errorCode: Int?, /* Whether a missing URL needs no alert */
                              nullUrlAcceptable: Boolean) {
        // If CaptchaFragment has become detached from its parent activity, don't show an alert
        if (context == null) {
            Logger.getInstance().logWarn("Captcha Webview page loading error. CaptchaFragment getContext() is null, " +
                    "returning without showing alert.")
            return
        }

        // Example: a failing URL C/ with captchaUrl C trims to C and matches ignoring case, so the
        // alert is shown. A failing subresource URL does not match, and only the warning below is
        // logged.
        val trimmedUrl = removeTrailingSlashes(url)

        // Track captcha failure event
        val bundle = mutableMapOf(
                Pair(MetricsAttributeName.SCREEN_ID, "Captcha"),
                Pair(MetricsAttributeName.ERROR_DOMAIN, MetricsEventBroadcaster.getErrorDomain(CaptchaFragment::class.java.`package`)),
                Pair(MetricsAttributeName.ERROR_CODE, errorCode.toString()),
                Pair(MetricsAttributeName.ERROR_DESCRIPTION, getString(R.string.webview_error_message_text)),
                Pair(MetricsAttributeName.ERROR_FILE, ErrorUtil.fileName),
                Pair(MetricsAttributeName.ERROR_LINE, ErrorUtil.lineNumber),
                Pair(MetricsAttributeName.EVENT_CATEGORY, "error"))

        MetricsEventBroadcaster.broadcastEvent(
                "captcha_failure",
                bundle,
                offeringId
        )

        // An alert is shown for main-page failures, or for a null URL when the caller marks that
        // as unacceptable, as the empty-URL case in shouldOverrideUrlLoading does.
        if ((trimmedUrl?.equals(captchaUrl, true) == true) ||
            ((trimmedUrl == null) && !nullUrlAcceptable)) {
            // Tell onPageFinished() not to show the WebView
            noWebError = false
            viewBinding.captchaProgress.visibility = View.GONE
            viewBinding.webview.visibility = View.INVISIBLE
            // Any alert already showing is dismissed, so repeated failures leave a single dialog
            // under CAPTCHA_ALERT_TAG.
            if (findAlertDialog() != null) findAlertDialog()?.dismiss()
            Bundle().let { args ->
                // Pass values as Resource IDs
                args.putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.webview_error_dialog_title_text)
                args.putInt("ARG_ALERT_DIALOG_MESSAGE_RES_ID", R.string.webview_error_message_text)
                args.putInt("ARG_ALERT_POSITIVE_BUTTON_LABEL_RES_ID", R.string.webview_error_cancel_button_text)
                args.putInt("ARG_ALERT_NEGATIVE_BUTTON_LABEL_RES_ID", R.string.webview_error_retry_button_text)
                // This fragment is passed as the click listener, so the user's choice comes back
                // through onClick.
                authorizationClientActivityInteraction.presentAlertDialog(args, this, CAPTCHA_ALERT_TAG)
            }
        } else {
            Logger.getInstance().logWarn("Captcha Webview page loading error. url=$trimmedUrl No alert shown for resources not belonging to main captcha page.")
        }
    }

    private fun isAllowedUrl(url: String) = url in allowedUrls

    /**
     * The scheme comparison is case-insensitive. A URI with no scheme yields null and is rejected.
     */
    private fun isWebScheme(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        return scheme == "https" || scheme == "http"
    }

    /**
     * Also serves as the Retry action from onClick. Example: base B, prefix P and offering O give
     * B?redirect_url=P&offering_id=O&locale=L, where L is the formatted default locale.
     */
    private fun loadCaptchaPage() {
        viewBinding.webview.visibility = View.INVISIBLE
        viewBinding.captchaProgress.visibility = View.VISIBLE
        captchaUrl = authorizationClient.configurationUtilInternal.signInCaptchaUrl
        if (!redirectUrlPrefix.isNullOrEmpty()) {
            captchaUrl += "?${QUERY_PARAM_REDIRECT_URL}=$redirectUrlPrefix"
        }
        if (!offeringId.isNullOrEmpty()) {
            captchaUrl += (if (!redirectUrlPrefix.isNullOrEmpty()) "&" else "?") + "${QUERY_PARAM_OFFERING_ID}=$offeringId"
        }
        captchaUrl += "&locale=${Locale.getDefault().getFormattedLocale()}"
        // Reset before loading so that an earlier failure no longer keeps the WebView hidden.
        noWebError = true
        captchaUrl?.let {
            val webView = viewBinding.webview
            InstrumentationCallbacks.loadUrlCalled(webView)
            webView.loadUrl(it)
        }
    }

    /**
     * Uri.getQueryParameterNames throws UnsupportedOperationException for opaque URIs. Here it is
     * only called with URLs that start with the redirect prefix.
     */
    private fun parseQueryParams(urlStr: String): Map<String, String> {
        return with(Uri.parse(urlStr)) {
            // Each parameter name yields one entry. For a repeated name, getQueryParameter returns
            // only the first value, already decoded.
            queryParameterNames.map { paramName ->
                paramName to getQueryParameter(paramName)!!
            }.toMap()
        }
    }

    // Remove ending '/' because the URL passed can vary in trailing slashes or none
    private fun removeTrailingSlashes(url: String?): String? = url?.trimEnd { it.equals('/', true) }

    // endregion

    // region public functions

    fun setCaptchaFlowType(captchaFlowType: CaptchaFlowType?) {
        flowType = captchaFlowType
    }

    /**
     * Records a click metric first. The API flow then broadcasts the cancellation and finishes the
     * activity; every other flow type, including null, just pops this screen.
     */
    override fun backButtonClicked(backButton: ImageButton?) {

        // Track button press event
        val bundle = mutableMapOf(Pair(MetricsAttributeName.SCREEN_ID, "Captcha"),
                Pair(MetricsAttributeName.UI_ELEMENT_ID, "Cancel"),
                Pair(MetricsAttributeName.EVENT_CATEGORY, "dom"))

        MetricsEventBroadcaster.broadcastEvent(
            "click",
            bundle,
            offeringId
        )

        when (flowType) {
            CaptchaFlowType.API_CAPTCHA -> {
                // Notify the parent activity that the reCAPTCHA flow has been cancelled
                Intent("ACTION_RECAPTCHA_CANCELLED").also { intent ->
                    authorizationClientActivityInteraction.sendLocalBroadcast(intent)
                }
                // Finish the activity and perform any clean up
                authorizationClientActivityInteraction.activityShouldFinish(this)
            }
            else -> {
                safePopParentBackStack()
            }
        }
    }

    // endregion

    // region Captcha Configuration

    enum class CaptchaFlowType {
        /**
         * STEP_UP_CAPTCHA and UNKNOWN have no token handling of their own in this fragment;
         * handleCaptchaToken sends both to signInAgain.
         */
        SIGN_IN_CAPTCHA,
        SIGN_UP_CAPTCHA,
        STEP_UP_CAPTCHA,
        API_CAPTCHA,
        UNKNOWN
    }

    // endregion

    // region Companion objects

    companion object {

        const val ARG_CAPTCHA_CALLING_CONTEXT = "ARG_CAPTCHA_CALLING_CONTEXT"
        /**
         * Bundle key from which newInstance reads the flow type.
         */
        const val ARG_CAPTCHA_FLOW_TYPE = "captcha_flow_type"
        /**
         * Extra key of the token in the completion broadcast.
         */
        const val ARG_CAPTCHA_TOKEN = "ARG_CAPTCHA_TOKEN"
        const val ARG_USERNAME = "ARG_USERNAME"
        /**
         * Key under which deliverToken stores the token in the arguments bundle.
         */
        const val CAPTCHA_TOKEN_HEADER = "intuit_captcha_response"
        const val QUERY_PARAM_OFFERING_ID = "offering_id"
        const val QUERY_PARAM_REDIRECT_URL = "redirect_url"

        /**
         * Query parameter that carries the token on the result redirect.
         */
        const val CAPTCHA_TOKEN_KEY = "captcha_token"
        /**
         * Fragment tag shared by showLoadError, findAlertDialog and onClick to identify the error
         * alert.
         */
        const val CAPTCHA_ALERT_TAG = "CaptchaAlertDialog"

        /**
         * Instantiate a Captcha fragment for the flow type given in the configuration;
         * returns null if the flow type can't be read
         */
        @JvmStatic
        fun newInstance(config: CaptchaConfiguration): CaptchaFragment? {
            // The return inside apply leaves newInstance itself, so a cast failure yields null
            // rather than a half-configured fragment. A missing key gives a null flow type, which
            // is accepted here.
            return CaptchaFragment().apply {
                try {
                    setCaptchaFlowType(config.bundle.getSerializable(ARG_CAPTCHA_FLOW_TYPE) as CaptchaFlowType?)
                    // deliverToken later writes the token into this arguments bundle before
                    // passing it to the background task.
                    arguments = config.bundle
                } catch (e: Exception) {
                    Logger.getInstance().logError("Unknown flow type for Captcha; cause: ${e.localizedMessage}")
                    return null
                }
            }
        }
    }

    //endregion
}
