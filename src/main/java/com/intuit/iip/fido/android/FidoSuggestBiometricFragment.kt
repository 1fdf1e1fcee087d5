/*
 * Offers to register a biometric FIDO authenticator at the end of sign-up or sign-in, or lets the
 * user skip that step. On first creation it broadcasts screen-load metrics with a load count kept
 * in preferences, and it records when the prompt was shown. The screen's text and icon follow the
 * device's default biometric type. Tapping the biometric button adds a FidoRegFragment child, and
 * onAttachFragment observes that child's results: success sets the lock duration and moves on,
 * while failure or cancel removes the child. Skipping, by the back button or the secondary button,
 * either finishes sign-up or sign-in or, in minimal sign-up, hands off to user update.
 */
package com.intuit.iip.fido.android

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.fido.FidoAuthenticatorType
import com.intuit.iip.fido.FidoResult
import com.intuit.iip.fido.android.reg.FidoRegFragment
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.biometric.supportedBiometricTypes
import com.intuit.spc.authorization.databinding.FragmentChallengeSuggestFidoBinding
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.handshake.internal.security.addBiometricPromptedDateTime
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.BaseFlowConfiguration
import com.intuit.spc.authorization.ui.SignUpSignInInfoObject
import com.intuit.spc.authorization.ui.signup.SignUpConfiguration
import kotlin.jvm.JvmStatic
import java.util.Date

class FidoSuggestBiometricFragment : BaseAuthorizationClientActivityFragment() {

    /**
     * Read lazily from the arguments. It is null when the no-argument newInstance was used or the
     * stored value has another type, and null sends proceedToNextStep down the sign-in branch.
     */
    private val flowType: BaseFlowConfiguration.FlowType? by lazy {
        arguments?.getSerializable("ARG_FLOW_TYPE") as? BaseFlowConfiguration.FlowType
    }
    private val signUpInfo: SignUpSignInInfoObject? by lazy {
        arguments?.getSerializable("ARG_SIGN_UP_SIGN_IN_INFO_OBJECT") as? SignUpSignInInfoObject
    }
    /**
     * Every event broadcast from this screen carries the screen id, the client's offering id and a
     * FIDO attribute set to "true".
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.SUGGEST_BIOMETRIC.value,
            authorizationClient.offeringId,
            mapOf(MetricsAttributeName.FIDO to "true"))
    }
    /**
     * True only when the testing flag is on and the sign-up info says MINIMAL. A null signUpInfo
     * makes the comparison false, so the normal skip path applies.
     */
    private val isMinimalSignUp by lazy {
        with(authorizationClient) {
            testingConfiguration.requireFidoBiometricForMinimalSignUp &&
                    signUpInfo?.signUpFlowType == SignUpConfiguration.SignUpFlowType.MINIMAL
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FidoSuggestBiometricFragment {
            return FidoSuggestBiometricFragment()
        }

        @JvmStatic
        fun newInstance(
            flowType: BaseFlowConfiguration.FlowType,
            signUpInfoObject: SignUpSignInInfoObject,
        ): FidoSuggestBiometricFragment {
            // These keys must match the ones the lazy flowType and signUpInfo properties read, or
            // both properties resolve to null.
            return FidoSuggestBiometricFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("ARG_FLOW_TYPE", flowType)
                    putSerializable("ARG_SIGN_UP_SIGN_IN_INFO_OBJECT", signUpInfoObject)
                }
            }
        }
    }

    override fun backButtonClicked(backButton: ImageButton?) {
        // In minimal sign-up, back does not skip. It asks first, and only the positive answer
        // leaves this screen.
        if (isMinimalSignUp) {
            val dialogClickListener = DialogInterface.OnClickListener { dialogInterface, which ->
                metricsContext.broadcastTap("Use Email and Password Instead Button")
                // The positive answer logs the same tap name and makes the same hand-off as the
                // secondary button in minimal sign-up.
                CommonUtil.proceedToUserUpdate(authorizationClientActivityInteraction , true)
            }

            AlertDialog.Builder(requireContext()).apply {
                setMessage(R.string.want_to_use_email_password_instead)
                setPositiveButton(R.string.yes, dialogClickListener)
                // UNKNOWN and SCREEN_LOCK share the generic label. The negative button only
                // dismisses the dialog, so the user stays on this screen.
                val biometricButtonLabel = when (requireContext().defaultBiometricType) {
                    BiometricType.UNKNOWN, BiometricType.SCREEN_LOCK -> R.string.continue_with_biometric_unlock
                    BiometricType.FINGERPRINT -> R.string.continue_with_fingerprint
                    BiometricType.FACE -> R.string.continue_with_face_unlock
                }
                setNegativeButton(biometricButtonLabel) { dialog, _ -> dialog.dismiss() }
            }.show()
        } else {
            proceedToNextStep()
        }
    }

    private fun setupMaybeLaterButton(viewBinding: FragmentChallengeSuggestFidoBinding) {
        // In minimal sign-up the secondary button offers email and password instead of deferring,
        // and its click handler below branches on the same flag.
        viewBinding.maybeLaterTextView.text = if (isMinimalSignUp) {
            getString(R.string.fido_registration_suggestion_prompt_progressive_profile_secondary_button_text)
        } else {
            getString(R.string.maybe_later)
        }

        viewBinding.maybeLaterTextView.setOnClickListener {
            if (isMinimalSignUp) {
                metricsContext.broadcastTap("Use Email and Password Instead Button")
                CommonUtil.proceedToUserUpdate(authorizationClientActivityInteraction , true)
            } else {
                metricsContext.broadcastTap("Maybe Later Button")
                proceedToNextStep()
            }
        }
    }

    /**
     * Increments a per-activity private counter and returns the new value. For example, a stored 2
     * is written back as 3 and 3 is returned. With no activity attached nothing is stored and 0 is
     * returned.
     */
    private fun viewLoadCount(): Int {
        val key = "${MetricsScreenId.SUGGEST_BIOMETRIC.value} Load Count"
        var incrementedCount = 0

        activity?.let { activity ->
            val prefs = activity.getPreferences(android.content.Context.MODE_PRIVATE)
            if (prefs != null) {
                incrementedCount = prefs.getInt(key, 0) + 1

                with(prefs.edit()) {
                    putInt(key, incrementedCount)
                    // commit writes synchronously, so the returned count matches what is stored
                    // before the metrics event is built.
                    commit()
                }
            }
        }

        return incrementedCount
    }

    private fun proceedToNextStep() {
        val userId = authorizationClient.username
        val scopes = authorizationClient.scopes

        // Only SIGN_UP finishes through the signed-up path, which also gets signUpInfo. Any other
        // value, including null, finishes as signed in.
        if (flowType == BaseFlowConfiguration.FlowType.SIGN_UP) {
            CommonUtil.proceedToSignedUp(
                userId,
                scopes,
                signUpInfo,
                authorizationClientActivityInteraction,
                this)
        } else {
            CommonUtil.proceedToSignedIn(
                userId,
                scopes,
                authorizationClientActivityInteraction,
                this)
        }
    }

    /**
     * The registration child is added without a view container in onViewCreated. Hooking its
     * result stream here, when it attaches, ties the observer to this fragment's lifecycle.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is FidoRegFragment) {
            childFragment.viewModel.fidoCompleted.observe(
                this,
                object : Observer<FidoResult?> {
                    override fun onChanged(result: FidoResult?) {
                        if (result is FidoResult.Success) {
                            // The lock follows the client's maximum. For example, a maximum of 1
                            // minute gives IMMEDIATE, and 5 minutes gives TWO_MINUTES. The same
                            // threshold of 2 hides the inactivity text in onViewCreated.
                            authorizationClient.setLockDurationInternal(
                                if (authorizationClient.maxLockDurationMinutesInternal < 2) {
                                    AuthorizationClientInternal.LockDuration.IMMEDIATE
                                } else {
                                    AuthorizationClientInternal.LockDuration.TWO_MINUTES
                                })
                            proceedToNextStep()
                        } else if (result is FidoResult.Failure) {
                            metricsContext.broadcastError(
                                MetricsEventName.BIOMETRIC_REGISTRATION_ERROR,
                                MetricsEventBroadcaster.getErrorDomain(this@FidoSuggestBiometricFragment.javaClass.`package`),
                                result.throwable)
                            // The error is reported, then the child is removed so the user is back
                            // on this screen and can retry or skip.
                            childFragmentManager.beginTransaction().remove(childFragment).commit()
                        } else if (result is FidoResult.Cancel) {
                            childFragmentManager.beginTransaction().remove(childFragment).commit()
                        }
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so a configuration change does not rebroadcast the load,
        // bump the load count or record another prompt date.
        if (savedInstanceState == null) {
            val attrs = mapOf(
                MetricsAttributeName.VIEW_LOAD_COUNT to viewLoadCount().toString(),
                MetricsAttributeName.MINIMAL to
                        (signUpInfo?.signUpFlowType == SignUpConfiguration.SignUpFlowType.MINIMAL).toString(),
                MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to
                        context.supportedBiometricTypes,
            )
            metricsContext.broadcastScreenLoaded(attrs)

            // Stores the time the biometric prompt was offered through the client's secure data
            // transaction.
            authorizationClient.secureDataInternal.transactionAsync {
                addBiometricPromptedDateTime(Date())
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_challenge_suggest_fido,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentChallengeSuggestFidoBinding.bind(view)

        // UNKNOWN and SCREEN_LOCK use the generic biometric wording with the fingerprint icon.
        // FACE is the only case with its own icon.
        when (requireContext().defaultBiometricType) {
            BiometricType.UNKNOWN, BiometricType.SCREEN_LOCK -> {
                viewBinding.protectTheAppTextView.setText(R.string.allow_sign_in_with_biometric)
                viewBinding.useBiometricButton.setText(R.string.use_biometric)
                viewBinding.inactivityTextView.setText(R.string.we_will_require_your_biometric)
                viewBinding.biometricIcon.setImageResource(R.drawable.ic_fingerprint)
            }
            BiometricType.FINGERPRINT -> {
                viewBinding.protectTheAppTextView.setText(R.string.allow_sign_in_with_fingerprint)
                viewBinding.useBiometricButton.setText(R.string.use_fingerprint)
                viewBinding.inactivityTextView.setText(R.string.we_will_require_your_fingerprint)
                viewBinding.biometricIcon.setImageResource(R.drawable.ic_fingerprint)
            }
            BiometricType.FACE -> {
                viewBinding.protectTheAppTextView.setText(R.string.allow_sign_in_with_face)
                viewBinding.useBiometricButton.setText(R.string.use_face)
                viewBinding.inactivityTextView.setText(R.string.we_will_require_your_face)
                viewBinding.biometricIcon.setImageResource(R.drawable.ic_face_unlock)
            }
        }

        viewBinding.useBiometricButton.setOnClickListener {
            metricsContext.broadcastTap(
                "Use Biometric Button",
                mapOf(
                    MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to context.supportedBiometricTypes
                )
            )

            // Added with no container and a null tag, so the child has no place in this layout.
            // Its attachment fires onAttachFragment, which subscribes to its result.
            childFragmentManager.beginTransaction()
                .add(FidoRegFragment.newInstance(FidoAuthenticatorType.BIOMETRIC),null)
                .commit()
        }

        setupMaybeLaterButton(viewBinding)

        // When the maximum lock duration is under 2 minutes, success locks immediately, so the
        // inactivity notice is hidden. INVISIBLE keeps the notice's layout space.
        if (authorizationClient.maxLockDurationMinutesInternal < 2) {
            viewBinding.inactivityTextView.visibility = View.INVISIBLE
        }
    }

}
