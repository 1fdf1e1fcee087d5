/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * One progress dialog shared by the SDK's screens while a server call runs. Main thread only.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.app.ProgressDialog;
import android.content.Context;

public final class ShowProgressDialog {

    private static final ShowProgressDialog instance = new ShowProgressDialog();

    private Context context = null;
    private ProgressDialog dialog = null;

    private ShowProgressDialog() {
    }

    public static ShowProgressDialog getInstance() {
        return instance;
    }

    /** The context later dialogs are shown in; a dialog still showing is closed. */
    public void setContext(Context context) {
        dismiss();
        this.context = context;
    }

    public void show() {
        if (context == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
