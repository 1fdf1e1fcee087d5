package com.intuit.ems.iopm;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.util.ErrorMessage;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.HTTPPoster;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.ems.iopm.webservice.oauth2.LogoutListener;

/**
 * Base of the app's screens. It keeps the screen in front as currentContext (used for dialogs and
 * resources by code that has no activity of its own), and holds the shared dialogs, sign out and
 * the helpers for mail, the store and Play services.
 */
public class BaseIOPMActivity extends AppCompatActivity {

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 200;

    /**
     * The activity most recently created or resumed.
     */
    public static BaseIOPMActivity currentContext;

    /**
     * Set once the session-expired message is up, so parallel failing calls show it only once.
     * Reset on each sign in.
     */
    public static boolean signInMsgShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
        handleScreenCapturing();
    }

    @Override
    public void onResume() {
        super.onResume();
        currentContext = this;
        handleScreenCapturing();
    }

    /**
     * Screens may be captured only when the info screen's switch allows it.
     */
    public void handleScreenCapturing() {
        if (PaydayUtil.isScreenCaptureEnabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Ends the session: the open company, the server session and its cookies, the IAM sign in and
     * the chosen flavor. Unless the caller is the sign-in screen itself (stayOnLoginScreen), the
     * app goes back to the sign-in screen with the task cleared.
     */
    public void logout(boolean stayOnLoginScreen) {
        final boolean hasCompany = !PayrollModel.isNull() && PayrollModel.instance().getCompModel() != null;
        final boolean wasIAM = LoginManager.isIAM;
        if (hasCompany) {
            AnalyticsDelegator.getInstance().trackUserEvent(AnalyticsAppHelper.EVENT_SIGNOUT,
                    AnalyticsAppHelper.AREA_LOGOUT, "MainApp", AnalyticsAppHelper.VIEW_COMPANY_MENU);
            PayrollModel.instance().setCompModel(null);
            PayrollModel.instance().setRealmBoundInSession(false);
        }
        if (hasCompany || wasIAM) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (hasCompany) {
                        try {
                            MobileManagerProxy.instance().logout();
                        } catch (WebserviceException e) {
                            // The session is dropped locally whatever the server answers
                        }
                        HTTPPoster.clearCookies();
                    }
                    if (wasIAM) {
                        // Reset only after the logout call, which goes to the IAM server
                        LoginManager.isIAM = false;
                        LoginManager.getInstance().logout(new LogoutListener() {
                            @Override
                            public void onLogoutSuccess() {
                            }

                            @Override
                            public void onLogoutFailure(Exception e) {
                                AnalyticsDelegator.getInstance().trackScreenView(
                                        AnalyticsAppHelper.VIEW_ALERT_SIGNOUT_ERROR, AnalyticsAppHelper.AREA_LOGOUT, "MainApp");
                            }
                        });
                    }
                }
            }).start();
        }
        IOPMFlavorBuilder.destroy();

        if (!stayOnLoginScreen && !(this instanceof LoginSelectionActivity)) {
            Intent intent = new Intent(this, LoginSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the error on the screen in front. A session that has expired gets a single sign-in
     * message whose button signs out.
     */
    public void showErrorDialog(Exception e) {
        showErrorDialog(e, null);
    }

    /**
     * As showErrorDialog(Exception), with onOk run when the user closes the message.
     */
    public void showErrorDialog(final Exception e, final DialogInterface.OnClickListener onOk) {
        final BaseIOPMActivity activity = currentContext != null ? currentContext : this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showErrorOnScreen(e, onOk);
            }
        });
    }

    public final void showErrorOnScreen(Exception e, DialogInterface.OnClickListener onOk) {
        if (isFinishing()) {
            return;
        }
        String title = getString(R.string.oops);
        String message = e.getMessage();
        if (e instanceof WebserviceException) {
            WebserviceException wse = (WebserviceException) e;
            if (wse.isConnectivityFailed) {
                title = getString(R.string.unable_to_reach_server_error);
                message = getString(R.string.unable_to_reach_server_error_message);
            } else if (wse.isSchedMtce) {
                title = getString(R.string.payroll_system_updating_error);
                message = getString(R.string.payroll_system_updating_error_message);
            } else if (wse.isHtmlError) {
                message = getString(R.string.lastRequestError);
            } else if (wse.isCacheModeError) {
                title = getString(R.string.cache_mode_bottom_sheet_title);
                message = getString(R.string.cache_mode_bottom_sheet_message);
            } else if (wse.isWebServiceFault && wse.fault != null) {
                if (wse.fault.webException != null && wse.fault.webException.message != null) {
                    message = wse.fault.webException.message;
                } else {
                    title = wse.fault.faultcode;
                    message = wse.fault.faultstring;
                }
            }
            if (wse.isSessionExpired() || (message != null && message.contains(getString(R.string.signInMsg)))) {
                showSignInAgain(message);
                return;
            }
        }
        if (message == null) {
            message = getString(R.string.lastRequestError);
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNeutralButton(getString(android.R.string.ok), onOk);
        dialog.show();
    }

    public final void showSignInAgain(String message) {
        if (signInMsgShown) {
            return;
        }
        signInMsgShown = true;
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                logout(false);
            }
        });
        dialog.show();
    }

    public void showAlertBox(String message) {
        showAlertBox(null, message);
    }

    public void showAlertBox(String title, String message) {
        showAlertBox(title, message, getString(android.R.string.ok));
    }

    public void showAlertBox(String title, String message, String buttonText) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNeutralButton(buttonText, null);
        dialog.show();
    }

    public void showWarning(String title, String message) {
        showAlertBox(title, message);
    }

    public void showWarning(String title, String message, String buttonText) {
        showAlertBox(title, message, buttonText);
    }

    public void showInfoDialog(String message) {
        showAlertBox(message);
    }

    /**
     * Shows a one-button message. The message may hold format placeholders filled from
     * formatArgs; with no button text the button reads OK.
     */
    public void showPopupWindow(String message) {
        showPopupWindow(message, null, null);
    }

    public void showPopupWindow(String message, String title, String buttonText, String... formatArgs) {
        String text = formatArgs.length > 0 ? String.format(message, (Object[]) formatArgs) : message;
        showAlertBox(title, text, buttonText != null ? buttonText : getString(android.R.string.ok));
    }

    /**
     * A failed payroll call whose error code has a message in the flavor's message XML shows that
     * message instead of the server's text.
     */
    public void formatPaycheckErrorMessage(WebserviceException e) {
        if (e.fault != null && e.fault.webException != null && e.fault.webException.code != null) {
            ErrorMessage errorMessage = MessageDialog.findMessage(this, e.fault.webException.code);
            if (errorMessage != null && errorMessage.getErrorText() != null) {
                e.fault.webException.message = errorMessage.getErrorText();
            }
        }
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Push needs Google Play services. When they are missing or out of date and the user can fix
     * it, Google's dialog is shown; its result comes back with PLAY_SERVICES_RESOLUTION_REQUEST.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                Dialog dialog = availability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                if (dialog != null) {
                    dialog.show();
                }
            }
            return false;
        }
        return true;
    }

    public void sendEmail(String body, String subject, String toAddress) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showErrorDialog(new Exception(getString(R.string.noEmailClients)));
        }
    }

    /**
     * Opens the store page of the app with package name appId, in the store app or else in a
     * browser. Returns false when nothing can open it.
     */
    public boolean gotoMarket(String appId) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                return true;
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
    }

    /**
     * Tells the user that an app of the given kind (for example "browser") is needed, with the
     * message named messageKey, and offers to search the store for one.
     */
    public void showAppInstallPopup(final String appKind, String messageKey) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setNegativeButton(getString(android.R.string.cancel), null);
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + appKind)));
                } catch (ActivityNotFoundException e) {
                    showErrorDialog(new Exception(getString(R.string.no_app_available_to_download_msg)));
                }
            }
        });
        dialog.showError(messageKey);
    }
}
