/*
 * Holds answer-selection state shared with the question fragment; removeSelectedAnswer clears the
 * flag and posts the event that re-enables the choices.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.outofwalletquestion

import androidx.lifecycle.ViewModel
import com.intuit.iip.common.LiveEvent

internal class OutOfWalletQuestionModel : ViewModel() {
	var isAnswerSelected = false
	val onAnswerSelected = LiveEvent<String>()
	val onRemoveSelectedAnswer = LiveEvent<Unit>()

	fun removeSelectedAnswer() {
		isAnswerSelected = false
		onRemoveSelectedAnswer.postValue(Unit)
	}
}
