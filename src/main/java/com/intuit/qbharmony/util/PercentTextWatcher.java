/*
 * Rewrites a percent field after each edit. afterTextChanged keeps the digits and the first
 * decimal separator, limits the fraction to four digits and strips leading zeros. It then parses
 * the result as a fraction of one, clamps it to maxPercent and writes the text back, with a
 * percent sign at the end if that option is on. beforeTextChanged records whether the edit deleted
 * only the percent sign, and afterTextChanged then deletes the last digit instead. The updating
 * flag keeps the write-back from re-entering the watcher, and listeners receive fractions, so 50%
 * is reported as 0.5.
 */
package com.intuit.qbharmony.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * {@link android.text.TextWatcher} that formats percent
 */
public class PercentTextWatcher implements TextWatcher {

    public interface Listener {

        /**
         * Notifies listener that percent has been changed
         *
         * @param percent double value of the percent
         */
        void onPercentChanged(double percent);
    }

    public static final String TAG = PercentTextWatcher.class.getSimpleName();

    /**
     * Maximal fraction digits for the percent
     */
    private static final int MAX_FRACTION_DIGITS = 4;

    /**
     * Percent symbol to append to string
     */
    private static final char PERCENT_SYMBOL = '%';

    /**
     * Each thread gets its own DecimalFormat, which is not safe to share between threads; its
     * default locale decides the decimal separator.
     */
    public final ThreadLocal<DecimalFormat> formatter = new ThreadLocal<DecimalFormat>() {
        @Override
        public DecimalFormat initialValue() {
            return new DecimalFormat();
        }
    };

    /**
     * A buffer reused by every afterTextChanged call and cleared at the start of each.
     */
    public final StringBuilder digits = new StringBuilder();

    public boolean updating;

    public Listener listener;

    /**
     * Set by beforeTextChanged and holds for the current edit only.
     */
    public boolean percentDeleted = false;

    public boolean percentShown;

    /**
     * The cap is a fraction, so 0.25 means 25%; 0 or less means no cap.
     */
    public double maxPercent;

    /**
     * When true, an emptied field stays empty instead of becoming "0".
     */
    public boolean allowEmptyString = false;

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;

        digits.setLength(0);

        int decimalPos = -1;
        char c;
        char decimalSeparator = formatter.get().getDecimalFormatSymbols().getDecimalSeparator();
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (c == decimalSeparator) {
                // Only the first separator is kept; decimalPos is its index within digits.
                if (decimalPos < 0) {
                    digits.append(c);
                    decimalPos = digits.length() - 1;
                }
            }
        }

        // remove the symbol at end if was deleted, but used only for percent
        if (percentDeleted && digits.length() > 0) {
            // Backspacing over the sign would otherwise leave the same number, so the last digit
            // is removed instead: "50%" becomes "50", which is rewritten as "5%".
            digits.delete(digits.length() - 1, digits.length());
        }

        // Keeps at most four fraction digits, so "12.345678" becomes "12.3456".
        if (decimalPos >= 0 && digits.length() - 1 - decimalPos > MAX_FRACTION_DIGITS) {
            digits.delete(decimalPos + MAX_FRACTION_DIGITS + 1, digits.length());
        }

        // remove leading zeros, as in strings like:
        // 00% or 00.5% or 00.52%
        while (digits.length() > 1 && digits.charAt(0) == '0' && (decimalPos < 0 || decimalPos > 1)) {
            // Zeros are dropped while there is no separator or it sits past index 1, so "005"
            // becomes "5" and "00.52" becomes "0.52", while "0.5" stays.
            digits.delete(0, 1);
            if (decimalPos > 1) {
                // decrease the position as there is one digit less
                decimalPos--;
            }
        }
        if (digits.length() == 0 && !allowEmptyString) {
            digits.append('0');
        }

        double percent = 0;
          if (digits.length() > 0 || !allowEmptyString) {
            try {
                // Dividing by 100 gives a fraction. With maxPercent 0.25, typing "30" parses to
                // 0.3, so the text is replaced by "25" and 0.25 is reported.
                percent = formatter.get().parse(digits.toString()).doubleValue() / 100;
                if (maxPercent > 0 && percent > maxPercent) {
                    digits.setLength(0);
                    digits.append(formatter.get().format(maxPercent * 100));
                    percent = maxPercent;
                }
            } catch (ParseException e) {
                // reset to an empty or zero value
                digits.setLength(0);
                if (!allowEmptyString) {
                    digits.append('0');
                }
            }
        }

        if (percentShown) {
            digits.append(PERCENT_SYMBOL);
        }

        // Guards the clear and append below, which trigger this watcher's callbacks again.
        updating = true;
        s.clear();
        s.append(digits.toString());
        updating = false;

        // When an empty field is allowed and left empty, 0 is reported.
        if (listener != null) listener.onPercentChanged(percent);
    }

    public double getMaxPercent() {
        return maxPercent;
    }

    public boolean isPercentShown() {
        return percentShown;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (updating) return;
        // True only when exactly one character is removed, nothing is inserted, and the removed
        // character is the percent sign.
        percentDeleted = (count == 1 && after == 0 && s.charAt(start) == PERCENT_SYMBOL);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no op
    }

    public void setAllowEmptyString(boolean allowEmptyString) {
        this.allowEmptyString = allowEmptyString;
    }

    public void setMaxPercent(double maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setPercentChangeListener(Listener listener) {
        this.listener = listener;
    }

    public void setPercentShown(boolean percentShown) {
        this.percentShown = percentShown;
    }
}
