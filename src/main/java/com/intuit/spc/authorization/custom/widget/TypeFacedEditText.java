/*
 * Text input field that can take its font from an asset path set in layout attributes, and that
 * tells a listener when its text changed by the time focus leaves. onTextChanged stores the latest
 * text and raises a change flag, setText raises a second flag marking a programmatic change, and
 * autofill marks the value as autofilled. onFocusChanged reads these flags on focus loss, calls
 * the listener with the stored text and autofill state, then resets them.
 */
package com.intuit.spc.authorization.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.autofill.AutofillValue;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.intuit.iip.common.util.CommonUtil;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.Logger;

/**
 * Custom Edit text to support loading a custom font from assets
 *
 */
public class TypeFacedEditText extends TextInputEditText {
    public interface OnFocusOutTextChangedListener {
        void onFocusOutTextChanged(final EditText editText, final CharSequence text, final boolean autofilled);
    }
    public OnFocusOutTextChangedListener focusOutListener = null;
    public CharSequence lastChangedText = null;
    public boolean textChangedByUser = false;
    /**
     * Cleared only after a focus-out report, so a programmatic set survives focus gains that
     * report nothing.
     */
    public boolean textChangedViaSetText = false;
    public boolean autofilled = false;

    public TypeFacedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview the font lookup is skipped and the default typeface stays.
        if (isInEditMode()) {
            return;
        }

        // Look up the font asset path given in the layout attributes.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AuthTypefacedTextView);
        final String typefaceAssetPath = a.getString(R.styleable.AuthTypefacedTextView_authtypeface);
        a.recycle();

        // A missing or blank path keeps the default typeface; a font that fails to load is logged
        // and also keeps it.
        if (typefaceAssetPath != null && typefaceAssetPath.trim().length() > 0) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
                setTypeface(tf);
            } catch (Exception e) {
                Logger.getInstance().logError("There was an error attempting apply the font, "+ typefaceAssetPath +", to the " + this.getClass().getName() + ".  Is it in the right place?");
                if(Logger.getInstance().isLoggingEnabled()) e.printStackTrace();

            }
        }
    }

    @Override
    public void autofill(AutofillValue value) {
        super.autofill(value);
        autofilled = true;
    }

    public boolean hasText() {
        return getText() != null
            ? CommonUtil.INSTANCE.notNullOrEmpty(getText().toString())
            : false;
    }

    public boolean isTextChangedByUser() {
        // Because super.setText reports through onTextChanged, a programmatic set raises both
        // flags, so the setText flag has to be excluded here.
        return textChangedByUser && !textChangedViaSetText;
    }

    public boolean isTextChangedViaSetText() {
        return textChangedViaSetText;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (!focused && (textChangedByUser || textChangedViaSetText)) {
            if (focusOutListener != null) {
                focusOutListener.onFocusOutTextChanged(TypeFacedEditText.this, lastChangedText, autofilled);
            }
            textChangedViaSetText = false;
        }

        // Reset on every focus change, gained or lost, so only edits and autofill from one focus
        // period are reported.
        autofilled = false;
        textChangedByUser = false;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        lastChangedText = text;
        textChangedByUser = true;
    }

    public void setOnFocusOutTextChangedListener(OnFocusOutTextChangedListener listener) {
        focusOutListener = listener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        textChangedViaSetText = true;
        super.setText(text, type);
    }
}
