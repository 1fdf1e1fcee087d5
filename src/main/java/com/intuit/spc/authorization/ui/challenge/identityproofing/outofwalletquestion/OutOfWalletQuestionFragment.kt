/*
 * Shows one identity-proofing question with a tappable row per answer choice and reports the
 * chosen choice id through a view model. newInstance sets the config, and onViewCreated builds the
 * rows from it. A tap disables every row, sets isAnswerSelected and publishes the id on
 * onAnswerSelected. Rows stay disabled until the model's removeSelectedAnswer fires
 * onRemoveSelectedAnswer, which the fragment observes from onCreate to re-enable them. Two help
 * links open external URLs, and taps and first screen loads are sent to metrics.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.outofwalletquestion

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.databinding.FragmentChallengeOutOfWalletQuestionBinding
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.FragmentWithConfig
import kotlinx.parcelize.Parcelize

internal class OutOfWalletQuestionFragment : FragmentWithConfig<OutOfWalletQuestionFragment.Config>() {

	@Parcelize
	data class Config(
		val question: IdentityProofingQuestionAnswerSet.IdentityProofingQuestionAnswer,
		val questionIndex: Int
	) : Parcelable

	private val layoutId = R.layout.fragment_challenge_out_of_wallet_question
	/**
	 * Set in onViewCreated and cleared in onDestroyView; the !! uses in the choice helpers assume
	 * the view currently exists.
	 */
	private var binding: FragmentChallengeOutOfWalletQuestionBinding? = null

	/**
	 * Scoped to this fragment through ViewModelProvider(this), so selection state survives
	 * configuration changes with the fragment.
	 */
	private val modelLazy = lazy { ViewModelProvider(this)[OutOfWalletQuestionModel::class.java] }
	val outOfWalletQuestionChallengeResultModel by modelLazy

	/**
	 * Lazy because fragmentConfig and authorizationClient must be set before first use; the screen
	 * name is 1-based, so questionIndex 0 gives "Identity Proofing Question 1".
	 */
	private val metricsContextLazy = lazy {
		MetricsContext(
			"Identity Proofing Question ${fragmentConfig.questionIndex + 1}",
			this@OutOfWalletQuestionFragment.authorizationClient.offeringId
		)
	}
	val metricsContext by metricsContextLazy


	companion object {
		fun newInstance(config: Config): OutOfWalletQuestionFragment {
			return OutOfWalletQuestionFragment().apply {
				fragmentConfig = config
			}
		}
	}

	override val fragmentLayout: Int
		get() = layoutId


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Observed with the fragment as owner rather than the view lifecycle, so it is registered
		// once per fragment instance, not once per view.
		outOfWalletQuestionChallengeResultModel.onRemoveSelectedAnswer.observe(this) {
			setChoicesEnabled(true)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		this.binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val binding = FragmentChallengeOutOfWalletQuestionBinding.bind(view)
		this.binding = binding

		// Only on first creation, so restoring after a configuration change does not report the
		// screen load again.
		if (savedInstanceState == null) {
			metricsContext.broadcastScreenLoaded()
		}

		binding.helpLinkTextView.setOnClickListener {
			metricsContext.broadcastTap(uiElementId = "How does this work?")
			startActivity(
				Intent(
					Intent.ACTION_VIEW,
					Uri.parse(
						authorizationClient.configurationUtilInternal.getIDPHelpUrl(
							authorizationClient.offeringId
						)
					)
				)
			)
		}

        binding.footerHelpLinkTextView.setOnClickListener {
            metricsContext.broadcastTap(uiElementId = "I don't know the answers")
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        authorizationClient.configurationUtilInternal.getSignInHelpUrl(
                            authorizationClient.offeringId
                        )
                    )
                )
            )
        }

		binding.questionTextView.text = fragmentConfig.question.questionText

		// One row per choice, added in the order the config lists them.
		for (choice in fragmentConfig.question.choices) {
			addChoiceView(choice)
		}
	}

	override fun backButtonClicked(backButton: ImageButton?) {
		// do nothing
	}

	private fun addChoiceView(choice: IdentityProofingQuestionAnswerSet.IdentityProofingChoice) {
		// Passing the container with attachToRoot false gives the row the container's layout
		// params; the row is attached explicitly by addView at the end.
		val view = layoutInflater.inflate(
			R.layout.view_confirmation_option_single_line,
			binding!!.questionChoicesLayout,
			false
		)

		view.findViewById<TextView>(R.id.labelTextView)!!.apply {
			text = choice.text

			// Throws if the fragment is not attached to a context when rows are built.
			val context = this@OutOfWalletQuestionFragment.context ?: throw Exception(
				"Context is null in " + OutOfWalletQuestionFragment::class.java.simpleName
			)
			val textSize = context.resources.getInteger(R.integer.mfa_question_text_size)
			val textColor = ContextCompat.getColor(context, R.color.mfa_question_text_color)

			setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
			setTextColor(textColor)
		}

		view.setOnClickListener {
			metricsContext.broadcastTap(null)
			// Throws if the choice has no id.
			onChoiceSelected(choice.id!!)
		}

		binding!!.questionChoicesLayout.addView(view)
	}

	private fun onChoiceSelected(choiceId: String) {
		// Rows are disabled first so a second tap cannot publish another answer before the model
		// clears the selection.
		setChoicesEnabled(false)

		outOfWalletQuestionChallengeResultModel.isAnswerSelected = true
		outOfWalletQuestionChallengeResultModel.onAnswerSelected.value = choiceId
	}

	private fun setChoicesEnabled(isEnabled: Boolean) {
		val layout = binding!!.questionChoicesLayout
		for (index in 0..layout.childCount) {
			binding!!.questionChoicesLayout.getChildAt(index)?.isEnabled = isEnabled
		}
	}
}
