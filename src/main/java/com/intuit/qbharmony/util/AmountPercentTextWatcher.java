/*
 * Sends each TextWatcher callback either to an amount watcher or to a percent watcher, chosen by
 * the percent flag at the moment of the call. It also passes both watchers' change notifications
 * on to one combined listener. Because the flag is read on every callback, it should be set before
 * the field's text is edited. The percent watcher is set up to append a percent sign.
 */
package com.intuit.qbharmony.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Class that allows to switch between amount and percent text watchers
 */
public class AmountPercentTextWatcher implements TextWatcher, AmountTextWatcher.Listener, PercentTextWatcher.Listener {

    /**
     * Joins both listener types so that a single object receives amount changes and percent
     * changes.
     */
    public static interface Listener extends AmountTextWatcher.Listener, PercentTextWatcher.Listener { /*no-op*/ }

    public final AmountTextWatcher amountWatcher;
    public final PercentTextWatcher percentWatcher;
    /**
     * Chooses which inner watcher gets the text callbacks: true routes them to the percent
     * watcher, false to the amount watcher.
     */
    public boolean percent;
    public Listener listener;

    public AmountPercentTextWatcher() {
        amountWatcher = new AmountTextWatcher();
        percentWatcher = new PercentTextWatcher();
        percentWatcher.setPercentShown(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (percent) percentWatcher.afterTextChanged(s);
        else amountWatcher.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (percent) percentWatcher.beforeTextChanged(s, start, count, after);
        else amountWatcher.beforeTextChanged(s, start, count, after);
    }

    public long getMaxAmount() {
        return amountWatcher.getMaxAmount();
    }

    public double getMaxPercent() {
        return percentWatcher.getMaxPercent();
    }

    public boolean isPercent() {
        return percent;
    }

    /**
     * Called by the inner amount watcher once this object is registered with it; the amount is
     * passed on unchanged.
     */
    @Override
    public void onAmountChanged(long amount) {
        if (listener != null) listener.onAmountChanged(amount);
    }

    @Override
    public void onPercentChanged(double percent) {
        if (listener != null) listener.onPercentChanged(percent);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (percent) percentWatcher.onTextChanged(s, start, before, count);
        else amountWatcher.onTextChanged(s, start, before, count);
    }

    public void setChangeListener(Listener listener) {
        this.listener = listener;
        // The inner watchers report to this object only while a listener is set, so passing null
        // detaches both and no further change notifications are passed on.
        amountWatcher.setChangeListener((listener != null) ? this : null);
        percentWatcher.setPercentChangeListener((this.listener != null) ? this : null);
    }

    public void setIsPercent(boolean percent) {
        this.percent = percent;
    }

    public void setMaxAmount(long maxAmount) {
        amountWatcher.setMaxAmount(maxAmount);
    }

    public void setMaxPercent(double maxPercent) {
        percentWatcher.setMaxPercent(maxPercent);
    }
}
