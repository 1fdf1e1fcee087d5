package com.intuit.qbharmony.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intuit.qbharmony.R;

/**
 * PickerPreference is very similar to ListPreference, but shows the entries in a NumberPicker
 * with an optional unit string displayed to the right of the picker.
 */
public class PickerPreference extends DialogPreference {
	// our array of entries
	public CharSequence[] entries;

	// and the current value
	public String value;
	public String unit;
	public String emptyValue;

	public NumberPicker picker;
	public TextView unitView;


	/**
	 * This baby can just be instantiated...
	 * @param context to get the resources
	 */
	public PickerPreference (Context context) {
		this(context, null);
	}

	/**
	 * This baby will be instantiated from XML
	 * @param context to get the resources
	 * @param attrs to pick apart to set current values of emptyValue, entries and unit
	 */
	public PickerPreference (Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PickerPreference, 0, 0);

		try {
			entries = a.getTextArray(R.styleable.PickerPreference_entries);
			unit 	= a.getString(R.styleable.PickerPreference_unit);
			emptyValue = a.getString(R.styleable.PickerPreference_emptyValue);
		}
		finally {
			// Recycled in finally so the TypedArray is returned even if reading an attribute
			// throws.
			a.recycle();
		}
	}

	/**
	 * Sets the entries from an array resource.
	 * @param resId		The id of the resource of entries
	 */
	public void setEntries(int resId) {
		setEntries(getContext().getResources().getTextArray(resId));
	}

	/**
	 * Setter for the list of strings shown in the picker.
	 * @param entries to show in the list
	 */
	public void setEntries (CharSequence[] entries) {
		this.entries = entries;
	}

	/**
	 * Getter for the current displayed entries
	 * @return current displayed entries
	 */
	public CharSequence[] getEntries () {
		return(entries);
	}

	/**
	 * Setter for the postfix unit string
	 * @param unit to post in unit area
	 */
	public void setUnitValue (String unit) {
		this.unit = unit;
	}

	/**
	 * Getter for the unit string
	 * @return the unit string being used
	 */
	public String getUnitValue () {
		return(unit);
	}

	/**
	 * Setter for the picked value
	 * @param value to set
	 */
	public void setValue (String value) {
		this.value = value;

		// Every setValue writes through to storage when the preference is persistent.
		persistString(value);
	}

	/**
	 * Getter for the picked value
	 * @return picked value
	 */
	public String getValue () {
		return(value);
	}

	/**
	 * Scan for the value in the list. If none found return zero.
	 * @return current value as a list index
	 */
	public int getValueIndex () {
		// Falls back to index 0 (the first entry) when entries or value is null or nothing
		// matches.
		int index = 0;

		if ((entries != null) && (value != null)) {
			for (int i = 0; i < entries.length; ++i) {
				if (entries[i].equals(value)) {
					index = i;
					break;
				}
			}
		}

		return(index);
	}

	/**
	 * Setter for the picked value is provided via the index into the list
	 * @param valueIndex to set (index into list)
	 */
	public void setValueIndex (int valueIndex) {
		if (entries != null) {
			// valueIndex must be within 0..entries.length-1, or the array access throws.
			setValue(entries[valueIndex].toString());
		}
	}

	@Override
	public void onBindDialogView (View v) {
		super.onBindDialogView(v);

		if (entries == null) {
			throw (new IllegalStateException("PickerPreference requires an entries array."));
		}

		// The range is set before the value and displayed values, so the index fits. With 3
		// entries the range is 0..2. setDisplayedValues needs at least max-min+1 strings, and nums
		// has exactly that many.
		picker.setMinValue(0);
		picker.setMaxValue(entries.length - 1);
		picker.setValue(getValueIndex());
		String[] nums = new String[entries.length];
		for(int i=0; i<nums.length; i++){
			// Empty entries are only displayed as emptyValue, or blank. The stored value stays the
			// empty entry.
			if (entries[i].length() > 0) {
				nums[i] = entries[i].toString();
			} else {
				nums[i] = emptyValue != null ? emptyValue : "";
			}
		}
		picker.setDisplayedValues(nums);
		unitView.setText(unit);
	}



	@Override
	public View onCreateDialogView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		picker = new NumberPicker(getContext());
		picker.setLayoutParams(params);
		// android:id="@android:id/content"
		picker.setId(android.R.id.content);
		// Blocking descendant focus keeps the picker's inner text field from taking focus and
		// opening the keyboard.
		picker.setDescendantFocusability(NumberPicker
				.FOCUS_BLOCK_DESCENDANTS);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		params.addRule(RelativeLayout.RIGHT_OF, android.R.id.content);
		params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.form_space_medium), 0, 0, 0);
		unitView = new TextView(getContext());
		unitView.setLayoutParams(params);

		RelativeLayout relative = new RelativeLayout(getContext());
		relative.addView(picker);
		relative.addView(unitView);
		return relative;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// if they closed it with the positive button (pick) then update the current value)
		if (positiveResult && (entries != null)) {
			// The picker value is an index into entries because the range starts at 0.
			setValue(entries[picker.getValue()].toString());
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return(a.getString(index));
	}

	@Override
	public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When not restoring, defaultValue must be non-null. A missing persisted value reads as
		// "".
		setValue(restoreValue ? getPersistedString("") : defaultValue.toString());
	}

	@Override
	public Parcelable onSaveInstanceState () {
		final Parcelable superState = super.onSaveInstanceState();

		// no need to save immediate value...if it is persistent...
		if (isPersistent()) {
			return (superState);
		}

		final SavedState myState = new SavedState(superState);
		myState.value = getValue();

		return (myState);
	}

	@Override
	public void onRestoreInstanceState (Parcelable state) {
		// State saved without SavedState belongs entirely to the superclass.
		if (!(state instanceof SavedState)) {
			// didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState)state;
		super.onRestoreInstanceState(myState.getSuperState());

		setValue(myState.value);
	}

	//***************************************************************************************************************************

	// saved instance state class used to keep our current value if we get bounced
	public static class SavedState extends Preference.BaseSavedState {
		public String value;

		public SavedState (Parcel source) {
			super(source);

			// Reads in the same order writeToParcel writes: superclass fields first, then value.
			value = source.readString();
		}

		@Override
		public void writeToParcel (Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			dest.writeString(value);
		}

		public SavedState (Parcelable superState) {
			super(superState);
		}

	    @SuppressWarnings("unused")
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
	        public SavedState createFromParcel (Parcel in) {
	            return(new SavedState(in));
	        }

	        public SavedState[] newArray (int size) {
	            return(new SavedState[size]);
	        }
	    };
	}
}
