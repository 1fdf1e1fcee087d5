/*
 * Collects a US phone number and proves it by handing it to a one-time-code sub-challenge.
 * onViewCreated binds the layout, builds the description with an optional learn-more link, and
 * wires the PhoneInputView with this fragment as its delegate. Input changes toggle the continue
 * button, and the button or the keyboard action starts verification. The sub-challenge's result
 * comes back through the onSubChallenge callbacks. The binding is shared state, valid only from
 * onViewCreated until onDestroyView.
 */
package com.intuit.spc.authorization.ui.challenge.phoneproofing

import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageButton
import androidx.core.text.HtmlCompat
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.PhoneInputUtil
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentChallengePhoneProofingBinding
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.Country
import com.intuit.spc.authorization.ui.challenge.AdditionalChallenge
import com.intuit.spc.authorization.ui.challenge.BaseChallengeWithSubChallengesFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.EditBehaviour
import com.intuit.spc.authorization.ui.challenge.onetimepassword.OneTimePasswordChallengeFragment
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SignInChallengeCodeSender
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.SignInChallengeCodeVerifier
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputDelegate
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView
import kotlinx.parcelize.Parcelize

/**
 * A class that handles all UI and interaction for phone proofing.
 *
 * @see BaseChallengeWithSubChallengesFragment
 */
class PhoneProofingChallengeFragment : BaseChallengeWithSubChallengesFragment<PhoneProofingChallengeFragment.Config>(), PhoneInputDelegate {
    /**
     * Travels with the fragment as a Parcelable; a null or blank learnMoreUrl leaves the
     * learn-more link out of the description.
     */
    @Parcelize
    data class Config(
        val learnMoreUrl: String?
    ) : Parcelable

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views once its
     * view is gone.
     */
    private var viewBinding: FragmentChallengePhoneProofingBinding? = null
    /**
     * Built on first access, so the offering id and screen attributes are read then rather than at
     * construction; every later broadcast reuses the same instance.
     */
    private val metricsContextLazy = lazy {
        MetricsContext(MetricsScreenId.PHONE_PROOFING.value, authorizationClient.offeringId, additionalScreenAttributes)
    }
    val metricsContext: MetricsContext
        get() {
            return metricsContextLazy.value
        }

    companion object {
        fun newInstance(config: Config): PhoneProofingChallengeFragment {
            val fragment = PhoneProofingChallengeFragment()
            fragment.fragmentConfig = config
            return fragment
        }

        /**
         * onViewCreated preselects the first entry, so this list must not be empty.
         */
        val allowedCountryIso2Codes = listOf("US")
    }

    override val initialChallengeLayout get() = R.layout.fragment_challenge_phone_proofing

    /**
     * The base class handles the back press first; only then is the cancel tap recorded.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        super.backButtonClicked(backButton)
        metricsContext.broadcastTap("Cancel")
    }

    /**
     * ``FragmentChallengePhoneProofingBinding`` view binding
     *
     * Valid only inside ``onViewCreated`` and before ``onDestroyView``.
     */
    private val fragmentChallengePhoneProofingBinding: FragmentChallengePhoneProofingBinding
        get() {
            // Throws a NullPointerException if read before onViewCreated or after onDestroyView.
            return viewBinding!!
        }

    /**
     * Both base values passed to getFraction are 1, so the resource fraction is used as is; for
     * example, 50% gives an alpha of 0.5.
     */
    private fun updateContinueButtonState(shouldEnable: Boolean) {
        if (shouldEnable) {
            fragmentChallengePhoneProofingBinding.continueButton.alpha = 1.0f
        } else {
            fragmentChallengePhoneProofingBinding.continueButton.alpha = resources.getFraction(R.fraction.primary_button_passive_alpha, 1, 1)
        }
        fragmentChallengePhoneProofingBinding.continueButton.isEnabled = shouldEnable
    }

    /**
     * The button is disabled first so a second tap cannot stack another sub-challenge;
     * onSubChallengeFailed or a later input change re-enables it. The formatted national number is
     * shown as the masked destination, while the unformatted number is sent as the challenge
     * token.
     */
    private fun startPhoneVerification() {
        updateContinueButtonState(false)
        val maskedPhoneDestination = SmsOowConfirmationType()
        maskedPhoneDestination.maskedDestination = fragmentChallengePhoneProofingBinding.phoneInputView.getFormattedNationalNumber()
        addSubChallengeFragment(
            OneTimePasswordChallengeFragment.newInstance(
                OneTimePasswordChallengeFragment.Config(
                    sender = SignInChallengeCodeSender(
                        confirmationCodeEntryType = maskedPhoneDestination,
                        challengeTokenValue = fragmentChallengePhoneProofingBinding.phoneInputView.getUnformattedNumber(),
                        useClientCredentials = false,
                    ),
                    verifier = SignInChallengeCodeVerifier(
                        useClientCredentials = false,
                    ),
                    editBehaviour = EditBehaviour.BackOut,
                ),
            ),
        )
    }

    /**
     * Starts verification only for a valid number and reports false otherwise, so an invalid entry
     * does not begin a sub-challenge.
     */
    override fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean {
        return if (fragmentChallengePhoneProofingBinding.phoneInputView.isValid()) {
            startPhoneVerification()
            true
        } else {
            false
        }
    }

    /**
     * The hint is the localized label followed by the country's example number in national format;
     * a null country passes a null region to getExampleNumber.
     */
    private fun updatePhoneHint(selectedCountry: Country?) {
        val phoneUtil = PhoneNumberUtil.getInstance()
        val exampleNumber = phoneUtil.getExampleNumber(selectedCountry?.iso2)
        val formattedExample = phoneUtil.format(
            exampleNumber,
            PhoneNumberUtil.PhoneNumberFormat.NATIONAL,
        )
        fragmentChallengePhoneProofingBinding.phoneInputView.getEditText().hint = "${getString(R.string.phone_proofing_hint)} $formattedExample"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean) {
        metricsContext.broadcastFieldFocusOut("Phone Proofing Edit Phone", CommonUtil.getAnalyticsElementValue(text), wasAutoFilled)
    }

    override fun onSubChallengeAdditionalChallengeRequired(additionalChallenge: AdditionalChallenge) {
        notifyAdditionalChallengeRequired(additionalChallenge)
    }

    /**
     * Dropping the failed sub-challenge and re-enabling the button lets the user edit the number
     * and try again.
     */
    override fun onSubChallengeFailed() {
        updateContinueButtonState(true)
        removeSubChallengeFragment()
    }

    /**
     * The challenge type is ignored, so any pass from the sub-challenge completes this challenge.
     */
    override fun onSubChallengePassed(challengeType: AuthChallenge?) {
        notifyChallengePassed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This relies on the base class having inflated initialChallengeLayout by the time
        // super.onViewCreated returns.
        viewBinding = FragmentChallengePhoneProofingBinding.bind(initialChallengeView!!)

        // This fires only on first creation, not on recreation from saved state, so one screen
        // visit is counted once.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded()
        }

        // The !! assumes the lookup for the first allowed code always succeeds; the same country
        // drives both the hint and the picker.
        val country = PhoneInputUtil.countryFromIso2Code(requireContext(), allowedCountryIso2Codes.first())!!
        updatePhoneHint(country)

        var descriptionStringValue = getString(R.string.phone_proofing_message)

        val learnMoreUrl = fragmentConfig.learnMoreUrl

        // The link is added as an HTML anchor only for a non-blank URL and is parsed by fromHtml
        // below.
        if (!learnMoreUrl.isNullOrBlank()) {
            val learnMoreStringValue = getString(R.string.phone_proofing_learn_more)
            descriptionStringValue += " <a href=\"${fragmentConfig.learnMoreUrl}\">$learnMoreStringValue</a>"
        }

        val descriptionTextView = fragmentChallengePhoneProofingBinding.descriptionTextView
        descriptionTextView.text = HtmlCompat.fromHtml(descriptionStringValue, HtmlCompat.FROM_HTML_MODE_LEGACY)
        descriptionTextView.movementMethod = LinkMovementMethod.getInstance()

        // This runs after the text is set, so it sees the link spans created by fromHtml.
        CommonUtil.applyDefensiveURLSpan(descriptionTextView, authorizationClientActivityInteraction, true)

        val phoneInputView: PhoneInputView = fragmentChallengePhoneProofingBinding.phoneInputView
        phoneInputView.delegate = this
        phoneInputView.setRequired(true)
        phoneInputView.setMessagingRateTextDisplayed(false)
        phoneInputView.setVerificationAllowed(false)
        // The picker is limited to the allowed codes and preselected with the same country used
        // for the hint.
        phoneInputView.setAppDefinedAllowedCountryIso2Codes(allowedCountryIso2Codes)
        phoneInputView.selectCountry(country)
        phoneInputView.screenId = "Phone Proofing"
        phoneInputView.offeringId = offeringId
        phoneInputView.setTitle(getString(R.string.phone_proofing_label))

        fragmentChallengePhoneProofingBinding.continueButton.setOnClickListener {
            startPhoneVerification()
        }
    }

    /**
     * Each change refreshes the hint for the possibly changed country and enables continue only
     * while the number is valid.
     */
    override fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String) {
        updatePhoneHint(country)
        updateContinueButtonState(isValid)
    }
}
