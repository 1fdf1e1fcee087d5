/*
 * Shows the account info web page inside a single WebView, behind a step-up check named by one
 * policy. Once step-up succeeds, the view model is asked to load the widget. Its hydration events
 * then either load the returned URL or show an error dialog that closes the activity. A progress
 * dialog is shown in onCreate and dismissed when a page finishes or the screen closes. The
 * fragment and its WebView are retained across configuration changes, and the host activity
 * consults onBackPressed to walk the page history.
 */
package com.intuit.iip.accountinfo.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.intuit.iip.accountinfo.model.AccountInfoWebViewModel
import com.intuit.iip.accountinfo.model.AccountInfoWebViewModelFactory
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.stepup.StepUpGuardedFragment
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.Logger

/**
 * The Account Info fragment
 */
class AccountInfoFragment : StepUpGuardedFragment() {

    private val authClientLazy = defaultAuthClient()

    private val authClient by authClientLazy

    /**
     * The factory block runs on the first access of viewModel, which happens in onCreate. It reads
     * the endpoint, HTTP client, offering id and realm id from the auth client at that moment.
     */
    private val viewModel: AccountInfoWebViewModel by viewModels {
        val webViewEndpoint = authClient.configurationUtilInternal.accountInfoUrl
        val httpClient = authClient.httpClientInternal
        val offeringId = authClient.offeringId
        val realmId = authClient.secureDataInternal.realmId

        AccountInfoWebViewModelFactory(webViewEndpoint, httpClient, offeringId, realmId)
    }

    private val dialogWrapperLazy = lazy {
        DialogWrapper(requireContext())
    }

    private val dialogWrapper by dialogWrapperLazy

    /**
     * This list is returned by getStepUpPolicyNames to the step-up base class.
     */
    private val stepUpPolicyNames = listOf("NATIVE_ACCOUNT_MANAGER_ACCESS")

    private lateinit var webView: WebView

    companion object {
        /**
         * Required way to create a new instance of [AccountInfoFragment]
         * @return a new instance of [AccountInfoFragment]
         */
        @JvmStatic
        fun newInstance() = AccountInfoFragment()
    }

    override fun getStepUpPolicyNames() = stepUpPolicyNames

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogWrapper.showProgressDialog()
        // If not present, the WebView will reload after rotation
        retainInstance = true
        // The WebView is created once per fragment instance and is not rebuilt with the view.
        // onCreateView returns this same object each time, which keeps the loaded page.
        webView = WebView(requireContext())

        // The event value is turned into a string and used as the URL to load.
        viewModel.hydrationCompletedEvent.observe(this, Observer {
            loadAccountInfoUrl(it.toString())
        })

        viewModel.hydrationFailedEvent.observe(this, ErrorObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = webView

    /**
     * A retained WebView stays attached to the old activity's container. Removing it here lets
     * onCreateView hand it to a new parent, since Android will not add a view that already has a
     * parent.
     */
    override fun onDetach() {
        super.onDetach()
        if (retainInstance) {
            if (webView.parent is ViewGroup) {
                (webView.parent as ViewGroup).removeView(webView)
            }
        }
    }

    /**
     * Step-up success starts the widget load. The outcome comes back through the observers
     * registered in onCreate.
     */
    override fun stepUpCompleted() {
        viewModel.loadAccountInfoWidget()
    }

    override fun stepUpCanceled() {
        dismissAndFinish()
    }

    private fun dismissAndFinish() {
        dialogWrapper.dismissProgressDialog()
        requireActivity().finish()
    }

    /**
     * Returns true when the activity may close. Index 0 or 1 returns true. At index 2 or more the
     * WebView goes back one entry and false keeps the activity open.
     */
    fun onBackPressed(): Boolean {
        val history = webView.copyBackForwardList()
        return when {
            history.currentIndex > 1 -> {
                webView.goBack()
                false
            }
            else -> true
        }
    }

    private fun loadAccountInfoUrl(url: String) {

        val cookieManager = CookieManager.getInstance()

        // Third-party cookies can only be enabled per WebView from Lollipop on. Older versions
        // fall back to accepting cookies globally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        } else {
            cookieManager.setAcceptCookie(true)
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true

        webView.webViewClient = object : WebViewClient() {
            // The progress dialog is dismissed on every finished page, including later
            // navigations.
            override fun onPageFinished(view: WebView, url: String) {
                InstrumentationCallbacks.onPageFinishedCalled(this, view, url)
                dialogWrapper.dismissProgressDialog()
            }

            // Returning true marks the navigation as handled, and the URL is loaded in this same
            // WebView. Each load is reported to the AppDynamics agent first, as with the initial
            // load.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                InstrumentationCallbacks.loadUrlCalled(webView)
                webView.loadUrl(url)
                return true
            }
        }

        InstrumentationCallbacks.loadUrlCalled(webView)
        webView.loadUrl(url)
    }

    /**
     * The nested class reaches the fragment's private dialogWrapper and dismissAndFinish through
     * the reference it holds. It logs the exception, then offers a dialog whose callback closes
     * the activity.
     */
    class ErrorObserver(val fragment: AccountInfoFragment) :
        Observer<Exception> {
        override fun onChanged(t: Exception) {
            Logger.getInstance().log(t)
            fragment.dialogWrapper.showCancelableDialog(
                fragment.getString(R.string.webview_error_dialog_title_text),
                fragment.getString(R.string.webview_error_message_text),
                {
                    fragment.dismissAndFinish()
                })
        }
    }
}
