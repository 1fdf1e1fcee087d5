/*
 * Helpers for the sign-in and sign-up screens. They rewrite link spans, convert dp to pixels, read
 * the locale, and check fragment and bundle state. They also run the success path after sign-in or
 * sign-up. The two proceed methods reset client state, broadcast a metrics event, send a local
 * broadcast and then possibly finish the activity, in that order, so listeners hear of success
 * before the activity can go away. They share shouldFinishActivity to decide whether to finish.
 * isFragmentNotNullAndAttached relies on findCaller to name the method that called it when it logs
 * a failed check.
 */
package com.intuit.iip.common.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.style.URLSpan
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.AuthorizationClientActivity
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.SignUpSignInInfoObject
import com.intuit.spc.authorization.ui.common.DefensiveURLSpan
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration
import java.util.Locale
import kotlin.math.roundToInt

object CommonUtil {
    @Suppress("UNCHECKED_CAST")
    fun applyDefensiveURLSpan(tv: TextView, authorizationClientActivityInteraction: AuthorizationClientActivityInteraction, useBrowse: Boolean) {
        // The text must already be a SpannableString. Any other CharSequence, such as a plain
        // String, makes the cast below throw ClassCastException.
        val s = tv.text
        val ss = s as SpannableString
        val spans = ss.getSpans(0, ss.length, URLSpan::class.java)
        for (us in spans) {
            // Start and end are read before removeSpan, because a removed span no longer reports
            // its position. The replacement then covers exactly the same characters.
            val start = ss.getSpanStart(us)
            val end = ss.getSpanEnd(us)
            ss.removeSpan(us)
            val url = us.url
            ss.setSpan(DefensiveURLSpan(url, authorizationClientActivityInteraction, useBrowse), start, end, 0)
        }
    }

    fun dp2px(context: Context, dp: Float): Int {
        val dppi = context.resources.displayMetrics.densityDpi
        // densityDpi is divided by the 160 dpi baseline using float division. For example, 10dp at
        // 480 dpi gives 10 * 3.0 = 30px, and 1.5dp at 240 dpi gives 2.25, which rounds to 2.
        val px = dp * (dppi / 160f)
        return px.roundToInt()
    }

    /**
     * Uses [String.equals] if the equality is straightforward. Otherwise,
     * [String.equalsIgnoreCase].
     */
    fun equalsIgnoreCase(a: String?, b: String?): Boolean {
        val equals: Boolean
        // The same reference, including both being null, counts as equal.
        if (a === b) {
            equals = true
        } else if (a == null || b == null) {
            equals = false
        } else if (a.length != b.length) {
            equals = false
        } else {
            equals = a.equals(b, ignoreCase = true)
        }
        return equals
    }

    /**
     * Finds the caller for utility methods called from the caller.
     *
     * The methodName is used as a safety check. If it does not match, we stop trying to find the outer method.
     */
    fun findCaller(methodName: String): StackTraceElement? {
        val thread = Thread.currentThread()
        val stackTraceElements = thread.stackTrace
        var index = 0
        // The frames are scanned for Thread.getStackTrace and not read at a fixed index, so any
        // frames above it do not matter. The expected order after it is findCaller at +1, the
        // calling utility at +2 and that utility's caller at +3.
        while (index < stackTraceElements.size) {
            // this will be Thread.getStackTrace itself
            val caller = stackTraceElements[index]
            if ("getStackTrace" == caller.methodName) {
                if (index + 1 < stackTraceElements.size) {
                    // this will be findCaller
                    val findCaller = stackTraceElements[index + 1]
                    if (CommonUtil::class.java.name == findCaller.className) {
                        if ("findCaller" == findCaller.methodName) {
                            if (index + 2 < stackTraceElements.size) {
                                // this will be the method that called findCaller
                                val isFrgNotNullAndAttached = stackTraceElements[index + 2]
                                // If the utility frame does not have the expected name, for
                                // example after inlining, nothing is returned for this match and
                                // the scan goes on.
                                if (isFrgNotNullAndAttached.methodName == methodName) {
                                    // this will be the caller of that method
                                    if (index + 3 < stackTraceElements.size) {
                                        return stackTraceElements[index + 3]
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Falling through every frame returns null, and callers must handle that.
            index++
        }
        return null
    }

    /**
     * It will return false if data is null or empty for any Analytics key to filter needless data from analytics.
     */
    fun getAnalyticsElementValue(text: CharSequence?): Boolean {
        // Returns false for null and for zero-length text.
        return !(text == null || text.isEmpty())
    }

    /**
     * Get the current locale. Works for API level < 24 and > 24.
     */
    @Suppress("DEPRECATION")
    fun getCurrentLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    /**
     * Returns true if the fragment is not null and attached; otherwise logs who the caller is.
     */
    fun isFragmentNotNullAndAttached(f: Fragment?): Boolean {
        // Passing requires all three: a non-null fragment, a non-null activity and isAdded. Any
        // one failing makes the result false.
        var isNotNullND = f != null && f.activity != null
        if (!(isNotNullND && f!!.isAdded)) {
            isNotNullND = false
        }
        if (isNotNullND) {
            return true
        }

        // The caller lookup and logging sit inside a try, so a failure there is only logged and
        // never changes the false result.
        try {
            var clsName = "UNKNOWN_METHOD"
            // The method passes its own name, so findCaller returns the frame of whoever called
            // isFragmentNotNullAndAttached. When that frame is not found, the log says
            // UNKNOWN_METHOD.
            val stElement = findCaller("isFragmentNotNullAndAttached")
            if (stElement != null) {
                val className = stElement.className
                clsName = className + "." + stElement.methodName
            }

            val logMsg: String
            var tag = "null"

            if (f != null) {
                logMsg = "Fragment is not attached to activity! Skipping "
                tag = f.javaClass.simpleName
            } else {
                logMsg = "Fragment is null! caller is  "
            }

            Logger.getInstance().logInfo("$logMsg$clsName() fragment: $tag")
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }

        return isNotNullND
    }

    /**
     * check bundle if we are not coming from appkill restore.
     *
     * @param bundle
     *
     * @return true if bundle has ARG_NOT_FROM_APPKILL_RESTORE set, which is then removed from it
     */
    fun isNotFromAppKillRestore(bundle: Bundle?): Boolean {
        var result = false
        // The flag is consumed, so a second call with the same bundle returns false. A missing key
        // or a null bundle also returns false.
        if (bundle != null && bundle.getBoolean("ARG_NOT_FROM_APPKILL_RESTORE")) {
            // remove ARG_NOT_FROM_APPKILL_RESTORE once used
            bundle.remove("ARG_NOT_FROM_APPKILL_RESTORE")
            result = true
        }
        return result
    }

    fun notNullOrEmpty(s: String?): Boolean {
        return s != null && s.isNotEmpty()
    }

    /**
     * Succeeds sign-in: clears the failure count and flow id, records the success metric, then
     * broadcasts the username, the optional scopes and the identity slot. Only after that may it
     * ask the activity to finish.
     */
    fun proceedToSignedIn(username: String?,
                          scopes: Collection<String>?,
                          authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
                          callingFragment: Fragment?) {
        // Reset the sign-in failure count.
        authorizationClientActivityInteraction.authorizationClient.resetSignInFailureCountInternal()

        // reset flowId once the user is signed in.
        authorizationClientActivityInteraction.authorizationClient.resetFlowId()

        MetricsEventBroadcaster.broadcastEvent(
                "sign_in_success_into_product",
                MetricsAttributeName.EVENT_CATEGORY, "api",
                authorizationClientActivityInteraction.authorizationClient.offeringId)

        // Broadcast the sign-in success before the activity may finish.
        val intent = Intent("ACTION_ON_SIGN_IN_SUCCESS")
                .putExtra("KEY_USERNAME", username)
        if (scopes != null) {
            // The scopes are copied into an ArrayList so they can be stored as an extra, which a
            // plain Collection cannot be. A null scopes value leaves the extra out.
            intent.putExtra("KEY_SCOPES", ArrayList(scopes))
        }
        intent.putExtra("KEY_SLOT", authorizationClientActivityInteraction.authorizationClient.authorizedIdentitySlot)
        authorizationClientActivityInteraction.sendLocalBroadcast(intent)

        if (shouldFinishActivity(authorizationClientActivityInteraction)) {
            authorizationClientActivityInteraction.activityShouldFinish(callingFragment)
        }
    }

    /**
     * Same success path as proceedToSignedIn, with three differences: the failure count is not
     * reset, the broadcast carries the info object and no slot, and the metric adds a MINIMAL
     * attribute.
     */
    fun proceedToSignedUp(username: String?,
                          scopes: Collection<String>?,
                          signUpInfoObject: SignUpSignInInfoObject?,
                          authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
                          callingFragment: Fragment?) {
        // reset flowId once the user is signed up.
        authorizationClientActivityInteraction.authorizationClient.resetFlowId()

        // MINIMAL is the string "true" only when the flow type is MINIMAL. A null info object
        // gives "false".
        val analyticsAttributes = mapOf(
            MetricsAttributeName.EVENT_CATEGORY to "api",
            MetricsAttributeName.MINIMAL to (signUpInfoObject?.signUpFlowType == SignUpConfiguration.SignUpFlowType.MINIMAL).toString())
        MetricsEventBroadcaster.broadcastEvent(
            "sign_in_success_into_product",
            analyticsAttributes,
            authorizationClientActivityInteraction.authorizationClient.offeringId
        )

        // Broadcast the sign-up success before the activity may finish.
        val intent = Intent("ACTION_ON_SIGN_UP_SUCCESS")
                .putExtra("KEY_USERNAME", username)
                .putExtra("KEY_INFO_OBJECT", signUpInfoObject)
        if (scopes != null) {
            intent.putExtra("KEY_SCOPES", ArrayList(scopes))
        }
        authorizationClientActivityInteraction.sendLocalBroadcast(intent)

        if (shouldFinishActivity(authorizationClientActivityInteraction)) {
            authorizationClientActivityInteraction.activityShouldFinish(callingFragment)
        }
    }

    fun proceedToUserUpdate(authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
                            skipFidoSuggestionPrompt: Boolean?,
    ) {
        authorizationClientActivityInteraction.signUpInUpdateMode(skipFidoSuggestionPrompt)
    }

    fun setMaxLength(editText: EditText, maxLength: Int) {
        // The whole filter array is replaced, so any filters set on the field before are dropped.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(maxLength)
        editText.filters = filters
    }

    /**
     * The EditText's context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    fun showSoftKeyboard(editText: EditText) {
        (editText.context as AppCompatActivity).window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun shouldFinishActivity(authorizationClientActivityInteraction: AuthorizationClientActivityInteraction): Boolean {
        var shouldFinishActivity = true
        // The activity is kept open only when the interaction is an AuthorizationClientActivity
        // whose own check asks not to finish. Every other implementation finishes.
        if (authorizationClientActivityInteraction is AuthorizationClientActivity
            && authorizationClientActivityInteraction._hack_shouldNotFinishAfterSignInSignUpForMint()
        ) {
            shouldFinishActivity = false
        }
        return shouldFinishActivity
    }

    /**
     * @throws ClassCastException if authorizationClient is not instance of AuthorizationClient
     */
    fun validateAuthorizationClientType(authorizationClient: AuthorizationClientInternal?, callerName: String): Boolean {
        // Returns true or throws; it never returns false. A null client also fails the type check
        // and throws.
        return if (authorizationClient is AuthorizationClient) {
            true
        } else {
            val message = "authorizationClient for $callerName must be an instance of AuthorizationClient"
            Logger.getInstance().logError(message)
            throw ClassCastException(message)
        }
    }
}
