/*
 * Runs a sign-out in the background and reports when it ends. The fragment is retained, and
 * onCreate starts the sign-out on the app's default authorization client, passing itself as the
 * completion handler. When the client calls onSignOutCompleted, the fragment dismisses the
 * progress dialog and broadcasts a "sign_out" metrics event. It then sends a local
 * ACTION_SIGN_OUT_COMPLETED broadcast so the hosting activity can react. The progress dialog is
 * shown and dismissed through one shared fragment tag.
 */
package com.intuit.spc.authorization.ui.signout;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.AuthorizationClientIntegration;
import com.intuit.spc.authorization.analytics.MetricsAttributeName;
import com.intuit.spc.authorization.analytics.MetricsEventBroadcaster;
import com.intuit.spc.authorization.handshake.SignOutCompletionHandler;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.ui.common.ProgressDialogFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SignOutAsyncBackgroundTaskFragment extends Fragment implements SignOutCompletionHandler {
    public static final String ARG_SIGNOUT_CAUSE = "ARG_SIGNOUT_CAUSE";

    /***
     * Enum class designed to be an argument type for Bundle
     */
    public enum SignoutCause {
        /**
         * The text passed to each constant is what toString returns, and that text is what
         * onSignOutCompleted records as EVENT_CAUSE.
         */
        API_CALL("App called API"),
        APP_PIN_FAILURE("App PIN Unlock Failed"),
        APP_FINGERPRINT_FAILURE("App Fingerprint Unlock Failed"),
        APP_SCREEN_LOCK_FAILURE("App Screen Unlock Failed");

        private final String text;
        SignoutCause(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    };


    /**
     * The Application must implement AuthorizationClientIntegration; otherwise this throws
     * ClassCastException naming the application class.
     */
    public final AuthorizationClient getAuthorizationClient(FragmentActivity fragmentActivity) {

        if (fragmentActivity.getApplication() instanceof AuthorizationClientIntegration) {

            return ((AuthorizationClientIntegration)getActivity().getApplication()).getDefaultAuthorizationClient();

        } else {

            throw new ClassCastException(getActivity().getApplication().getClass().getName() +
                    " must implement " + AuthorizationClientIntegration.class.getName() +
                    " in order to use this built-in fragment.");

        }

    }

    /**
     * Override this to dismiss your custom progress dialog.
     */
    public void dismissProgressDialog () {

        try {

            // Uses the same tag as displayProgressDialog; if no dialog was shown, the lookup
            // yields null and dismiss throws, which the catch turns into a logged warning.
            ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getParentFragmentManager().findFragmentByTag("SignOutAsyncBackgroundTaskProgressDialog");
            progressDialogFragment.dismiss();
        } catch (Exception e) {

            Logger.getInstance().logWarn("Exception in SignOutAsyncBackgroundTaskFragment$dismissProgressDialog()" + e.toString());

        }

    }

    /**
     * Override this to display your custom progress dialog.
     *
     * @param messageStringResourceId Message to display in the progress dialog.
     */
    public void displayProgressDialog (@StringRes int messageStringResourceId) {

        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.Companion.newInstance(-1, messageStringResourceId);
        // Makes this fragment the dialog's target fragment.
        progressDialogFragment.setTargetFragment(this, 0);
        progressDialogFragment.show(getParentFragmentManager(), "SignOutAsyncBackgroundTaskProgressDialog");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retaining the instance keeps this fragment alive across configuration changes, so the
        // pending sign-out callback reaches the same object.
        this.setRetainInstance(true);

        FragmentActivity fragmentActivity = getActivity();
        // Without an attached activity there is no application to get the client from, so no
        // sign-out starts.
        if (fragmentActivity == null) {

            return;

        }

        // Passes this fragment as the handler; the client reports back through onSignOutCompleted.
        getAuthorizationClient(fragmentActivity)._signOutAsyncInternal(this);

    }

    @Override
    public void onSignOutCompleted(Throwable result) {
        FragmentActivity fragmentActivity = getActivity();
        // If the fragment has been detached by callback time, nothing is dismissed, recorded or
        // broadcast.
        if (fragmentActivity == null) {
            return;
        }

        dismissProgressDialog();

        Map<MetricsAttributeName, String> metricsMap = new HashMap<>();
        metricsMap.put(MetricsAttributeName.EVENT_CATEGORY, "api");
        // A status code is added only for network failures; a null result fails instanceof, so a
        // successful sign-out carries no status code.
        if (result instanceof NetworkCommunicationException) {
            metricsMap.put(MetricsAttributeName.SERVER_STATUS_CODE, Integer.toString(((NetworkCommunicationException)result).getHttpStatusCode()));
        }
        if (getArguments() != null) {
            Serializable cause = getArguments().getSerializable(ARG_SIGNOUT_CAUSE);
            // When the arguments exist but hold no cause, EVENT_CAUSE is still put, with a null
            // value.
            metricsMap.put(MetricsAttributeName.EVENT_CAUSE, cause == null ? null : cause.toString());
        }
        MetricsEventBroadcaster.broadcastEvent("sign_out", metricsMap, getAuthorizationClient(fragmentActivity).getOfferingId());

        // signal to Activity that sign out is complete
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_SIGN_OUT_COMPLETED"));
    }
}
