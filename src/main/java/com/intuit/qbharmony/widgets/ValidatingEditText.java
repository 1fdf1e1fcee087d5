/*
 * An AppCompatEditText that handles validation, formatted values and error display through a
 * ValidatingEditTextHelper built around this view. Each public method here forwards its call
 * unchanged to that helper, so the behavior and state live in the helper.
 */
package com.intuit.qbharmony.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.intuit.qbharmony.util.ValidatingEditTextHelper;
import com.intuit.qbharmony.util.Validator;

public class ValidatingEditText extends AppCompatEditText {

	/**
	 * Created once with this view and never replaced, so the validator and error view set below
	 * stay with the same helper for the view's lifetime.
	 */
	public final ValidatingEditTextHelper validationHelper = new ValidatingEditTextHelper(this);

	public ValidatingEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public View getErrorView() {
		return validationHelper.getErrorView();
	}

	public String getFormattedValue() {
		return validationHelper.getFormattedValue();
	}

	public boolean isValid() {
		return validationHelper.isValid();
	}

	/**
	 * The id is passed to the helper's error text color setter.
	 */
	public void setErrorTextResourceId(final int colorId) {
		validationHelper.setErrorTextColorResourceId(colorId);
	}

	/**
	 * Set the view that displays the validation error for this {@link ValidatingEditText}.
	 *
	 * @param errorView an error view to use for display
	 */
	public void setErrorView(final View errorView) {
		validationHelper.setErrorView(errorView);
	}

	public void setFormattedValue(final String value) {
		validationHelper.setFormattedValue(value);
	}

	public void setValidator(final Validator validator) {
		validationHelper.setValidator(validator);
	}

	/**
	 * Forwards to displayFieldValidationStatus on the helper.
	 */
	public void showExclamationPointIfFieldInvalid() {
		validationHelper.displayFieldValidationStatus();
	}

	public void showValidation(final boolean showValidation) {
		validationHelper.showValidation(showValidation);
	}
}
