package com.intuit.ems.iopm.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.intuit.ems.iopm.LoginSelectionActivity;
import com.intuit.ems.iopm.databinding.LayoutVmpErrorBinding;

/**
 * Shown on the sign-in screen when the user name or password is not known: it points to the VMP
 * sign-in page and offers to email support, or to call while support is open.
 */
public class VMPErrorDialogFragment extends DialogFragment {

    public static VMPErrorDialogFragment newInstance() {
        return new VMPErrorDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutVmpErrorBinding binding = LayoutVmpErrorBinding.inflate(inflater, container, false);
        final LoginSelectionActivity activity = (LoginSelectionActivity) getActivity();

        binding.vmpUrlTextView.setOnClickListener(v -> {
            dismiss();
            activity.openVmpSignInPage();
        });
        binding.emailUsTextView.setOnClickListener(v -> {
            dismiss();
            activity.notifyVMPLoginError();
        });
        if (activity.isWithinSupportHours()) {
            binding.callUsTextView.setOnClickListener(v -> {
                dismiss();
                activity.callCustomerCare();
            });
        } else {
            binding.callUsTextView.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }
}
