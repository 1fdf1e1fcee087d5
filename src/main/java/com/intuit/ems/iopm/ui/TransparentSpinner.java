/*
 * Builds and shows, in one call, a title-less dialog with a transparent window background. It
 * holds a centred progress bar and, for a non-empty message, a text line under it, and the shown
 * dialog is returned so the caller can dismiss it later.
 */
package com.intuit.ems.iopm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A busy spinner over the screen with no dialog frame, and an optional message under it.
 */
public class TransparentSpinner extends Dialog {

    public TransparentSpinner(Context context) {
        super(context);
    }

    public static TransparentSpinner show(Context context, CharSequence message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        TransparentSpinner spinner = new TransparentSpinner(context);
        // Requested before setContentView, since window features cannot be added once content is
        // set.
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        spinner.setContentView(layout);
        spinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cancels the dialog only when cancelable is true, and cancelListener runs
        // only on such a cancel, not on dismiss.
        spinner.setCancelable(cancelable);
        spinner.setOnCancelListener(cancelListener);
        spinner.show();
        return spinner;
    }
}
