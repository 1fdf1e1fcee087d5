package com.intuit.qbharmony.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rewrites entered text as a plain integer quantity, capped at maxQty when that is above 0.
 */
public class QuantityTextWatcher implements TextWatcher {

    /**
     * Interface for receiving notifications when quantity changes
     */
    public static interface Listener {
        /**
         * Notifies registered listener that quantity has changed
         *
         * @param qty new quantity
         */
        public void onQuantityChanged(int qty);

    }

    public boolean updating;
    public int maxQty = 0;
    public Listener listener;

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;

        long raw = Utils.textToLong(s);
        // The cap is applied before narrowing to int; values outside the int range are clamped.
        if (maxQty > 0 && raw > maxQty) raw = maxQty;
        int value = (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, raw));

        String formatted = Integer.toString(value);
        // clear() and append() call this watcher again; the flag makes those calls return at once.
        updating = true;
        s.clear();
        s.append(formatted);
        updating = false;

        // The listener is called after the flag is cleared, so edits it makes are formatted again.
        if (listener != null) listener.onQuantityChanged(value);
    }

    public int getMaxQty() {
        return maxQty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*no-op*/ }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { /*no-op*/
    }

    public void setChangeListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets maximum quantity
     * A larger quantity is truncated to this value; 0 or less means no limit.
     * @param maxQty maximum value
     */
    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }
}
