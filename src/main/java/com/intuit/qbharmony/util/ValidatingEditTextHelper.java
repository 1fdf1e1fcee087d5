/*
 * Ties validation feedback to an EditText. The constructor installs a text watcher whose every
 * edit removes the compound icons and hides the error view. displayFieldValidationStatus and
 * showErrorMessageIfFieldInvalid put the marks back when the current Validator rejects the text.
 * The display step acts only after displayEnabled has been set to true, and a null validator
 * counts as valid, so a fresh helper shows no marks.
 */
package com.intuit.qbharmony.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.intuit.qbharmony.R;

/**
 * Adds validation feedback to an EditText.
 */
public class ValidatingEditTextHelper {
    public final EditText editText;
    public Validator validator;
    public String formattedValue;
    public View errorView;
    /**
     * Cleared whenever the text changes.
     */
    public boolean textChanged;
    /**
     * False by default, which makes displayFieldValidationStatus do nothing until it is set.
     */
    public boolean displayEnabled;
    /**
     * The color used when a field is invalid.
     */
    public int errorTextColorResourceId = R.color.field_required_label_color;

    /**
     * Listeners are installed here, so any key listener already on the EditText is replaced at
     * once.
     */
    public ValidatingEditTextHelper(EditText editText) {
        this.editText = editText;
        attachListeners();
    }

    public View getErrorView() {
        return errorView;
    }

    /**
     * The view must be non-null, since it is hidden right away.
     */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
        errorView.setVisibility(View.GONE);
    }

    public void showValidation(boolean enabled) {

    }

    public String getFormattedValue() {
        // Never returns null; an unset value reads as an empty string.
        return formattedValue == null ? "" : formattedValue;
    }

    public void setFormattedValue(String value) {
        formattedValue = value;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public boolean isValid() {
        // Validates the live text on each call; with no validator every value, including empty
        // text, passes.
        return validator == null || validator.isValid(editText.getText().toString());
    }

    public void setErrorTextColorResourceId(int errorTextColorResourceId) {
        this.errorTextColorResourceId = errorTextColorResourceId;
    }

    /**
     * Marks the field with an error icon and color if the value isn't valid, and hides the error view.
     */
    public void displayFieldValidationStatus() {
        if (!displayEnabled) {
            return;
        }
        // Only the invalid case changes the field; a valid result leaves the current icon and
        // color as they are, and removing the icon is left to clearErrorIndicators from the text
        // watcher.
        if (!isValid()) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_mark, 0);
            // The color comes from the resource id, which defaults to the required-field label
            // color.
            editText.setTextColor(editText.getResources().getColor(errorTextColorResourceId));
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Displays an error message near the field only if the value isn't valid.
     */
    public void showErrorMessageIfFieldInvalid() {
        if (errorView != null) {
            if (!isValid()) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    public class ValidationTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textChanged = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including programmatic setText calls.
            clearErrorIndicators();
        }
    }

    public final void clearErrorIndicators() {
        // Removes all four compound drawables, not only the error icon.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Key listener that consumes no key events.
     */
    public class PassThroughKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int code, KeyEvent keyEvent) {
            return false;
        }
    }

    public final void attachListeners() {
        // Calling this again adds another text watcher, while the key listener replaces whatever
        // was set before.
        editText.addTextChangedListener(new ValidationTextWatcher());
        editText.setOnKeyListener(new PassThroughKeyListener());
    }
}
