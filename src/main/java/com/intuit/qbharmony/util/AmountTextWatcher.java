package com.intuit.qbharmony.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * {@link TextWatcher} that formats amount
 */
public class AmountTextWatcher implements TextWatcher {

    /**
     * Interface for receiving notifications when amount changes
     */
    public static interface Listener {
        /**
         * Notifies registered listener that amount has changed
         *
         * @param amount new amount
         */
        public void onAmountChanged (long amount);
    }

    /**
     * Range of the text inserted by the latest change, recorded in onTextChanged.
     */
    public int selectionStart;
    public int selectionCount;
    public boolean updating;
    public long maxAmount = 0;
    public Listener listener;

    @Override
    public void afterTextChanged(Editable s) {
        // clear() and append() below call this watcher again; the flag makes those calls return at
        // once.
        if (updating) return;
        updating = true;

        // Text inserted before the end is moved to the end, so a typed digit always enters as the
        // rightmost (cents) digit.
        if (selectionStart + selectionCount < s.length()) {
            CharSequence select = s.subSequence(selectionStart, selectionStart + selectionCount);
            s.delete(selectionStart, selectionStart + selectionCount);
            s.append(select);
        }

        long value = Utils.textToLong(s);
        if (maxAmount > 0 && value > maxAmount) value = maxAmount;
        // The value is in cents, so 12345 is shown as $123.45.
        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(value /100d);
        s.clear();
        s.append(formatted);
        // The flag is cleared before notifying, so edits made by the listener are formatted again.
        updating = false;

        if (listener != null) listener.onAmountChanged(value);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*no-op*/ }

    public long getMaxAmount() {
        return maxAmount;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (updating) return;
        selectionStart = start;
        selectionCount = count;
    }

    public void setChangeListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets maximum amount
     * A larger amount is truncated to this value; 0 or less means no limit.
     * @param maxAmount maximum value
     */
    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }
}
