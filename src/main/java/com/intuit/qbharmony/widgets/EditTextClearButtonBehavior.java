/*
 * Adds a tap-to-clear icon to one EditText at a time. attach sizes the clear drawable from the
 * text size and installs a touch listener that clears the text when the icon area is released. It
 * also adds a text watcher and, optionally, a focus listener, and both call refreshClearButton.
 * refreshClearButton shows the icon in the right compound slot only while the field has focus and
 * the EmptyTextDelegate reports the text as not empty; NumericEmptyTextDelegate, for example,
 * treats "0.00" as empty. attach must run before refreshClearButton, which reads the editText
 * field.
 */
package com.intuit.qbharmony.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.qbharmony.R;

/**
 * Attachable behavior for an EditText that displays an "X" that can be clicked to clear the
 * EditText.
 */
public class EditTextClearButtonBehavior {
    public EditText editText;
    public EmptyTextDelegate emptyTextDelegate;
    public final Drawable clearDrawable;
    /**
     * Stateless and shared by every instance; also the fallback when a null delegate is set.
     */
    public static final EmptyTextDelegate defaultDelegate  = new DefaultEmptyTextDelegate();

    public EditTextClearButtonBehavior(Context context) {
        clearDrawable = context.getResources().getDrawable(R.drawable.btn_clear);
        // SRC_ATOP tints the icon's opaque pixels with the ghost-text color while keeping its
        // shape.
        clearDrawable.setColorFilter(context.getResources().getColor(R.color.harmony_ghost_text_color), PorterDuff.Mode.SRC_ATOP);
        emptyTextDelegate = defaultDelegate;
    }

    public void attach(EditText editText) {
        attach(editText, true);
    }

    /**
     * If the clear icon is enabled and needs to be hidden, or alternately is not enabled
     * and needs to be displayed, this method will do it.
     */
    public void refreshClearButton() {
        Drawable[] drawables = editText.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right slot;
        // the icon is added or removed only when its presence has to change.
        if (!emptyTextDelegate.isEmpty(editText.getText()) && editText.isFocused()) {
            if (drawables[2] == null) {
                // Right-aligned text gets compact padding between the text and the icon; other
                // alignments get none.
                editText.setCompoundDrawablePadding((editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? editText.getResources().getDimensionPixelSize(R.dimen.form_space_compact) : 0);
                // setCompoundDrawables uses the bounds set in attach rather than the drawable's
                // intrinsic size.
                editText.setCompoundDrawables(null, null, clearDrawable, null);
            }
        } else {
            if (drawables[2] != null) {
                // All four slots are cleared, so drawables placed in the other slots are removed
                // too.
                editText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public void setEmptyTextDelegate(EmptyTextDelegate emptyTextDelegate) {
        this.emptyTextDelegate = emptyTextDelegate == null ? defaultDelegate : emptyTextDelegate;
    }

    /**
     * Called to attach the behavior to an EditText
     *
     * @param editText  the EditText this behavior is for
     * @param hookFocus whether the focus of the EditText should be hooked to show/hide
     */
    public void attach(EditText editText, boolean hookFocus) {
        this.editText = editText;
        float density = editText.getResources().getDisplayMetrics().density;
        // the height of the text plus a pixel on top and bottom, at most 24dp
        int clearDrawableSize = Math.min((int) (editText.getTextSize() + 2.0f * density), (int) (density * 24.0f));
        clearDrawable.setBounds(0, 0, clearDrawableSize, clearDrawableSize);
        // Replaces any touch listener already set on the EditText.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reads the field at touch time, so it follows the most recently attached
                // EditText.
                EditText editText = EditTextClearButtonBehavior.this.editText;
                Drawable[] drawables = editText.getCompoundDrawables();
                if (drawables[2] == null) {
                    return false;
                }
                Rect rc = drawables[2].getBounds();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // The hit box is the icon's width just inside the right padding, across the full
                // padded height; for a width of 300, right padding of 16 and a 48px icon, x must
                // lie between 236 and 284.
                int minx = editText.getWidth() - rc.width() - editText.getPaddingRight();
                int maxx = editText.getWidth() - editText.getPaddingRight();
                int miny = editText.getPaddingTop();
                int maxy = editText.getHeight() - editText.getPaddingBottom();
                if (x >= minx && x <= maxx && y >= miny && y <= maxy) {
                    // Every event inside the box is consumed, so the down event is claimed and the
                    // up event arrives here; only the up clears the text, and the watcher then
                    // hides the icon. Touches elsewhere return false and reach the EditText's own
                    // handling.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        editText.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, including the clear in the touch listener, re-evaluates the icon.
                refreshClearButton();
            }
        });
        // Without the focus hook the icon updates only on text edits, so it can stay visible after
        // focus moves away.
        if (hookFocus) {
            InstrumentationCallbacks.setOnFocusChangeListenerCalled(editText, new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    refreshClearButton();
                }
            });
        }
    };

    public interface EmptyTextDelegate {
        boolean isEmpty(CharSequence charSequence);
    }

    public static class DefaultEmptyTextDelegate implements EmptyTextDelegate {
        @Override
        public boolean isEmpty(CharSequence charSequence) {
            return TextUtils.isEmpty(charSequence);
        }
    }

    public static class NumericEmptyTextDelegate implements EmptyTextDelegate {
        @Override
        public boolean isEmpty(CharSequence charSequence) {
            // Null or empty text counts as empty; otherwise any digit from 1 to 9 makes the text
            // non-empty, so "0.00" and "$0" are empty but "0.05" is not.
            if (TextUtils.isEmpty(charSequence)) {
                return true;
            }
            for (int i = 0; i < charSequence.length(); ++i) {
                char ch = charSequence.charAt(i);
                if (ch >= '1' && ch <= '9') {
                    return false;
                }
            }
            return true;
        }
    }
}
