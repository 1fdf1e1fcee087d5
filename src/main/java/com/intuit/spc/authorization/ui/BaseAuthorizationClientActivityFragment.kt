/*
 * Base fragment for the authorization screens. It holds the activity interaction object that its
 * helpers, and any attached child of the same type, read the authorization client, URLs and
 * navigation from. Link helpers wrap URLs in HTML anchors, render them with LinkMovementMethod and
 * pass the view to CommonUtil.applyDefensiveURLSpan along with the ARG_USE_BROWSER argument. Each
 * start...AsyncBackgroundTaskFragment method first removes an earlier task fragment found under
 * the class-name tag. It then adds a new one through attachAsyncFragment, which can fall back to
 * commitAllowingStateLoss or end in bailout. authorizationClientActivityInteraction must be
 * assigned before nearly any helper here runs.
 */
package com.intuit.spc.authorization.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.FidoUtil
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.iip.fido.android.FidoSuggestBiometricFragment
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.AuthorizationClientActivity
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationController
import com.intuit.spc.authorization.migration.MigrationContext
import com.intuit.spc.authorization.ui.signin.SignInAsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.signup.SignUpAsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.welcomeback.CheckContactInfoStatusAsyncBackgroundTaskFragment

import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Subclasses must implement backButtonClicked. They inherit helpers for the sign-in and sign-up
 * flows, legal and learn-more links, account recovery, inline error rows and starting background
 * task fragments.
 */
abstract class BaseAuthorizationClientActivityFragment : Fragment() {

    enum class EditFieldType {
        EMAIL,
        CONFIRMEMAIL,
        USERID,
        PASSWORD,
        CONFIRMPASSWORD,
        SECURITYQUESTIONANSWER,
        PHONE
    }

    enum class EditTextFieldErrorDisplayState {
        DEFAULT,
        ERROR,
        WARNING,
        PASSED
    }

    companion object {
        /**
         * Each of the three start...AsyncBackgroundTaskFragment methods sets this key to true on
         * the task fragment's arguments before attaching it.
         */
        const val ARG_NOT_FROM_APPKILL_RESTORE = "ARG_NOT_FROM_APPKILL_RESTORE"
        const val ARG_PHONE_COUNTRIES_LIST_PROVIDED = "ARG_PHONE_COUNTRIES_LIST_PROVIDED"
        const val ARG_COUNTRIES_LIST_PROVIDED = "ARG_COUNTRIES_LIST_PROVIDED"
        const val ARG_FLOW_TYPE = "ARG_FLOW_TYPE"
        /**
         * The bundle key is the string value, which differs from the constant's name, so any code
         * reading the bundle directly must use that value.
         */
        const val ARG_SIGN_UP_INFO_OBJECT = "ARG_SIGN_UP_SIGN_IN_INFO_OBJECT"
        /**
         * addLearnMoreLink and setLearnMoreLink read this through requireArguments, which throws
         * when the fragment has no arguments. configureLegalLinks reads it through arguments?,
         * which falls back to false.
         */
        const val ARG_USE_BROWSER = "ARG_USE_BROWSER"
    }

    /**
     * Resolves to the runtime subclass name, not this base class, and prefixes the warning logged
     * when attachAsyncFragment fails.
     */
    val TAG: String
        get() = javaClass.name

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException. onAttachFragment
     * copies it into child fragments of this type, so children depend on the parent's value being
     * set first.
     */
    lateinit var authorizationClientActivityInteraction: AuthorizationClientActivityInteraction

    /**
     * Moves the wrapper up by the back button's height while the back icon is shown. With a top
     * margin of 60 and a 48 px button, the margin becomes 12. Each call subtracts again. A wrapper
     * without RelativeLayout.LayoutParams fails the cast, and the error is logged with the margin
     * left unchanged.
     */
    fun updateMarginForBackButton(wrapperView: ViewGroup) {
        try {
            if (authorizationClient.shouldDisplayBackIcon()) {
                val layoutParams = wrapperView.layoutParams as RelativeLayout.LayoutParams
                val backButton = authorizationClientActivityInteraction.backButtonView
                // measure(0, 0) uses UNSPECIFIED for both dimensions, so measuredHeight is the
                // button's natural height even before a layout pass has run.
                backButton.measure(0, 0)
                layoutParams.topMargin -= backButton.measuredHeight
                wrapperView.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    open fun addLearnMoreLink(
        message: String,
        urlSignUpLearnMore: String,
        view: TextView
    ) {
        // The link is placed after the message, separated by one space, and parsed with flag 0.
        // setLearnMoreLink builds the same anchor without the message.
        val clickable = "<a href=\"" + urlSignUpLearnMore + "\">" + getString(R.string.learn_more) + "</a>"
        view.text = HtmlCompat.fromHtml("$message $clickable", 0)
        // Without LinkMovementMethod the anchor spans are drawn but do not respond to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
        CommonUtil.applyDefensiveURLSpan(
            view,
            authorizationClientActivityInteraction,
            requireArguments().getBoolean(ARG_USE_BROWSER, false)
        )
    }

    /**
     * Hands this fragment's interaction object to nested children of the same base type. Children
     * of any other type are skipped by the safe cast.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? BaseAuthorizationClientActivityFragment)?.apply {
            this.authorizationClientActivityInteraction =
                this@BaseAuthorizationClientActivityFragment.authorizationClientActivityInteraction
        }
    }

    /**
     * Unlocks the application first, then either pushes the biometric suggestion screen or hands
     * off to CommonUtil.proceedToSignedUp. Unlike the sign-in path, the FIDO check here also
     * receives the sign-up flow type, and the suggestion fragment gets the SIGN_UP flow type and
     * the info object.
     */
    fun proceedToPostSignUpTasks(
        username: String?,
        scopesProvided: Collection<String>?,
        signUpInfoObject: SignUpSignInInfoObject
    ) {
        authorizationClientActivityInteraction.authorizationClient.unlockApplicationInternal()

        if (FidoUtil.shouldPromptForFidoBiometricRegistration(
                authorizationClientActivityInteraction.authorizationClient, signUpInfoObject.signUpFlowType
            )
        ) {
            val fragment = FidoSuggestBiometricFragment.newInstance(
                BaseFlowConfiguration.FlowType.SIGN_UP,
                signUpInfoObject
            )
            authorizationClientActivityInteraction.pushFragmentOntoStack(fragment, false, false)
        } else {
            CommonUtil.proceedToSignedUp(
                username,
                scopesProvided,
                signUpInfoObject,
                authorizationClientActivityInteraction,
                this
            )
        }
    }

    /**
     * Same unlock-then-branch order as proceedToPostSignUpTasks. The biometric branch goes through
     * showFidoSuggestBiometric, whose no-argument newInstance passes no flow type or info object.
     */
    fun proceedToPostSignInTasks(username: String?, scopesProvided: Collection<String>?) {
        authorizationClientActivityInteraction.authorizationClient.unlockApplicationInternal()

        if (FidoUtil.shouldPromptForFidoBiometricRegistration(authorizationClientActivityInteraction.authorizationClient)) {
            showFidoSuggestBiometric()
        } else {
            CommonUtil.proceedToSignedIn(username, scopesProvided, authorizationClientActivityInteraction, this)
        }
    }

    abstract fun backButtonClicked(backBtn: ImageButton?)

    /**
     * Unlike updateMarginForBackButton, which subtracts the button height, this sets the wrapper's
     * top margin to exactly 0. A null wrapper only skips the margin change; the logo is still
     * shown.
     */
    fun configureLegacyLogo(@DrawableRes legacyLogoResource: Int, wrapperView: View?, legacyAppLogoImageView: ImageView) {
        legacyAppLogoImageView.setImageResource(legacyLogoResource)
        legacyAppLogoImageView.visibility = View.VISIBLE

        // Drop the wrapper's top margin when the back icon is displayed
        if (authorizationClient.shouldDisplayBackIcon() && wrapperView != null) {
            val layoutParams = wrapperView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            wrapperView.layoutParams = layoutParams
        }
    }

    /**
     * Expects a four-digit year, month, day, a literal 'T', 24-hour time and a literal 'Z'.
     * Because the Z is quoted, it is matched as text rather than read as a zone, so the time is
     * taken in the formatter's default time zone. Null input fails the !! and, like any
     * unparseable text, is logged and returns null.
     */
    fun parseDateTime(dateTimeString: String?): Date? {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            dateFormat.parse(dateTimeString!!)
        } catch (e: Exception) {
            Logger.getInstance().logError("Failed to parse dateTime: $e")
            null
        }
    }

    fun configureLegalLinks(
        textView: TextView,
        updatedOnTextView: TextView,
        message: String
    ) {
        // Passes false, so the updated-on line depends only on the announcement configuration.
        configureLegalLinks(textView, updatedOnTextView, false, message)
    }

    fun configureLegalLinks(
        textView: TextView,
        updatedOnTextView: TextView,
        hideUpdatedOnDate: Boolean,
        message: String
    ) {
        // Set up license and privacy URLs
        val licenseUrl = authorizationClientActivityInteraction.licenseUrl
        val privacyUrl = authorizationClientActivityInteraction.privacyUrl

        // Set update message for new privacy statement if applicable
        val privacyStatementAnnouncement = ConfigurationController.config.privacyStatementAnnouncement

        // Either an explicit hide or a disabled announcement hides the line before any dates are
        // parsed.
        if (hideUpdatedOnDate || !privacyStatementAnnouncement.isEnabled) {
            updatedOnTextView.visibility = View.GONE
        } else {
            val currentDate = Calendar.getInstance().time
            val activationDate = parseDateTime(privacyStatementAnnouncement.activationDateTime)
            val effectiveDate = parseDateTime(privacyStatementAnnouncement.effectiveDateTime)
            val deactivationDate = parseDateTime(privacyStatementAnnouncement.deactivationDateTime)

            // The branches are checked in order, and before() is strict. With activation on day 1,
            // effective on day 10 and deactivation on day 30: day 0 hides the line, day 5 shows
            // the notice for day 10, and day 15 or the exact effective moment shows "updated on"
            // day 10. Day 30 and later hide it. Any date that fails to parse hides it.
            when {
                activationDate == null || effectiveDate == null || deactivationDate == null -> {
                    updatedOnTextView.visibility = View.GONE
                }
                currentDate.before(activationDate) -> {
                    updatedOnTextView.visibility = View.GONE
                }
                currentDate.before(effectiveDate) -> {
                    // Both visible branches format the effective date, never the activation or
                    // deactivation date, in the device's long date style.
                    val dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                    updatedOnTextView.text = getString(
                        R.string.license_privacy_update_notice,
                        dateFormat.format(effectiveDate)
                    )
                    updatedOnTextView.visibility = View.VISIBLE
                }
                currentDate.before(deactivationDate) -> {
                    val dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                    updatedOnTextView.text = getString(
                        R.string.license_privacy_updated_on,
                        dateFormat.format(effectiveDate)
                    )
                    updatedOnTextView.visibility = View.VISIBLE
                }
                else -> {
                    updatedOnTextView.visibility = View.GONE
                }
            }
        }

        // Format license and privacy text with the URLs
        val licenseAgreementLink =
            "<a href=\"" + licenseUrl + "\">" + getString(R.string.license_agreement) + "</a>"
        val privacyStatementLocationLink =
            "<a href=\"" + privacyUrl + "\">" + getString(R.string.privacy_statement_global) + "</a>"
        // The first format argument receives the license anchor and the second the privacy anchor,
        // so message must reference them in that order. Extra arguments are ignored, but too few
        // specifiers-versus-arguments in the other direction throws
        // MissingFormatArgumentException.
        val licenseAndPrivacyMessage = String.format(
            message,
            licenseAgreementLink,
            privacyStatementLocationLink
        )

        // Apply styling to URL strings from parsed HTML
        textView.apply {
            // Uses a different HtmlCompat flag value than the learn-more helpers, which pass 0.
            text = HtmlCompat.fromHtml(licenseAndPrivacyMessage, 63)
            movementMethod = LinkMovementMethod.getInstance()
            // Reads arguments with ?. so a fragment without an arguments bundle falls back to
            // false instead of throwing.
            CommonUtil.applyDefensiveURLSpan(
                this,
                authorizationClientActivityInteraction,
                arguments?.getBoolean(ARG_USE_BROWSER, false) ?: false
            )
        }
    }

    /**
     * The keyboard is dismissed even when the fragment is detached. The back stack is popped only
     * while it is attached to an activity.
     */
    fun dismissKeyboardAndGoBack() {
        authorizationClientActivityInteraction.dismissKeyboard()
        if (activity != null && isAdded) {
            safePopParentBackStack()
        }
    }

    /**
     * Sends a "click" event whose screen id is always "Security Challenge", whichever subclass
     * calls it, tagged with the current offeringId.
     */
    fun broadcastEventWithAttributes(uiElementId: String) {
        MetricsEventBroadcaster.broadcastEvent(
            "click",
            mapOf(
                MetricsAttributeName.SCREEN_ID to "Security Challenge",
                MetricsAttributeName.EVENT_CATEGORY to "dom",
                MetricsAttributeName.UI_ELEMENT_ID to uiElementId
            ),
            offeringId
        )
    }

    /**
     * The host must be an AuthorizationClientActivity, or the cast throws. A null display name
     * falls back to default_product_name.
     */
    open fun getApplicationDisplayName(): String {
        return (requireActivity() as AuthorizationClientActivity).getApplicationDisplayName()
            ?: getString(R.string.default_product_name)
    }

    /**
     * The return inside the innermost let exits the getter with the label text. A null activity,
     * ApplicationInfo or label falls through to default_product_name, and any exception gives the
     * same default after logging.
     */
    val appNameFromInfo: String
        get() {
            return try {
                activity?.let { lifecycleActivity ->
                    lifecycleActivity.applicationInfo?.let { applicationInfo ->
                        applicationInfo.loadLabel(lifecycleActivity.packageManager)?.let {
                            return it.toString()
                        }
                    }
                }
                getString(R.string.default_product_name)
            } catch (e: Exception) {
                Logger.getInstance().logError("Exception trying to get the app name from the ApplicationInfo: $e")
                getString(R.string.default_product_name)
            }
        }

    fun setLearnMoreLink(urlSignUpLearnMore: String, view: TextView) {
        val clickable = "<a href=\"" + urlSignUpLearnMore + "\">" + getString(R.string.learn_more) + "</a>"
        view.text = HtmlCompat.fromHtml(clickable, 0)
        view.movementMethod = LinkMovementMethod.getInstance()
        CommonUtil.applyDefensiveURLSpan(
            view,
            authorizationClientActivityInteraction,
            requireArguments().getBoolean(ARG_USE_BROWSER, false)
        )
    }

    /**
     * Removes any earlier sign-in task fragment, then attaches a new one under its class-name tag.
     */
    fun startSignInAsyncBackgroundTaskFragment(arguments: Bundle?, targetFragment: Fragment?) {
        removeOldAsyncFragment(SignInAsyncBackgroundTaskFragment::class.java.name)

        // A non-null caller bundle is used as-is, so the caller's own Bundle object also receives
        // ARG_NOT_FROM_APPKILL_RESTORE.
        val newArguments = arguments.let {
            if (it == null) Bundle() else it
        }
        newArguments.putBoolean(ARG_NOT_FROM_APPKILL_RESTORE, true)

        SignInAsyncBackgroundTaskFragment().apply {
            // The target fragment is where attachAsyncFragment gets a FragmentManager when
            // parentFragmentManager is unavailable.
            setTargetFragment(targetFragment, 0)
            setArguments(newArguments)
            this@BaseAuthorizationClientActivityFragment.attachAsyncFragment(this)
        }
    }

    /**
     * No target fragment is set here. If parentFragmentManager is unavailable, attachAsyncFragment
     * has no fallback manager and ends in bailout.
     */
    fun startCheckContactInfoStatusAsyncBackgroundTaskFragment(
        scopesProvided: ArrayList<String>?,
        phoneCountriesListProvided: ArrayList<String>?
    ) {
        removeOldAsyncFragment(CheckContactInfoStatusAsyncBackgroundTaskFragment::class.java.name)

        val newArguments = Bundle()
        newArguments.putBoolean(ARG_NOT_FROM_APPKILL_RESTORE, true)
        if (scopesProvided != null) {
            // Null lists leave their keys out of the bundle entirely, rather than storing nulls.
            newArguments.putStringArrayList("ARG_SCOPES", scopesProvided)
        }
        if (phoneCountriesListProvided != null) {
            newArguments.putStringArrayList(ARG_PHONE_COUNTRIES_LIST_PROVIDED, phoneCountriesListProvided)
        }

        CheckContactInfoStatusAsyncBackgroundTaskFragment().apply {
            setArguments(newArguments)
            this@BaseAuthorizationClientActivityFragment.attachAsyncFragment(this)
        }
    }

    /**
     * Mirrors startSignInAsyncBackgroundTaskFragment, including putting the flag into the caller's
     * own bundle when one is passed.
     */
    fun startSignUpAsyncBackgroundTaskFragment(arguments: Bundle?, targetFragment: Fragment?) {
        removeOldAsyncFragment(SignUpAsyncBackgroundTaskFragment::class.java.name)

        val newArguments = arguments.let {
            if (it == null) Bundle() else it
        }
        newArguments.putBoolean(ARG_NOT_FROM_APPKILL_RESTORE, true)

        SignUpAsyncBackgroundTaskFragment().apply {
            setTargetFragment(targetFragment, 0)
            setArguments(newArguments)
            this@BaseAuthorizationClientActivityFragment.attachAsyncFragment(this)
        }
    }

    /**
     * A null name does nothing. IllegalStateExceptions from reaching the manager or from
     * committing are logged and swallowed, so a failed removal never stops the caller from
     * attaching the new task fragment.
     */
    fun removeOldAsyncFragment(asyncBackgroundTaskFragmentName: String?) {
        // Remove any old AsyncBackgroundTaskFragment
        try {
            val fragmentManager = parentFragmentManager
            asyncBackgroundTaskFragmentName?.let {
                val oldFragmentInstance = fragmentManager.findFragmentByTag(it) as AsyncBackgroundTaskFragment?
                if (oldFragmentInstance != null) {
                    try {
                        fragmentManager.beginTransaction().remove(oldFragmentInstance).commit()
                        // Runs the removal at once, so a following add under the same tag does not
                        // find the old instance still registered.
                        fragmentManager.executePendingTransactions()
                        Logger.getInstance().logInfo("removed pre-existed $it")
                    } catch (e: java.lang.IllegalStateException) {
                        Logger.getInstance().logWarn("Failed to remove old async fragment - $it")
                    }
                }
            }
        } catch (e: java.lang.IllegalStateException) {
            Logger.getInstance().log(e)
        }
    }

    /**
     * Adds the task fragment under its class name, the same tag removeOldAsyncFragment searches
     * for. Any Throwable, including a rethrown commit failure or a missing target fragment, is
     * logged and triggers bailout instead of reaching the caller.
     */
    fun attachAsyncFragment(asyncBackgroundTaskFragment: AsyncBackgroundTaskFragment) {
        try {
            var fragmentManager: FragmentManager? = null
            try {
                // parentFragmentManager throws IllegalStateException when this fragment is not
                // associated with a manager, which leads to the target-fragment fallback below.
                fragmentManager = parentFragmentManager
            } catch (e: java.lang.IllegalStateException) {
                Logger.getInstance().log(e)
            }

            if (fragmentManager == null) {
                fragmentManager = asyncBackgroundTaskFragment.targetFragment!!.parentFragmentManager
            }

            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction().add(
                asyncBackgroundTaskFragment,
                asyncBackgroundTaskFragment.javaClass.name
            )
            try {
                fragmentTransaction.commit()
            } catch (e: java.lang.IllegalStateException) {
                // The fragmentManager may already have saved its state;
                // in that case retry with commitAllowingStateLoss

                val isCheckContactInfoStatusAsyncBackgroundTaskFragment =
                    asyncBackgroundTaskFragment is CheckContactInfoStatusAsyncBackgroundTaskFragment

                // The retry runs only when the message equals this text ignoring case, or for the
                // contact-info task fragment whatever the message. Any other IllegalStateException
                // is rethrown to the outer catch.
                if ("Can not perform this action after onSaveInstanceState".equals(
                        e.message,
                        ignoreCase = true
                    ) || isCheckContactInfoStatusAsyncBackgroundTaskFragment
                ) {
                    // The retry builds a new transaction with the same add and tag rather than
                    // reusing the one whose commit failed.
                    val fragmentTransactionAllowingStateLoss: FragmentTransaction =
                        fragmentManager.beginTransaction().add(
                            asyncBackgroundTaskFragment,
                            asyncBackgroundTaskFragment.javaClass.name
                        )
                    Logger.getInstance().logWarn(
                        "fragmentTransaction.commit() failed for " + asyncBackgroundTaskFragment.javaClass.name +
                                "; attempting to use commitAllowingStateLoss()"
                    )
                    fragmentTransactionAllowingStateLoss.commitAllowingStateLoss()
                } else {
                    Logger.getInstance().logError(e.toString())
                    throw e
                }
            }
        } catch (throwable: Throwable) {
            Logger.getInstance().logWarn("$TAG:$throwable")
            authorizationClientActivityInteraction.bailout()
        }
    }

    /**
     * Builds the recovery URL from the current client state and opens it in one step.
     */
    fun startAccountRecovery(userId: String?, migrationContext: MigrationContext?, forceUserIdReadOnlyIfPopulated: Boolean, identifierFirst: Boolean) {
        startAccountRecovery(getAccountRecoveryUrl(userId, migrationContext, forceUserIdReadOnlyIfPopulated, identifierFirst))
    }

    fun startAccountRecovery(url: String) {
        // The query carries client and session ids, so only the part before it is logged
        Logger.getInstance().logDebug("Account Recovery URL: ${url.substringBefore('?')}")
        try {
            // A device with no app for ACTION_VIEW shows the install-browser toast. Any other
            // failure shows a generic error toast and is logged.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, getString(R.string.install_web_browser), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(activity, getString(R.string.error_opening_account_recovery_url), Toast.LENGTH_LONG).show()
            Logger.getInstance().log(e)
        }
    }

    /**
     * Reads the client id, session id and namespace id at call time and passes them with the
     * encoded user id to configurationUtil. It then appends the device locale.
     */
    fun getAccountRecoveryUrl(
        userId: String?,
        migrationContext: MigrationContext?,
        forceUserIdReadOnlyIfPopulated: Boolean,
        identifierFirst: Boolean
    ): String {
        val configurationUtil = authorizationClientActivityInteraction.authorizationClient.configurationUtilInternal
        val secureData = authorizationClientActivityInteraction.authorizationClient.secureDataInternal
        var userIdEncoded: String? = null
        var clientId: String? = null
        var sessionId: String? = null
        var namespaceId: String? = null
        // Fields read before a failure keep their values. If reading sessionId throws,
        // userIdEncoded and clientId stay set while sessionId and namespaceId stay null, and the
        // URL is still built.
        try {
            // A null userId is not encoded and stays null in the URL; the other three values are
            // still read.
            userIdEncoded = userId?.let { URLEncoder.encode(it, "utf-8") }
            clientId = secureData.clientId
            sessionId = secureData.sessionId
            namespaceId = authorizationClientActivityInteraction.authorizationClient.namespaceId
        } catch (e: Exception) {
            Logger.getInstance().logError("Exception getting params for getAccountRecoverUrl: $e")
        }

        // Arguments are positional, and the null, null, false in the middle are passed unchanged
        // on every call.
        var recoveryUrl: String =
            configurationUtil.getAccountRecoveryUrl(
                offeringId, userIdEncoded, migrationContext, namespaceId, clientId, sessionId, null, null, false,
                forceUserIdReadOnlyIfPopulated, identifierFirst, authorizationClientActivityInteraction.authorizationClient.flowId
            )

        val locale = Locale.getDefault()
        // Appended with a leading '&' after whatever configurationUtil returned.
        recoveryUrl += "&locale=" + locale.getFormattedLocale()

        return recoveryUrl
    }

    /**
     * Caches one error row per field in errorRows. With no layout argument, a cached row is
     * returned untouched. Passing a layout always inflates and inserts a new row and replaces the
     * cache entry; this method does not remove the previous row from its parent.
     */
    fun getEditTextFieldErrorRow(
        editTextField: TypeFacedEditText,
        errorRows: HashMap<TypeFacedEditText, LinearLayout>,
        rootView: View,
        @LayoutRes vararg layout: Int?
    ): LinearLayout {
        // get LinearLayout row in view hierarchy below the input editText
        var editTextFieldErrorRow: LinearLayout? = errorRows[editTextField]
        if (editTextFieldErrorRow == null || layout.isNotEmpty()) {
            if (layout.isNotEmpty()) {
                // Only the first layout argument is used, and a null element fails the !!.
                editTextFieldErrorRow = requireActivity().layoutInflater.inflate(layout[0]!!, null) as LinearLayout
            } else {
                editTextFieldErrorRow = requireActivity().layoutInflater.inflate(
                    R.layout.edit_text_error_layout, null
                ) as LinearLayout
            }
            errorRows[editTextField] = editTextFieldErrorRow

            // the phone number editText is nested one layout deeper
            val phoneEditText: TypeFacedEditText? = rootView.findViewById(R.id.phone_edit_text)
            val parentLayout: LinearLayout
            if (editTextField == phoneEditText) {
                parentLayout = editTextField.getParent().getParent() as LinearLayout
            } else {
                // The insertion parent must be a LinearLayout; any other parent fails the cast.
                parentLayout = editTextField.getParent() as LinearLayout
            }
            var index = parentLayout.indexOfChild(editTextField)

            // for the phone number editText the error row goes further below in the grandparent layout
            if (editTextField == phoneEditText) {
                index = index + 3
                parentLayout.addView(editTextFieldErrorRow, index)
            } else {
                // For other fields the row goes directly after the field. A field at index 2 gets
                // its row at index 3.
                parentLayout.addView(editTextFieldErrorRow, index + 1)
            }
            // New rows start hidden; callers decide when to show them.
            editTextFieldErrorRow.visibility = View.GONE
        }
        return editTextFieldErrorRow
    }

    val offeringId: String
        get() = authorizationClientActivityInteraction.authorizationClient.offeringId

    /**
     * Open for subclasses. In this class, only updateMarginForBackButton and configureLegacyLogo
     * read it; the other helpers go to authorizationClientActivityInteraction.authorizationClient
     * directly.
     */
    open val authorizationClient: AuthorizationClient
        get() = authorizationClientActivityInteraction.authorizationClient


    fun showFidoSuggestBiometric() {
        val fragment = FidoSuggestBiometricFragment.newInstance()
        // Uses the no-argument factory, unlike proceedToPostSignUpTasks, which passes the SIGN_UP
        // flow type and the sign-up info object.
        authorizationClientActivityInteraction.pushFragmentOntoStack(fragment, false, false)
    }

    /**
     * Checks the fragment given to setTargetFragment, which the sign-in and sign-up start methods
     * set on their task fragments.
     */
    val isTargetFragmentNotNullAndAttached: Boolean
        get() = CommonUtil.isFragmentNotNullAndAttached(this.targetFragment)
}
