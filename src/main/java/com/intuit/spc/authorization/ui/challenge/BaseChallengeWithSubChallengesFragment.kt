package com.intuit.spc.authorization.ui.challenge

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.FragmentChallengeWithSubChallengesBinding
import com.intuit.spc.authorization.handshake.internal.Logger
import com.intuit.spc.authorization.handshake.internal.http.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.ChallengeOption

abstract class BaseChallengeWithSubChallengesFragment<T> : BaseChallengeFragment<T>()
        where T : Parcelable {

    /**
     * The view that is displayed to initially start the challenge workflow above any sub-challenge that is required.
     */
    var initialChallengeView: View? = null

    /**
     * A value of 0 skips inflation, which leaves initialChallengeView null and makes visibility
     * updates no-ops.
     */
    abstract val initialChallengeLayout: Int

    /**
     * Add a sub-challenge fragment that is nested within this fragment.
     */
    fun addSubChallengeFragment(challengeFragment: BaseChallengeFragment<*>) {

        // Each sub-challenge replaces the one in the container and is added to the back stack. A
        // non-zero entry count hides the initial view, and removeSubChallengeFragment can pop back
        // to it.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.subChallengeFragmentLayout, challengeFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Removes a sub-challenge fragment when the fragment has completed and returns back to the main fragment.
     */
    fun removeSubChallengeFragment() {

        // The pop runs asynchronously, and the back-stack listener updates visibility once it has
        // happened.
        childFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Registered here so that visibility follows every push and pop. Before onViewCreated,
        // initialChallengeView is null and the update does nothing.
        childFragmentManager.addOnBackStackChangedListener {

            updateSubChallengeVisibility()
        }
    }

    /**
     * The layout used under the hood to display the initial challenge and any sub-challenge that is needed
     */
    override val fragmentLayout = R.layout.fragment_challenge_with_sub_challenges

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        FragmentChallengeWithSubChallengesBinding.bind(view).apply {

            if (initialChallengeLayout != 0) {

                // The initial view is inflated without attaching and then added to the same
                // container that sub-challenges replace into. Because replace removes only
                // fragment views, this view stays and is shown or hidden by visibility.
                initialChallengeView = layoutInflater.inflate(
                    initialChallengeLayout,
                    subChallengeFragmentLayout,
                    false
                )
                subChallengeFragmentLayout.addView(
                    initialChallengeView
                )

                // Applied immediately, so that a back stack restored with entries hides the
                // initial view.
                updateSubChallengeVisibility()
            }
        }
    }

    override fun backButtonClicked(backButton: ImageButton?) {

        // With no sub-challenge open, back fails this challenge. Otherwise back goes to the
        // visible sub-challenge, whose default reports failure through challengeFailedEvent.
        if (childFragmentManager.backStackEntryCount == 0) {

            super.backButtonClicked(backButton)
        } else {

            currentSubChallengeFragment?.backButtonClicked(backButton)
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {

        super.onAttachFragment(childFragment)

        // The observers are bound to this fragment's lifecycle and attach to the child's own
        // result model.
        if (childFragment is BaseChallengeFragment<*>) {

            childFragment.challengeResultModel.apply {

                challengePassedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {

                    // Reads the type that notifyChallengePassed set just before firing this event.
                    onSubChallengePassed(
                        challengeTypeCompleted.value
                    )
                }
                challengeFailedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {

                    onSubChallengeFailed()
                }
                challengeFlowAbortedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {

                    // The hook runs first, and then the abort is passed on to this fragment's own
                    // parent.
                    onChallengeFlowAborted()

                    notifyChallengeFlowAborted()
                }
                additionalChallengeRequiredEvent.observe(this@BaseChallengeWithSubChallengesFragment) {
                    onSubChallengeAdditionalChallengeRequired(additionalChallenge = it)
                }
                challengeSelectedEvent.observe(this@BaseChallengeWithSubChallengesFragment) {
                    onSubChallengeSelected(it)
                }
            }
        }
    }

    /**
     * This is called when a sub-challenge reports that the challenge flow was aborted.
     */
    open fun onChallengeFlowAborted() {

        Logger.getInstance().logMethod()
    }

    /**
     * This is called when a sub-challenge flow has been completed
     */
    abstract fun onSubChallengePassed(challengeType: AuthChallenge?)

    abstract fun onSubChallengeFailed()

    /**
     * This is called when a sub-challenge requires an additional challenge
     */
    abstract fun onSubChallengeAdditionalChallengeRequired(
        additionalChallenge: AdditionalChallenge
    )

    /**
     * This is called when a sub-challenge is selected
     * */
    open fun onSubChallengeSelected(challenge: ChallengeOption?) {

        Logger.getInstance().logMethod()
        challenge?.let {
            Logger.getInstance().logDebug(it.toString())
        }
    }

    /**
     * Null when the container holds no fragment or holds one that is not a BaseChallengeFragment.
     */
    protected val currentSubChallengeFragment: BaseChallengeFragment<*>?
        get() = (childFragmentManager.findFragmentById(R.id.subChallengeFragmentLayout) as? BaseChallengeFragment<*>)

    /**
     * Depending on whether a sub-challenge fragment is on the back stack, show or hide the view that is initially
     * displayed upon starting the challenge workflow.
     */
    private fun updateSubChallengeVisibility() {

        initialChallengeView?.visibility = when (childFragmentManager.backStackEntryCount == 0) {

            true -> View.VISIBLE
            false -> View.GONE
        }
    }
}
