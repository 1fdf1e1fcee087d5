/*
 * Opens an external identity provider's sign-in page in a Custom Tab and can connect to the Chrome
 * Custom Tabs service ahead of time. warmUpChromeTab binds that service. On connection it stores
 * the client, warms it up and, if activation isn't required, tells the lazily created session the
 * sign-in URL may be launched. signInWithExternalProvider first activates the authorization client
 * when needed, then launches the URL with the session, or with none when it is null.
 * unbindCustomTabsService releases the binding and clears the stored client and connection.
 */
package com.intuit.spc.authorization.resource

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.FragmentActivity

import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClientAsync
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction

internal class ExternalIdentitySSOResource(
    private val externalIdentitySSOClient: IExternalIdentitySSOClient,
    private val authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
    private val activity: FragmentActivity
) {
    /**
     * Set only once the service connects, so it stays null while binding is pending or after a
     * failed bind.
     */
    private var customTabsClient: CustomTabsClient? = null
    /**
     * Non-null only while a bind succeeded and hasn't been released.
     */
    private var customTabsConnection: CustomTabsServiceConnection? = null

    /**
     * Supplies the URL to open, the callback for the tab session and a way to hear about launch
     * failures.
     */
    internal interface IExternalIdentitySSOClient {
        val externalIdentitySignInUrl: String?
        val customTabsCallback: CustomTabsCallback
        fun onExternalIdentitySSOInitializationFailure(exception: Exception)
    }

    /**
     * A single shared instance used as the failure callback for activation.
     */
    private object ExceptionLogger : (Exception) -> Unit {
        override fun invoke(exception: Exception) {
            Logger.instance.logError(exception.localizedMessage)
        }
    }

    internal fun activateThenSignIn() {
        // On success, sign-in is retried through signInWithExternalProvider; on failure the error
        // is only logged and the client isn't notified.
        authorizationClientActivityInteraction.authorizationClient.httpClientInternal.activateClientAsync(
            { signInWithExternalProvider() },
            ExceptionLogger
        )
    }

    fun signInWithExternalProvider() {
        CommonUtil.validateAuthorizationClientType(
            authorizationClientActivityInteraction.authorizationClient,
            this::class.java.simpleName
        )

        // When activation is still needed, sign-in is deferred to the activation callback and
        // nothing is launched now.
        if (authorizationClientActivityInteraction.authorizationClient.isActivationRequiredInternal()) {
            activateThenSignIn()
            return
        }

        authorizationClientActivityInteraction.dismissKeyboard()

        try {
            val builder = CustomTabsIntent.Builder(customTabsSession)
            val customTabsIntent = builder.build()
            // Assignment replaces any flags the builder set with only FLAG_ACTIVITY_CLEAR_TOP.
            customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            customTabsIntent.launchUrl(
                activity,
                Uri.parse(externalIdentitySSOClient.externalIdentitySignInUrl)
            )
        } catch (exception: ActivityNotFoundException) {
            Logger.instance.logError(exception.localizedMessage)
            externalIdentitySSOClient.onExternalIdentitySSOInitializationFailure(exception)
        }
    }

    fun unbindCustomTabsService() {
        customTabsConnection?.let { connection ->
            activity.unbindService(connection)
        }
        // Both fields are cleared, so a later warmUpChromeTab binds again.
        customTabsClient = null
        customTabsConnection = null
    }

    fun warmUpChromeTab() {
        // Skips rebinding once a client is connected.
        if (customTabsClient != null) {
            return
        }

        customTabsConnection = object : CustomTabsServiceConnection() {

            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: CustomTabsClient
            ) {
                // Assigned before customTabsSession is read below, so a first access here creates
                // the session from this client.
                customTabsClient = client
                // warmup's result is a nullable Boolean here; anything but true, including a null
                // client, is logged as unsuccessful.
                customTabsClient?.warmup(0L).run {
                    Logger.instance.logDebug("warmup is ${if (this == true) "successful" else "unsuccessful"}")
                }

                val client = authorizationClientActivityInteraction.authorizationClient
                // The URL is only hinted when no activation step must run before sign-in.
                if (customTabsSession != null && !client.isActivationRequiredInternal()) {
                    customTabsSession?.mayLaunchUrl(
                        Uri.parse(externalIdentitySSOClient.externalIdentitySignInUrl),
                        null,
                        null
                    )
                }
            }

            override fun onServiceDisconnected(componentName: ComponentName) {}
        }

        // Binds specifically to the Chrome package; connection callbacks arrive later,
        // asynchronously.
        val successful = CustomTabsClient.bindCustomTabsService(
            activity,
            "com.android.chrome",
            customTabsConnection!!
        )
        Logger.instance.logDebug("bindCustomTabsService is ${if (successful) "successful" else "unsuccessful"}")

        // The connection is dropped so unbindCustomTabsService doesn't try to unbind a service
        // that was never bound.
        if (!successful) {
            customTabsConnection = null
        }
    }

    // Created once, on first access; stays null if no client was connected by then.
    val customTabsSession: CustomTabsSession? by lazy {
        // Reads the client at first access, so the result depends on whether the service had
        // connected before that.
        customTabsClient?.newSession(externalIdentitySSOClient.customTabsCallback)
    }
}
