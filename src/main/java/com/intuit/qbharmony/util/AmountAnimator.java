/*
 * Produces the amounts for a rolling-digit animation. Both amounts are split into 19 digits, least
 * significant first. Each step moves every digit that still differs from its target by one,
 * wrapping between 9 and 0, until the two sets of digits match. Each state along the way is turned
 * back into a long.
 */
package com.intuit.qbharmony.util;

import java.util.Arrays;

/**
 * Computes the intermediate amounts shown while animating from one amount to another
 */
public class AmountAnimator {

    /**
     * Position k is multiplied by 10^k, since digits are stored least significant first; zero
     * digits add nothing.
     */
    public static long digitsToLong(byte[] digits) {
        long res = 0, pow = 1;
        for (byte num : digits) {
            if (num > 0 && num < 10) res += num * pow;
            pow *= 10;
        }
        return res;
    }

    public static long[] getAmounts(long start, long end) {
        if (start == end) return new long[] { start };
        boolean positive = end > start; //indicates if the end amount is higher
        // log10 of Long.MAX_VALUE is about 18.96, so this gives 19 positions, enough for any long.
        int digits = (int) Math.log10(Long.MAX_VALUE) + 1;

        byte[] startDigits = new byte[digits];
        byte[] endDigits = new byte[digits];
        longToDigits(start, startDigits);
        longToDigits(end, endDigits);

        int maxStates = 10 + 1;
        int n = 0;
        long[] res = new long[maxStates];
        while (!Arrays.equals(startDigits, endDigits) && n < maxStates) {
            res[n++] = digitsToLong(startDigits);
            for (int i = 0; i < digits; i++) {
                // Going up from 19 to 23, [9,1] becomes [0,2], which is 20, then 21, 22 and 23, so
                // the result is 19, 20, 21, 22, 23.
                if (startDigits[i] != endDigits[i]) startDigits[i] = (byte) (positive ? ((startDigits[i] < 9) ? startDigits[i] + 1 : 0) : ((startDigits[i] > 0) ? startDigits[i] - 1 : 9));
            }
        }
        n = (n < maxStates) ? n : maxStates;
        res[n++] = end;
        return Arrays.copyOf(res, n);
    }

    public static void longToDigits(long number, byte[] digits) {
        // Only the magnitude is stored, so -250 yields the same digits as 250.
        if (number < 0) {
            number = Math.abs(number);
        }

        int i = 0;
        // Zero-filling first makes positions above the highest digit read as 0 rather than keep
        // values from an earlier call.
        Arrays.fill(digits, (byte) 0);
        for (; number > 0 && i < digits.length; i++) {
            byte digit = (byte) (number % 10);
            number /= 10;
            digits[i] = digit;
        }
    }
}
