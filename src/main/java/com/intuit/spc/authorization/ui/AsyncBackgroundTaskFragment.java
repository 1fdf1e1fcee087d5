/*
 * Base for authorization screens that run a step behind a modal, non-cancelable progress dialog.
 * The dialog is always found through one fixed tag in the parent fragment manager, so displaying,
 * dismissing and the onCreate check all act on the same single dialog. After dismissal, the
 * subclass's setButtonsAndLinksEnabled is called so the screen can be used again. The fragment
 * keeps its instance across configuration changes. performSignInAgain pops it off the parent back
 * stack before asking the host activity to restart sign-in.
 */
package com.intuit.spc.authorization.ui;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.intuit.iip.common.util.FragmentExtensions;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.ui.common.ProgressDialogFragment;

public abstract class AsyncBackgroundTaskFragment extends BaseAuthorizationClientActivityFragment {
    public static final String ARG_CHALLENGE_TYPE = "ARG_CHALLENGE_TYPE";

    /**
     * Implemented by sub-classes to re-enable their screen as applicable
     */
    public abstract void setButtonsAndLinksEnabled();

    /**
     * Call to dismiss the progress dialog displayed by displayProgressDialog()
     */
    public void dismissProgressDialog() {
        try {
            ProgressDialogFragment progressDialog =
                    (ProgressDialogFragment) getParentFragmentManager().findFragmentByTag("AsyncBackgroundTaskFragmentProgressDialog");

            if(progressDialog != null) {
                // dismissAllowingStateLoss still works after the host has saved its state, where a
                // plain dismiss would throw.
                progressDialog.dismissAllowingStateLoss();
            }

            setButtonsAndLinksEnabled();
        } catch (Exception e) {
            Logger.getInstance().log(e);
        }
    }

    /**
     * Displays a progress dialog with the given message
     */
    public void displayProgressDialog(@StringRes int messageRid) {
        try {
            FragmentManager fragmentManager = getParentFragmentManager();
            ProgressDialogFragment progressDialog =
                    (ProgressDialogFragment) fragmentManager.findFragmentByTag("AsyncBackgroundTaskFragmentProgressDialog");

            // Any dialog already under the tag is dismissed and removed first, so at most one
            // progress dialog is shown for this tag.
            if (progressDialog != null) {
                progressDialog.dismiss();
                fragmentManager.beginTransaction()
                        .remove(progressDialog)
                        .commitAllowingStateLoss();
            }

            progressDialog = ProgressDialogFragment.Companion.newInstance(-1, messageRid);
            progressDialog.setTargetFragment(this, 0);
            // Not cancelable, so the user cannot close it with back; only dismissProgressDialog
            // removes it.
            progressDialog.setCancelable(false);

            try {
                // show commits a fragment transaction and throws IllegalStateException once state
                // is saved. The inner catch then removes any leftover dialog and re-enables the
                // screen through dismissProgressDialog.
                progressDialog.show(fragmentManager, "AsyncBackgroundTaskFragmentProgressDialog");
            } catch (IllegalStateException ex) {
                // The dialog could not be shown; make sure we clean up.
                dismissProgressDialog();
                Logger.getInstance().logWarn("Unable to present progress dialog for '" +
                        getString(messageRid) + "'");
            }
        } catch (IllegalStateException ex) {
            Logger.getInstance().log(ex);
        }
    }

    /**
     * Ensures the fragment will survive orientation changes
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Retaining the instance keeps this fragment object across rotations, while the fragment
        // manager may have restored the dialog, hence the lookup below.
        setRetainInstance( true );

        try {
            ProgressDialogFragment progressDialog =
                    (ProgressDialogFragment) getParentFragmentManager().findFragmentByTag("AsyncBackgroundTaskFragmentProgressDialog");

            if (progressDialog != null) {
                Bundle arguments = progressDialog.getArguments();

                if (arguments != null) {
                    // getBoolean returns false when the flag is absent. So a restored dialog
                    // without the flag set to true is dismissed and the screen re-enabled, and a
                    // dialog whose flag is true is left showing.
                    boolean fromChallenge = arguments.getBoolean("ARG_NOT_FROM_APPKILL_RESTORE");

                    if (!fromChallenge) {
                        dismissProgressDialog();
                    }
                }
            }
        } catch (IllegalStateException ex) {
            Logger.getInstance().log(ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Clears this fragment's own target before saving when that target is null or detached.
        if (!isTargetFragmentNotNullAndAttached()) {
            setTargetFragment(null, -1);
        }
    }

    /**
     * A null or empty userId is replaced by a fixed descriptive string before the call. The cast
     * requires the host activity to implement AuthorizationClientActivityInteraction, or a
     * ClassCastException is thrown.
     */
    public void performSignInAgain(String userId, boolean isFollowMe) {
        FragmentExtensions.safePopParentBackStack( this );
        ((AuthorizationClientActivityInteraction)getActivity()).signInAgain(
            ((userId == null) || (userId.isEmpty()) ? "signInAgain() from AsyncBackgroundTaskFragment" : userId),
                isFollowMe
        );
    }
}
