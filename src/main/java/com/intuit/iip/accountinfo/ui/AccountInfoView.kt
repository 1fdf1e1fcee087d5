/*
 * Shows the signed-in account as a clickable row with an avatar initial, a name and an identifier,
 * and opens AccountInfoSheetActivity when tapped. Construction reads the XML attributes for
 * margins and fonts and inflates the binding. Each attach needs a LifecycleOwner context; it
 * registers one local broadcast receiver for the two event actions and calls refreshUserInfo,
 * which observes the view model's LiveData, starts a load and reapplies margins and fonts. Each
 * account value the LiveData emits selects one of three label layouts. A sign-out broadcast asks
 * the registered AccountInfoSignOutListener for confirmation content, then either shows a dialog
 * whose buttons are handled by SignOutConfirmClickListener and SignOutCancelClickListener, or
 * signs out at once.
 */
package com.intuit.iip.accountinfo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intuit.iip.accountinfo.listeners.AccountInfoSignOutListener
import com.intuit.iip.accountinfo.model.AccountInfoSignOutConfirmationContent
import com.intuit.iip.accountinfo.model.AccountInfoViewModel
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.setFont
import com.intuit.iip.common.toDp
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.AccountInfoViewBinding
import com.intuit.spc.authorization.handshake.internal.exception.IntuitAuthorizationException

/**
 * The Account Info View, which can be used as an Account Access Point.
 *
 * See [AccountInfoSheetActivity] for the behavior that is exposed when the [AccountInfoView] is clicked.
 */
class AccountInfoView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * Non-null from init until onDetachedFromWindow, and bound again on the next attach; the
     * viewBinding getter throws if read outside that span.
     */
    private var _viewBinding: AccountInfoViewBinding? = null
    private val viewBinding: AccountInfoViewBinding
        get() = _viewBinding!!

    private val authClient: AuthorizationClient by defaultAuthClient()

    /**
     * Created during construction from authClient; the same instance and its accountInfoLiveData
     * serve every attach of this view.
     */
    private val accountInfoViewModel = AccountInfoViewModel(authClient)

    /**
     * Set from the context on each attach; refreshUserInfo does nothing while it is null.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Defaults used when no XML attribute overrides them; readAttributes repeats the same
     * defaults, and applyLayoutAndFonts passes each value through toDp before setting it as a
     * margin.
     */
    private var avatarMarginEnd: Int = 8
    private var avatarMarginTop: Int = 0
    private var trailingImageMarginStart: Int = 10
    private var primaryLabelMarginBottom: Int = 0

    /**
     * Font names resolved in readAttributes, from the XML attribute or else from a string
     * resource, so they are set before applyLayoutAndFonts reads them.
     */
    private lateinit var avatarTypeface: String
    private lateinit var primaryLabelTypeface: String
    private lateinit var secondaryLabelTypeface: String

    /**
     * Must be set through setAccountInfoSignOutListener before an EVENT_SIGN_OUT broadcast
     * arrives, because showSignOutDialog reads it and reading an unset lateinit property throws.
     */
    private lateinit var accountInfoSignOutListener: AccountInfoSignOutListener

    /**
     * Lazy, so it is first built inside readAttributes during init, after authClient is available.
     */
    private val metricsContext by lazy { MetricsContext(MetricsScreenId.ACCOUNT_INFO_VIEW.value, authClient.offeringId) }

    /**
     * The caller's click listener, kept apart so that this view stays the registered click
     * handler; onClick calls it after its own work.
     */
    private var externalClickListener: OnClickListener? = null

    companion object {

        /**
         * Intent actions for local broadcasts; onAttachedToWindow registers the receiver for both,
         * and onReceive dispatches on them.
         */
        const val EVENT_USER_INFO_FETCH_COMPLETE = "EVENT_USER_INFO_FETCH_COMPLETE"
        const val EVENT_SIGN_OUT = "EVENT_SIGN_OUT"
    }

    /**
     * Attributes are read first so the font and margin fields are set before any attach. The
     * binding is inflated without attaching and then added as child 0, which onAttachedToWindow
     * relies on when it rebinds. The superclass setter is called directly because the overridden
     * setOnClickListener only stores an external listener.
     */
    init {
        readAttributes(attrs)
        _viewBinding = AccountInfoViewBinding.inflate(LayoutInflater.from(context), this, false)
        addView(viewBinding.root)
        super.setOnClickListener(this)
    }

    fun setAccountInfoSignOutListener(accountInfoSignOutListener: AccountInfoSignOutListener) {
        this.accountInfoSignOutListener = accountInfoSignOutListener
    }

    /**
     * Reads margins as plain integers with the same defaults as the fields; for example, a missing
     * avatar_margin_end attribute gives 8. The typed array is recycled after the last read, and
     * the screen-loaded metric is sent once per construction.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs, R.styleable.AccountInfoView
        ).apply {
            avatarMarginEnd = getInt(
                R.styleable.AccountInfoView_avatar_margin_end, 8
            )
            avatarMarginTop = getInt(
                R.styleable.AccountInfoView_avatar_margin_top, 0
            )
            primaryLabelMarginBottom = getInt(
                R.styleable.AccountInfoView_primary_label_margin_bottom, 0
            )
            trailingImageMarginStart = getInt(
                R.styleable.AccountInfoView_trailing_image_margin_start,
                10
            )
            avatarTypeface = getString(R.styleable.AccountInfoView_avatar_typeface)
                ?: context.getString(R.string.authclient_account_manager_access_point_avatar_label_font)
            primaryLabelTypeface = getString(R.styleable.AccountInfoView_primary_label_typeface)
                ?: context.getString(R.string.authclient_account_manager_access_point_primary_label_font)
            secondaryLabelTypeface = getString(R.styleable.AccountInfoView_secondary_label_typeface)
                ?: context.getString(R.string.authclient_account_manager_access_point_secondary_label_font)
            recycle()
        }
        metricsContext.broadcastScreenLoaded()

    }

    /**
     * Copies the current constraints of the inner layout and changes only the margins, plus the
     * avatar's bottom link when the top margin is nonzero, then applies them back, so constraints
     * set elsewhere are kept.
     */
    private fun applyLayoutAndFonts() {
        with(ConstraintSet()) {
            clone(viewBinding.accountInfoConstraintLayout)

            setMargin(
                R.id.accountInfoAvatarTextView, ConstraintSet.END, avatarMarginEnd.toDp(context)
            )
            setMargin(
                R.id.accountInfoFullNameTextView,
                ConstraintSet.BOTTOM,
                primaryLabelMarginBottom.toDp(context)
            )
            // Zero leaves the avatar's vertical placement as the layout defines it; a value such
            // as 4 sets a top margin and also ties the avatar's bottom to the parent's bottom.
            if (avatarMarginTop != 0) {
                setMargin(R.id.accountInfoAvatarTextView, ConstraintSet.TOP, avatarMarginTop.toDp(context))
                connect(R.id.accountInfoAvatarTextView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            setMargin(
                R.id.accountInfoTrailingImageView,
                ConstraintSet.START,
                trailingImageMarginStart.toDp(context)
            )

            applyTo(viewBinding.accountInfoConstraintLayout)
        }

        viewBinding.accountInfoAvatarTextView.setFont(avatarTypeface)
        viewBinding.accountInfoFullNameTextView.setFont(primaryLabelTypeface)
        viewBinding.accountInfoUserIdTextView.setFont(secondaryLabelTypeface)
    }

    /**
     * Does nothing until the first attach has set lifecycleOwner. Otherwise it subscribes to the
     * account LiveData again, asks the view model to load, and reapplies margins and fonts. It
     * runs on every attach and on each EVENT_USER_INFO_FETCH_COMPLETE broadcast.
     */
    private fun refreshUserInfo() {
        lifecycleOwner?.let { lifecycleOwner ->
            observeAccountInfo(lifecycleOwner)
            accountInfoViewModel.loadUserInfo()
            applyLayoutAndFonts()
        }
    }

    private fun observeAccountInfo(lifecycleOwner: LifecycleOwner) {
        // There are three layouts. A name equal to the default title with a blank identifier or
        // initial shows only that title on the default avatar. The default title with an
        // identifier shows the identifier beside the initial and hides the name. Anything else
        // shows the name above the identifier. One observer at a time: an earlier one is removed.
        accountInfoViewModel.accountInfoLiveData.removeObservers(lifecycleOwner)
        // Cases are tested in order. A default-title name with identifier "a@b" but a blank
        // initial matches the first branch, not the second, because the first branch accepts
        // either field being blank.
        accountInfoViewModel.accountInfoLiveData.observe(lifecycleOwner, Observer { accountInfo ->
            if (accountInfo.name == context.getString(R.string.authclient_account_info_default_title) &&
                (accountInfo.identifier.isNullOrBlank() || accountInfo.avatarInitial.isNullOrBlank())
            ) {
                // Only the background, the name text and the visibilities change here; the avatar
                // text and the constraints keep whatever an earlier value left.
                viewBinding.accountInfoAvatarTextView.background =
                    context.getDrawable(R.drawable.authclient_account_info_avatar_background_default)
                viewBinding.accountInfoFullNameTextView.visibility = View.VISIBLE
                viewBinding.accountInfoFullNameTextView.text = accountInfo.name
                viewBinding.accountInfoUserIdTextView.visibility = View.GONE
            } else if (accountInfo.name == context.getString(R.string.authclient_account_info_default_title) &&
                !accountInfo.identifier.isNullOrBlank()
            ) {
                viewBinding.accountInfoAvatarTextView.background =
                    context.getDrawable(R.drawable.authclient_account_info_avatar_background)
                viewBinding.accountInfoAvatarTextView.text = accountInfo.avatarInitial
                viewBinding.accountInfoFullNameTextView.visibility = View.GONE
                viewBinding.accountInfoUserIdTextView.visibility = View.VISIBLE
                viewBinding.accountInfoUserIdTextView.text = accountInfo.identifier
                //Sets new constraints for the Text Views
                val constraintSet = ConstraintSet()
                // Pins the identifier to the parent's top and to the avatar's bottom, taking the
                // place the hidden name would hold.
                constraintSet.clone(viewBinding.accountInfoConstraintLayout)

                with(constraintSet) {
                    connect(
                        R.id.accountInfoUserIdTextView,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                    connect(
                        R.id.accountInfoUserIdTextView,
                        ConstraintSet.BOTTOM,
                        R.id.accountInfoAvatarTextView,
                        ConstraintSet.BOTTOM
                    )
                }

                constraintSet.applyTo(viewBinding.accountInfoConstraintLayout)
            } else {
                //Default settings for filled in user info
                with(ConstraintSet()) {
                    // The name sits between the parent's top and the avatar's bottom, and the
                    // identifier between the name's bottom and the parent's bottom, which replaces
                    // the links set by the identifier-only branch.
                    clone(viewBinding.accountInfoConstraintLayout)
                    connect(
                        R.id.accountInfoFullNameTextView,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                    connect(
                        R.id.accountInfoFullNameTextView,
                        ConstraintSet.BOTTOM,
                        R.id.accountInfoAvatarTextView,
                        ConstraintSet.BOTTOM
                    )
                    connect(
                        R.id.accountInfoUserIdTextView,
                        ConstraintSet.TOP,
                        R.id.accountInfoFullNameTextView,
                        ConstraintSet.BOTTOM
                    )
                    connect(
                        R.id.accountInfoUserIdTextView,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    applyTo(viewBinding.accountInfoConstraintLayout)
                }
                viewBinding.accountInfoAvatarTextView.background =
                    context.getDrawable(R.drawable.authclient_account_info_avatar_background)
                viewBinding.accountInfoAvatarTextView.text = accountInfo.avatarInitial
                viewBinding.accountInfoFullNameTextView.visibility = View.VISIBLE
                viewBinding.accountInfoFullNameTextView.text = accountInfo.name
                viewBinding.accountInfoUserIdTextView.visibility = View.VISIBLE
                viewBinding.accountInfoUserIdTextView.text = accountInfo.identifier
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws IntuitAuthorizationException when the context is not a LifecycleOwner, for
        // example an application context, since observing the LiveData needs one.
        lifecycleOwner = (context as? LifecycleOwner) ?: throw IntuitAuthorizationException("Unable to attach the view to the provided context")
        // One receiver object is registered under two filters; onDetachedFromWindow removes it for
        // both with a single unregister call.
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(
                accountInfoBroadcastReceiver,
                IntentFilter(EVENT_USER_INFO_FETCH_COMPLETE)
            )
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(
                accountInfoBroadcastReceiver,
                IntentFilter(EVENT_SIGN_OUT)
            )
        // Keeps the binding from init on the first attach; after a detach has cleared it, rebinds
        // to child 0, the root added in init.
        _viewBinding = _viewBinding ?: AccountInfoViewBinding.bind(getChildAt(0))
        refreshUserInfo()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // From here until the next attach, reading viewBinding throws and broadcasts no longer
        // reach this view.
        _viewBinding = null
        LocalBroadcastManager
            .getInstance(context)
            .unregisterReceiver(accountInfoBroadcastReceiver)
    }

    /**
     * Does not replace the internal handler set in init; the listener is stored and called from
     * onClick after the sheet is launched, and passing null just drops the stored listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        externalClickListener = listener
    }

    /**
     * Order is fixed: launch the sheet, record the tap metric, then forward the same view to any
     * external listener.
     */
    override fun onClick(view: View?) {
        context.startActivity(Intent(context, AccountInfoSheetActivity::class.java))
        metricsContext.broadcastTap("Launch Account Info Sheet View")
        externalClickListener?.onClick(view)
    }

    /**
     * Null confirmation content skips the dialog and signs out at once. Otherwise Default takes
     * its title and message from string resources and ConfirmationContent supplies its own; a null
     * or blank title leaves the dialog untitled. A separate MetricsContext for the dialog screen
     * is shared with both button listeners, so their taps are recorded under that screen.
     */
    private fun showSignOutDialog() {
        val signOutListener = this.accountInfoSignOutListener
        val metricsContext = MetricsContext(
            MetricsScreenId.ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_DIALOG.value, authClient.offeringId
        )
        val confirmationContent = signOutListener.getSignOutConfirmationContent()
        confirmationContent?.also {
            val title = when (confirmationContent) {
                is AccountInfoSignOutConfirmationContent.Default ->
                    context.getString(R.string.authclient_account_info_sign_out_dialog_default_title)
                is AccountInfoSignOutConfirmationContent.ConfirmationContent ->
                    confirmationContent.title
            }
            val message = when (confirmationContent) {
                is AccountInfoSignOutConfirmationContent.Default ->
                    context.getString(R.string.authclient_account_info_sign_out_dialog_default_message)
                is AccountInfoSignOutConfirmationContent.ConfirmationContent ->
                    confirmationContent.message
            }

            val builder = AlertDialog.Builder(context)
            if (!title.isNullOrBlank()) builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(
                builder.context.getString(R.string.authclient_account_info_bottom_sheet_sign_out_dialog_positive_button_title),
                SignOutConfirmClickListener(title, message, metricsContext, signOutListener)
            )
            builder.setNegativeButton(
                builder.context.getString(R.string.authclient_account_info_bottom_sheet_sign_out_dialog_negative_button_title),
                SignOutCancelClickListener(builder, title, message, metricsContext, signOutListener)
            )
            builder.create()
            builder.show()
            // Records the same message string the dialog shows, so each loaded dialog can be
            // matched to its text.
            metricsContext.broadcastScreenLoaded(
                mapOf(MetricsAttributeName.ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_MSG to message)
            )
        } ?: signOutListener.performSignOut()
    }

    private val accountInfoBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Actions other than the two event constants are ignored, and the context argument is not
        // used because both branches work through the view's own context.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                EVENT_USER_INFO_FETCH_COMPLETE -> {
                    refreshUserInfo()
                }
                EVENT_SIGN_OUT -> {
                    showSignOutDialog()
                }
            }
        }
    }
}
