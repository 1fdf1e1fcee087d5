/*
 * A bottom sheet dialog fragment whose content view, cancel notice and sheet state changes all go
 * through a listener object. newInstance stores the starting state in the fragment arguments, and
 * onCreateDialog reads it back. setupDialog, which DialogFragment calls after creating the dialog,
 * inserts the listener's view and captures the sheet's BottomSheetBehavior. The show listener then
 * applies the stored state, and hiding the sheet dismisses the fragment. The listener must be set
 * before the dialog is built, since setupDialog reads it only then; it is a plain field and is not
 * kept when the fragment is recreated.
 */
package com.intuit.qbharmony.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.intuit.qbharmony.R;
import com.intuit.qbharmony.util.Utils;

/**
 * This class extends the BottomSheetDialogFragement and adds the ability to handle the widget state change like
 * cancel, and default state, full up or hidden.
 */
public class BottomSheetDialogFragmentWidget extends BottomSheetDialogFragment{

    /**
     * Resource holding the dialog width used on tablets.
     */
    public static final int bottomSheetWidth = R.integer.bottom_sheet_width;
    /**
     * Null until setupDialog finds a BottomSheetBehavior on the content's parent; the show
     * listener skips setting the state while it is null.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public int defaultState = BottomSheetBehavior.STATE_HIDDEN;
    public BottomSheetDialogFragmentWidgetListener widgetListener = null;
    public static BottomSheetDialogFragmentWidget newInstance(int defaultState) {
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, unlike plain fields, which is why onCreateDialog
        // reads the state from here.
        args.putInt("bottom_dialog_default_state", defaultState);
        BottomSheetDialogFragmentWidget fragment = new BottomSheetDialogFragmentWidget();
        fragment.setArguments(args);
        return fragment;
    }

    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View view, int i) {
            // A hidden sheet dismisses the fragment, and the listener is still told about the
            // hidden state afterwards.
            if (i == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
            if (widgetListener != null) {
                widgetListener.onStateChanged(i);
            }
        }

        @Override
        public void onSlide(View view, float v) {

        }
    };

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog, by back press or an outside touch, is forwarded after the
        // superclass has handled it.
        super.onCancel(dialogInterface);
        if (widgetListener != null) {
            widgetListener.onDialogCancelled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requires arguments such as those set by newInstance; a missing key falls back to
        // STATE_HIDDEN.
        defaultState = getArguments().getInt("bottom_dialog_default_state", BottomSheetBehavior.STATE_HIDDEN);

        // Add listener to Adjust the State of Bottom Sheet Behaviour
        dialog.setOnShowListener(dialogInterface -> {
            // The state is applied when the dialog is shown, after setupDialog has had its chance
            // to capture the behavior.
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(defaultState);
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
       super.onResume();
       // On tablets the window width comes from the integer resource, which setLayout treats as
       // pixels, and the dialog is anchored to the bottom; on other devices the window is left
       // unchanged.
       if (Utils.isTablet(getActivity())) {
           Window window = getDialog().getWindow();
           window.setLayout(getResources().getInteger(bottomSheetWidth), WindowManager.LayoutParams.WRAP_CONTENT);
           window.setGravity(Gravity.BOTTOM);
       }
    }

    public void setUpWidgetListener(BottomSheetDialogFragmentWidgetListener widgetListener) {
        this.widgetListener  = widgetListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        if (widgetListener != null) {
            // The view is requested only here, so a listener set after the dialog was built never
            // supplies content.
            View contentView = widgetListener.getDialogView();
            if (contentView != null) {
                dialog.setContentView(contentView);

                // setContentView places the view inside the sheet container, whose
                // CoordinatorLayout layout params carry the BottomSheetBehavior; any other parent
                // leaves bottomSheetBehavior null.
                ViewGroup.LayoutParams params = ((View) contentView.getParent()).getLayoutParams();
                //Get bottom sheet behaviour of the contentview
                if (params instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) params;
                    CoordinatorLayout.Behavior behavior = coordinatorLayoutParams.getBehavior();
                    if (behavior != null && behavior instanceof BottomSheetBehavior) {
                        bottomSheetBehavior = (BottomSheetBehavior) behavior;
                        //Register callback to dismiss when hidden and to forward state changes
                        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                    }
                }
            }
        }
    }

    /**
     * Supplies the sheet content and receives cancel and state-change events; the state values are
     * BottomSheetBehavior STATE_ constants.
     */
    public interface BottomSheetDialogFragmentWidgetListener {
        View getDialogView();
        void onDialogCancelled();
        void onStateChanged(int i);
    }
}
