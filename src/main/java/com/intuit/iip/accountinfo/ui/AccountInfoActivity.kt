/*
 * Hosts the account info screen: it hides window contents from capture when the auth client asks
 * for it, sets up a titleless toolbar with a home button, and reports screen and tap metrics. Back
 * and home both set ACCOUNT_INFO_ACTIVITY_RESULT_CODE before closing. Back first lets the embedded
 * AccountInfoFragment step back through its web history.
 */
package com.intuit.iip.accountinfo.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.intuit.iip.common.defaultAuthClient
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId

/**
 * The Account Info activity
 */
class AccountInfoActivity : AppCompatActivity() {
    private val authClientLazy: Lazy<AuthorizationClient> = defaultAuthClient()

    companion object {
        /**
         * The result code for the [AccountInfoActivity]
         */
        const val ACCOUNT_INFO_ACTIVITY_RESULT_CODE = 0x1
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.accountInfoFragment)

        when (fragment) {
            is AccountInfoFragment -> {
                // The activity closes only if the fragment is hidden or reports that it has no
                // page to return to. For example, at history index 2 the fragment goes back and
                // returns false, so the activity stays open.
                if (!fragment.isVisible || fragment.onBackPressed()) {
                    setResult(ACCOUNT_INFO_ACTIVITY_RESULT_CODE)
                    super.onBackPressed()
                }
            }
            else -> {
                setResult(ACCOUNT_INFO_ACTIVITY_RESULT_CODE)
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The FLAG_SECURE flag is set before setContentView, so the content is protected from its
        // first frame.
        if (authClient.isWindowManagerFlagSecure) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        setContentView(R.layout.activity_account_info)

        val toolbar = findViewById<Toolbar>(R.id.accountInfoToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // A null bundle means a fresh launch, so the screen-loaded metric is not sent again after
        // a rotation or other recreation.
        if(savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow counts as a cancel. The event still goes on to super, and its return
        // value is passed back.
        if (item.itemId == android.R.id.home) {
            metricsContext.broadcastTap("Cancel")
            setResult(ACCOUNT_INFO_ACTIVITY_RESULT_CODE)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * These properties are initialized when the object is constructed, before onCreate runs. Their
     * lazy values are resolved on first use there, so their place below the methods does not
     * matter.
     */
    private val authClient by authClientLazy
    private val metricsContextLazy = lazy {
        val pageId = MetricsScreenId.ACCOUNT_INFO_WEB_VIEW.value
        val flowId = authClient.offeringId
        MetricsContext(pageId, flowId)
    }
    private val metricsContext by metricsContextLazy
}
