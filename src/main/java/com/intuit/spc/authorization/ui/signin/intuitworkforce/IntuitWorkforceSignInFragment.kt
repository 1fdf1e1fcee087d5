/*
 * Runs the workforce sign-in in one of two ways: in an embedded WebView, or through an external
 * custom-tab SSO resource when the sticky-session argument is true. onViewCreated sets the
 * namespace, allows third-party cookies and warms up the tab if needed, then calls startSignIn.
 * startSignIn records the provider, activates the client when required, and then calls
 * loadSignInPage. In the WebView path, navigation stays inside the view until the native OAuth
 * redirect appears, which is handed off as a VIEW intent. Failures show a cancelable dialog that
 * returns the screen to the sign-in button.
 */
package com.intuit.spc.authorization.ui.signin.intuitworkforce

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.browser.customtabs.CustomTabsCallback

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.IdentityNamespace
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentSignInIntuitWorkforceBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClientAsync
import com.intuit.spc.authorization.handshake.internal.security.SecureDataProperties
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

import java.io.UnsupportedEncodingException

/**
 * Instances of this object are used to sign in to your Intuit Workforce Intuit employee identity provider.
 */
internal class IntuitWorkforceSignInFragment : BaseAuthorizationClientActivityFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws while it is
     * null, so asynchronous callbacks check this field instead.
     */
    var viewBinding: FragmentSignInIntuitWorkforceBinding? = null
    /**
     * Lazy because requireContext only works once the fragment is attached, not while its fields
     * are initialised.
     */
    val dialogWrapperLazy = lazy { DialogWrapper(requireContext()) }
    /**
     * Built on first use, which is warmUpChromeTab, signInWithExternalProvider or onDestroyView;
     * onDestroyView reads it even when no sticky session was used, so it may be created there.
     */
    val ssoResourceLazy = lazy {
        ExternalIdentitySSOResource(
                externalIdentitySSOClient = object : ExternalIdentitySSOResource.IExternalIdentitySSOClient {
                    // Turns an UnsupportedEncodingException from the lazy URL into null; because
                    // the lazy delegate stores nothing when its initialiser throws, a later read
                    // tries again.
                    override val externalIdentitySignInUrl: String?
                        get() = try {
                            signInUrl
                        } catch (exception: UnsupportedEncodingException) {
                            null
                        }
                    // Returns a new callback object on each read, and that callback only logs
                    // navigation events.
                    override val customTabsCallback
                        get() = object : CustomTabsCallback() {
                            override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                                Logger.getInstance().logDebug("navigationEvent=$navigationEvent")
                            }
                        }

                    override fun onExternalIdentitySSOInitializationFailure(exception: Exception) {
                        // The failure is broadcast before the dialog, so listeners hear about it
                        // even when showFailureDialog decides not to show anything.
                        val intent = Intent("ACTION_ON_SIGN_IN_FAILURE")
                        intent.putExtra("KEY_EXCEPTION", exception)
                        authorizationClientActivityInteraction.sendLocalBroadcast(intent)
                        showFailureDialog()
                    }
                },
                authorizationClientActivityInteraction,
                requireActivity()
        )
    }
    val signInUrlLazy = lazy { authorizationClient.retrieveIntuitWorkforceSignInUrl() }

    val dialogWrapper by dialogWrapperLazy
    private val binding get() = viewBinding!!
    private val ssoResource by ssoResourceLazy
    private val signInUrl by signInUrlLazy

    /**
     * A hidden web view marks the sign-in button state, where back leaves and finishes the
     * activity; otherwise back returns to the button state instead of going back through web
     * history.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        if (binding.intuitWorkforceWebView.visibility == View.GONE) {
            dismissKeyboardAndGoBack()
            authorizationClientActivityInteraction.activityShouldFinish(this@IntuitWorkforceSignInFragment)
        } else {
            showSignInButton()
        }
    }

    private fun bindSignInButton() {
        // Each tap reruns the whole startSignIn sequence, including the activation check.
        InstrumentationCallbacks.setOnClickListenerCalled(binding.intuitWorkforceSignInButton, View.OnClickListener {
            startSignIn()
        })
    }

    private fun showFailureDialog() {
        try {
            // Nothing is shown unless the fragment is attached and visible; if building the dialog
            // throws, the error is logged and the hosting activity is finished.
            if (isAdded && isVisible) {
                dialogWrapper.showCancelableDialog(getString(R.string.sign_in_failure), getString(R.string.webview_error_message_text)) {
                    showSignInButton()
                }
            }
        } catch (ex: Exception) {
            Logger.getInstance().log(ex)
            requireActivity().finish()
        }
    }

    /**
     * backButtonClicked reads the web view's visibility to tell which of its two branches to take.
     */
    private fun showSignInButton() {
        binding.intuitWorkforceWebView.visibility = View.GONE
        binding.intuitWorkforceSignInButton.visibility = View.VISIBLE
    }

    private fun startSignIn() {
        // Records INTUIT_WORKFORCE as the external provider before activation or page loading
        // begins.
        authorizationClient.secureDataInternal.transactionAsync {
            externalIdentityProvider = SecureDataProperties.ExternalIdentityProvider.INTUIT_WORKFORCE
        }

        if (authorizationClient.isActivationRequiredInternal()) {
            authorizationClient.httpClientInternal.activateClientAsync(
                    {
                        // Activation can complete after onDestroyView, so the page loads only
                        // while a view still exists.
                        if (viewBinding != null) {
                            loadSignInPage()
                        }
                    },
                    {
                        showFailureDialog()
                    }
            )
        } else {
            loadSignInPage()
        }
    }

    private fun logLoadError(statusCode: Int, reason: String, requestUrl: String) {
        Logger.getInstance().logError("Failed to load page! - statusCode=$statusCode reason=$reason requestUrl=$requestUrl")
    }

    private fun loadSignInPage() {
        // Missing arguments fall back to false, which selects the embedded WebView path.
        val useStickySession = requireArguments().getBoolean(ARG_USE_STICKY_SESSION, false)
        if (useStickySession) {
            ssoResource.signInWithExternalProvider()
        } else {
            binding.intuitWorkforceWebView.settings.javaScriptEnabled = true
            binding.intuitWorkforceWebView.settings.domStorageEnabled = true
            binding.intuitWorkforceWebView.visibility = View.VISIBLE
            binding.intuitWorkforceSignInButton.visibility = View.GONE
            binding.intuitWorkforceWebView.settings.useWideViewPort = true

            // Clears all WebView cookies so that no earlier session carries over; a null callback
            // means nothing waits for the clearing to finish.
            CookieManager.getInstance().removeAllCookies(null)

            binding.intuitWorkforceWebView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Logger.getInstance().logDebug("overriding URL=$url")
                    // The OAuth native redirect is handed back to the app; every other URL stays in the web view
                    return if (url.startsWith("intu${authorizationClient.getAssetId()}://oauth2.intuit.com/nativeredirect/v1")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                        requireActivity().finish()
                        true
                    } else {
                        // Every other URL is loaded into this same view, and true is returned
                        // because the load has already been started here.
                        InstrumentationCallbacks.loadUrlCalled(view)
                        view.loadUrl(url)
                        true
                    }
                }

                // The older error overload only logs and never shows the failure dialog.
                override fun onReceivedError(webView: WebView, statusCode: Int, reason: String, requestUrl: String) {
                    logLoadError(statusCode, reason, requestUrl)
                }

                // On M and later the log includes the error code and description; on earlier
                // versions the error object is printed as is.
                override fun onReceivedError(webView: WebView, request: WebResourceRequest, error: WebResourceError) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val requestUrl = request.url.toString()
                        logLoadError(statusCode = error.errorCode, reason = error.description.toString(), requestUrl)
                    } else {
                        Logger.getInstance().logError("onReceivedError() - Failed to load page! $error")
                    }

                    // Only a failure of the sign-in URL itself, compared case-insensitively, opens
                    // the dialog; a failed image or script on the page is only logged.
                    if (request.url.toString().equals(signInUrl, true)) {
                        showFailureDialog()
                    }
                }

                // HTTP error responses are logged only, even for the sign-in URL, so the page
                // stays in the web view.
                override fun onReceivedHttpError(webView: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val requestUrl = request.url.toString()
                        logLoadError(errorResponse.statusCode, errorResponse.reasonPhrase, requestUrl)
                    } else {
                        Logger.getInstance().logError("onReceivedHttpError() - Failed to load page! $errorResponse")
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // Reports the finished page to the instrumentation runtime before writing the
                    // debug log.
                    InstrumentationCallbacks.onPageFinishedCalled(this, view, url)
                    Logger.getInstance().logDebug("webview - onPageFinished(); URL=$url")
                }
                override fun onLoadResource(view: WebView, url: String) {
                    Logger.getInstance().logDebug("onLoadResource - $url")
                }
            }
            val webView = binding.intuitWorkforceWebView
            val url = signInUrl
            InstrumentationCallbacks.loadUrlCalled(webView)
            webView.loadUrl(url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container.
        viewBinding = FragmentSignInIntuitWorkforceBinding.inflate(inflater, container, false)
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding  = null

        ssoResource.unbindCustomTabsService()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cookieManager = CookieManager.getInstance()
        val useStickySession = requireArguments().getBoolean(ARG_USE_STICKY_SESSION, false)

        // The namespace is set before startSignIn so that activation and the sign-in URL use the
        // workforce namespace.
        authorizationClient.namespaceId = IdentityNamespace.INTUIT_WORKFORCE.namespaceId

        // Third-party cookies are turned on for this web view only, and only once its view exists.
        cookieManager.setAcceptThirdPartyCookies(binding.intuitWorkforceWebView, true)

        if (useStickySession) {
            // The tab is warmed up before startSignIn, so it can open sooner when
            // signInWithExternalProvider runs.
            ssoResource.warmUpChromeTab()
        }
        // Sign-in starts automatically; the button is bound afterwards and only becomes visible
        // again through showSignInButton, for retries.
        startSignIn()
        bindSignInButton()
    }

    companion object {
        /**
         * The arguments used by this object.
         */

        private const val ARG_USE_STICKY_SESSION = "ARG_USE_STICKY_SESSION"
        /**
         * Create new instance of this object with the newly supplied parameters.
         * @param isSticky A boolean indicating whether the fragment created should have sticky session turned on.
         */
        fun newInstance(isSticky: Boolean) = IntuitWorkforceSignInFragment().apply {
            // Keeping the flag in the arguments bundle means it survives fragment recreation and
            // is read back with a default of false.
            arguments = Bundle().apply {
                putBoolean(ARG_USE_STICKY_SESSION, isSticky)
            }
        }
    }
}
