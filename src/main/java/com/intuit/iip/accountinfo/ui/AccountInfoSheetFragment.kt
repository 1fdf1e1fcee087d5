/*
 * Shows a bottom sheet that summarises the signed-in account, with a link to a full account screen
 * and a sign-out button. The auth client is resolved lazily, and it feeds both the metrics context
 * and the view model factory. onViewCreated wires the two taps, starts observing the view model's
 * account LiveData and then requests a load; each value it emits toggles three text views.
 * Cancelling the sheet, signing out, or returning from the account activity all finish the host
 * activity. The view binding exists only between onCreateView and onDestroyView.
 */
package com.intuit.iip.accountinfo.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.iip.accountinfo.model.AccountInfo
import com.intuit.iip.accountinfo.model.AccountInfoViewModel
import com.intuit.iip.accountinfo.model.AccountInfoViewModelFactory
import com.intuit.iip.common.defaultAuthClient
import com.intuit.iip.common.sendLocalBroadcast
import com.intuit.iip.common.util.extensions.getCurrentOrientation
import com.intuit.spc.authorization.AuthorizationClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.FragmentAccountInfoBottomSheetBinding

class AccountInfoSheetFragment : BottomSheetDialogFragment() {

    companion object {

        fun newInstance() = AccountInfoSheetFragment()
    }

    private val authClientLazy: AuthorizationClient by defaultAuthClient()
    /**
     * Tags every tap and screen-load event with the screen id and the client's offering id. It is
     * built on first use, so the auth client must be resolvable by then.
     */
    val metricsContext: MetricsContext by lazy {
        MetricsContext(
            MetricsScreenId.ACCOUNT_INFO_BOTTOM_SHEET.value,
            authClientLazy.offeringId
        )
    }
    private val accountInfoViewModelLazy by viewModels<AccountInfoViewModel> {
        AccountInfoViewModelFactory(authClientLazy)
    }

    private var _binding: FragmentAccountInfoBottomSheetBinding? = null
    /**
     * Throws if read outside the view's lifetime. The observer uses viewLifecycleOwner, so it
     * stops before _binding is cleared.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // In landscape the sheet opens fully expanded; in other orientations the behaviour's
        // default state is kept.
        if (requireActivity().getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAccountInfoBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment does not keep a reference to the destroyed view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.accountInfoBottomSheetRedirectionLinkTextView.setOnClickListener {
            metricsContext.broadcastTap("Manage your Intuit Account")
            val accountInfoActivityIntent = Intent(requireContext(), AccountInfoActivity::class.java)
            // Uses request code 1. onActivityResult checks only resultCode, not the request code.
            startActivityForResult(accountInfoActivityIntent, 1)
        }
        binding.accountInfoBottomSheetSignOutButton.setOnClickListener {
            metricsContext.broadcastTap("Sign Out Button")
            // The host activity is finished first, and then EVENT_SIGN_OUT is sent as a local
            // broadcast.
            requireActivity().finish()
            requireContext().sendLocalBroadcast(Intent("EVENT_SIGN_OUT"))
        }
        observeAccountInfo()
        // Reports the screen as loaded only on first creation, not after a state restore such as a
        // rotation.
        if (savedInstanceState == null) metricsContext.broadcastScreenLoaded()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result code of 1 triggers a refetch. Any other code, for example RESULT_OK (-1)
        // or RESULT_CANCELED (0), skips it. The host activity finishes in every case.
        if (resultCode == 1) {
            accountInfoViewModelLazy.fetchUserInfo()
        }
        requireActivity().finish()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or an outside tap cancels the sheet and also closes the host activity.
        requireActivity().finish()
    }

    private fun observeAccountInfo() {
        accountInfoViewModelLazy.accountInfoLiveData.observe(
            viewLifecycleOwner,
            object : Observer<AccountInfo> {
                override fun onChanged(info: AccountInfo) {
                    // There are three cases, decided by comparing the name with the default title
                    // string. If the name is the default title and both identifier and initial are
                    // non-blank, the avatar and id are shown and the name is hidden. If the name
                    // is the default title otherwise, all three views are hidden. Any other name
                    // shows all three views, even when identifier or initial is null.
                    if (info.name == getString(R.string.authclient_account_info_default_title) && !info.identifier.isNullOrBlank() && !info.avatarInitial.isNullOrBlank()) {
                            binding.accountInfoBottomSheetAvatarTextView.text = info.avatarInitial
                            binding.accountInfoBottomSheetAvatarTextView.isVisible = true
                            binding.accountInfoBottomSheetFullNameTextView.isVisible = false
                            binding.accountInfoBottomSheetUserIdTextView.text = info.identifier
                            binding.accountInfoBottomSheetUserIdTextView.isVisible = true
                    } else if (info.name == getString(R.string.authclient_account_info_default_title)) {
                            binding.accountInfoBottomSheetAvatarTextView.isVisible = false
                            binding.accountInfoBottomSheetFullNameTextView.isVisible = false
                            binding.accountInfoBottomSheetUserIdTextView.isVisible = false
                    } else {
                        binding.accountInfoBottomSheetAvatarTextView.text = info.avatarInitial
                        binding.accountInfoBottomSheetAvatarTextView.isVisible = true
                        binding.accountInfoBottomSheetFullNameTextView.text = info.name
                        binding.accountInfoBottomSheetFullNameTextView.isVisible = true
                        binding.accountInfoBottomSheetUserIdTextView.text = info.identifier
                        binding.accountInfoBottomSheetUserIdTextView.isVisible = true
                    }
                }
            }
        )
        // The load is requested after the observer is attached, and its result reaches the views
        // through onChanged.
        accountInfoViewModelLazy.loadUserInfo()
    }
}
