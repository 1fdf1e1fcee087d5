/*
 * Shows a title-less dialog with the milestone title and description read from the hosting
 * HomeActivity. The share layout and both image buttons run the same action: it dismisses the
 * dialog and starts ShareMenuActivity with the description, the title, a store link built from the
 * appUrl string and a file name prefix. The dismiss button only closes the dialog. getActivity is
 * cast to HomeActivity, so another host fails with a ClassCastException.
 */
package com.intuit.ems.iopm.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.intuit.ems.iopm.HomeActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.ShareMenuActivity;
import com.intuit.ems.iopm.databinding.LayoutMilesstonesBinding;
import com.intuit.ems.iopm.model.PayrollModel;

/**
 * The milestone card on the home screen (company anniversary, new employee). Its title and text
 * come from the home screen; the share buttons open the share menu with them.
 */
public class MilestonesDialogFragment extends DialogFragment {

    public static MilestonesDialogFragment newInstance() {
        return new MilestonesDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this comes
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutMilesstonesBinding binding = LayoutMilesstonesBinding.inflate(inflater, container, false);
        final HomeActivity home = (HomeActivity) getActivity();

        binding.milestonesTitleTextView.setText(home.getMilestoneTitle());
        binding.milestonesDescriptionTextView.setText(home.getMilestonesDescription());

        View.OnClickListener share = v -> {
            dismiss();
            Intent intent = new Intent(home, ShareMenuActivity.class);
            intent.putExtra("message", home.getMilestonesDescription());
            intent.putExtra("shortmessage", home.getMilestoneTitle() + " ");
            intent.putExtra("link", "play.google.com/store/apps/details?id=" + home.getString(R.string.appUrl));
            // The prefix joins "milestone" with the selected milestone; for example, a
            // selectedMilestone of 3 gives "milestone3".
            intent.putExtra("filePathPrefix", "milestone" + PayrollModel.instance().selectedMilestone);
            intent.putExtra("resId", -1);
            startActivity(intent);
        };
        binding.shareButtonLayout.setOnClickListener(share);
        binding.facebookImageButton.setOnClickListener(share);
        binding.twitterImageButton.setOnClickListener(share);
        binding.buttonDismiss.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
