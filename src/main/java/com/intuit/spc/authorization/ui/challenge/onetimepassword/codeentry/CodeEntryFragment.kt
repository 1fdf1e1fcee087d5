package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView
import com.intuit.spc.authorization.databinding.FragmentChallengeOneTimePasswordCodeEntryBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.ui.FragmentWithConfig
import kotlinx.parcelize.Parcelize

/** A screen that prompts for a one-time-password to be entered by the user. */
internal class CodeEntryFragment : FragmentWithConfig<CodeEntryFragment.Config>() {

  /**
   * The view binding, set in [onViewCreated] and cleared in [onDestroyView].
   */
  var viewBinding: FragmentChallengeOneTimePasswordCodeEntryBinding? = null

  override val fragmentLayout: Int = R.layout.fragment_challenge_one_time_password_code_entry

  val codeEntryModel: CodeEntryModel by lazy {
    ViewModelProvider(this)[CodeEntryModel::class.java]
  }

  /**
   * Lazy because fragmentConfig and authorizationClient are only read once the fragment is in use.
   */
  private val metricsContext: MetricsContext by lazy {
    MetricsContext(
      fragmentConfig.confirmationCodeEntryType.metricsScreenIdValue,
      authorizationClient.offeringId
    )
  }

  /** Sets up the text for the help link. */
  private fun setupHelpLink() {
    val confirmationCodeEntryType = fragmentConfig.confirmationCodeEntryType
    // The listener is attached even while the link is disabled; updateHelpLinkState turns
    // clickability off.
    viewBinding!!.helpLinkTextView.setOnClickListener { codeEntryModel.onHelp.postValue(Unit) }
    // Authenticator-app codes get no help-link delay; the link is usable at once.
    if (confirmationCodeEntryType is GoogleAuthenticatorConfirmationType) {
      updateHelpLinkState(isEnabled = true)
    } else {
      updateHelpLinkState(codeEntryModel.isHelpLinkEnabled.value ?: false)
      // The flag lives in the ViewModel, so recreating the view never restarts the timer. The
      // current enabled state is restored from isHelpLinkEnabled instead.
      if (!codeEntryModel.wasHelpLinkTimerStarted) {
        codeEntryModel.wasHelpLinkTimerStarted = true
        codeEntryModel.startHelpLinkTimer()
      }
    }
  }

  /** Sets up the text for the skip link. */
  private fun setupSkipLink() {
    val skipLinkTextResId = fragmentConfig.skipLinkTextResId
    if (skipLinkTextResId != null && fragmentConfig.shouldDelaySkip) {
      // Hide the skip link and start the timer that delays it
      val skipTextView = viewBinding!!.skipTextView
      setSkipLinkVisible(isVisible = false)
      skipTextView.setText(skipLinkTextResId)
      skipTextView.setOnClickListener(SkipLinkClickListener(skipTextView, this, skipLinkTextResId))
      // Same once-only guard as the help link timer. The link stays hidden until isSkipLinkEnabled
      // turns true.
      if (!codeEntryModel.wasSkipLinkTimerStarted) {
        codeEntryModel.wasSkipLinkTimerStarted = true
        codeEntryModel.startSkipLinkTimer()
      }
    } else if (skipLinkTextResId != null) {
      // Show the skip link right away
      setSkipLinkVisible(isVisible = true)
      viewBinding!!.skipTextView.setText(skipLinkTextResId)
      // The immediate skip posts null and cancels the help link timer. The delayed skip listener
      // posts the entry type's display value instead.
      viewBinding!!.skipTextView.setOnClickListener {
        codeEntryModel.cancelHelpLinkTimer()
        codeEntryModel.onSkip.postValue(null)
      }
    } else setSkipLinkVisible(isVisible = false)
  }

  /** Updates the enabled state of the help link. */
  private fun updateHelpLinkState(isEnabled: Boolean) {
    viewBinding!!.helpLinkTextView.isEnabled = isEnabled
    viewBinding!!.helpLinkTextView.isClickable = isEnabled

    // Without an attached context the colour is left unchanged, but the enabled and clickable
    // state is still applied.
    context?.let {
      // Update text color
      val textColor =
        if (isEnabled) ContextCompat.getColor(it, R.color.link_color)
        else ContextCompat.getColor(it, R.color.link_inactive_color)

      viewBinding!!.helpLinkTextView.setTextColor(textColor)
    }
  }

  /** Sets and shows the code entry label. */
  private fun updateCodeLabel() {
    // With codeLength 6, the number 6 fills the placeholder in the mfa_enter_code string.
    viewBinding!!.codeEntryLabelTextView.text = buildCodeLabelText(fragmentConfig.codeLength)
    viewBinding!!.codeEntryLabelTextView.visibility = View.VISIBLE
  }

  /** Builds the code label string. */
  private fun buildCodeLabelText(codeLength: Int): String =
    String.format(getString(R.string.mfa_enter_code), codeLength)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The ViewModel outlives view and configuration changes, so BLANK is seeded only when no
    // status exists yet. A retained VERIFYING or FAILED status is kept. postValue is asynchronous,
    // so the status observer treats a still-null value as BLANK.
    if (codeEntryModel.codeEntryStatus.value == null) {
      codeEntryModel.codeEntryStatus.postValue(CodeEntryStatus.BLANK)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // After this, any viewBinding access before the next onViewCreated throws.
    viewBinding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewBinding = FragmentChallengeOneTimePasswordCodeEntryBinding.bind(view)

    // Only send metrics when first created.
    if (savedInstanceState == null) metricsContext.broadcastScreenLoaded()

    // These observers are bound to viewLifecycleOwner, so they stop before onDestroyView clears
    // viewBinding. Their non-null assertions rely on that.
    codeEntryModel.codeEntryStatus.observe(viewLifecycleOwner) { codeEntryStatus ->
      // Observe changes in code entry status and apply them.
      applyStatus(codeEntryStatus ?: CodeEntryStatus.BLANK)
    }

    codeEntryModel.isHelpLinkEnabled.observe(viewLifecycleOwner) { isEnabled ->
      // Update help link state
      updateHelpLinkState(isEnabled ?: false)
    }

    codeEntryModel.isSkipLinkEnabled.observe(viewLifecycleOwner) { isEnabled ->
      // Update skip link visibility
      setSkipLinkVisible(isEnabled ?: false)
    }

    codeEntryModel.codeAutoFillLiveData.observe(viewLifecycleOwner) { otpCode ->
      // Observe changes in the OTP autofill data
      otpCode?.let { otp -> viewBinding!!.codeEntryEditText.setText(otp) }
    }

    val confirmationCodeEntryType = fragmentConfig.confirmationCodeEntryType

    // Configure the title text view
    viewBinding!!.titleTextView.setText(confirmationCodeEntryType.title)

    // Configure the help text view
    viewBinding!!.helpLinkTextView.setText(confirmationCodeEntryType.helpText)

    // Configure the view description text view
    viewBinding!!.descriptionTextView.text =
      confirmationCodeEntryType.getDescription(requireContext())

    // Configure the sub-text view
    confirmationCodeEntryType.getDisplayValue(context)?.let {
      // If the entry type has no display value, the sub-text view is hidden rather than left
      // blank.
      viewBinding!!.subTextTextView.text = it
    }
      ?: run { viewBinding!!.subTextTextView.visibility = View.GONE }

    // Configure the info text view
    if (confirmationCodeEntryType.hasInfo()) {
      viewBinding!!.infoTextView.setText(confirmationCodeEntryType.infoText)
    } else {
      viewBinding!!.infoTextView.visibility = View.GONE
    }

    // Code entry initialization and validation.
    viewBinding!!.codeEntryEditText.addTextChangedListener(
      CodeEntryTextWatcher(
        fragmentConfig.codeLength,
        codeEntryModel.codeEntryStatus,
        codeEntryModel.onCodeEntered
      )
    )

    viewBinding!!.codeEntryEditText.setTextSize(
      TypedValue.COMPLEX_UNIT_PX,
      resources.getDimension(R.dimen.mfa_general_text_size)
    )
    // The length filter caps typed, pasted and autofilled text at codeLength characters.
    viewBinding!!.codeEntryEditText.filters =
      arrayOf(InputFilter.LengthFilter(fragmentConfig.codeLength))

    // Configure the code label
    updateCodeLabel()

    // Configure the skip link and its timer, if necessary
    setupSkipLink()

    // Configure the help link itself and the timer to activate it, if necessary
    setupHelpLink()

    viewBinding!!.editLinkTextView.apply {
      if (fragmentConfig.isEditable) {
        isVisible = true
        setOnClickListener { codeEntryModel.onEdit.postValue(Unit) }
      } else isVisible = false
    }
  }

  /** Sets the skip link visibility. */
  private fun setSkipLinkVisible(isVisible: Boolean) {
    viewBinding!!.skipTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  /** Apply the current state to the UI. */
  private fun applyStatus(status: CodeEntryStatus) {
    when (status) {
      // Initial state: interactable, nothing entered yet.
      CodeEntryStatus.BLANK -> {
        viewBinding!!.codeEntryEditText.isEnabled = true
        viewBinding!!.progressBar.visibility = View.GONE
        viewBinding!!.codeEntryEditText.setCompoundDrawablesWithIntrinsicBounds(
          0,
          0,
          R.drawable.lock_inactive,
          0
        )
      }

      // Typing state: interactable.
      CodeEntryStatus.TYPING -> {
        viewBinding!!.codeEntryEditText.isEnabled = true
        viewBinding!!.progressBar.visibility = View.GONE
        viewBinding!!.codeEntryEditText.setCompoundDrawablesWithIntrinsicBounds(
          0,
          0,
          R.drawable.lock_progress,
          0
        )
      }

      // Processing state: not interactable, show busy indicator.
      CodeEntryStatus.VERIFYING -> {
        viewBinding!!.codeEntryEditText.isEnabled = false
        codeEntryModel.cancelHelpLinkTimer()
        // Cancelling first keeps a pending timer from re-enabling help while a code is being
        // verified. FAILED re-enables it.
        codeEntryModel.isHelpLinkEnabled.postValue(false)
        viewBinding!!.codeEntryEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        viewBinding!!.progressBar.visibility = View.VISIBLE
      }

      // Final state: success
      CodeEntryStatus.COMPLETE -> {
        viewBinding!!.codeEntryEditText.isEnabled = false
        codeEntryModel.cancelHelpLinkTimer()
        codeEntryModel.isHelpLinkEnabled.postValue(false)
        viewBinding!!.progressBar.visibility = View.GONE
        viewBinding!!.codeEntryEditText.setCompoundDrawablesWithIntrinsicBounds(
          0,
          0,
          R.drawable.lock_success,
          0
        )
      }

      // Errored state: allow re-trying.
      CodeEntryStatus.FAILED -> {
        viewBinding!!.codeEntryEditText.isEnabled = true
        codeEntryModel.cancelHelpLinkTimer()
        // After a failed attempt help is always enabled, whatever the timer had done.
        codeEntryModel.isHelpLinkEnabled.postValue(true)
        viewBinding!!.progressBar.visibility = View.GONE
        viewBinding!!.codeEntryEditText.setCompoundDrawablesWithIntrinsicBounds(
          0,
          0,
          R.drawable.lock_error,
          0
        )
      }
    }
  }

  /**
   * Back button clicks are ignored on this screen.
   */
  override fun backButtonClicked(backButton: ImageButton?) {}

  /**
   * A click listener for the delayed skip link; posts the display value of the current
   * confirmation code entry type.
   */
  private open class SkipLinkClickListener(
    private val view: TypeFacedTextView,
    protected val fragment: CodeEntryFragment,
    skipLinkTextRestId: Int?
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      fragment.codeEntryModel.onSkip.postValue(
        fragment.fragmentConfig.confirmationCodeEntryType.getDisplayValue(this.view.context)
      )
    }
  }

  /** The [CodeEntryFragment] configuration. */
  @Parcelize
  data class Config(
    val confirmationCodeEntryType: ConfirmationCodeEntryType,
    val codeLength: Int,
    val isEditable: Boolean,
    @StringRes val skipLinkTextResId: Int?,
    // Whether to hide the skip link at first and show it only after a timer.
    val shouldDelaySkip: Boolean = false
  ) : Parcelable

  companion object {
    /** @returns a new [CodeEntryFragment] instance with the given configuration */
    fun newInstance(config: Config): CodeEntryFragment {
      // The config is set before the fragment is attached, so every lifecycle callback can read
      // fragmentConfig.
      return CodeEntryFragment().apply { this.fragmentConfig = config }
    }
  }
}
