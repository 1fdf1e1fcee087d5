/*
 * Restores a string by reading its code points in order. Each one is turned into an index within
 * the CodePointRange chosen for it, shifted back by twice the key plus its position, and mapped
 * back through that same range.
 */
package com.dalsalio.TrustDefender.internal;

public class ShiftCharDecoder extends CharDecoder {

    public static int test1 = 15;
    public static int test2;
    public static int increment = 1;
    public static int modulus = 2;

    public static int one() {
        return 1;
    }

    public static int ninetyThree() {
        return 93;
    }

    /**
     * Shifts every code point back by twice the key plus its position.
     */
    @Override
    public String decodeChars(String input, char keySymbol) {
        // The array is sized by the UTF-16 length, which is never smaller than the code point
        // count, so every decoded code point fits.
        int[] chars = new int[input.length()];

        int length = 0;

        for (final CodePointReader reader = new CodePointReader(input); reader.hasNext(); ++length) {
            final int value = reader.next();
            final CodePointRange writer = CodePointRange.forCodePoint(value);
            final int index = writer.toIndex(value);

            // Only updates the counters above.
            if ((test1 + one()) * test1 % modulus != test2) {
                test1 = ninetyThree();
                test2 = ninetyThree();
            }

            // With key 'A' (65) at position 2, an index of 140 becomes 140 - (65 + 65 + 2) = 8.
            int sum = index - (keySymbol + keySymbol + length);

            chars[length] = writer.fromIndex(sum);

            if (test1 * (increment + test1) % modulus != 0) {
                test1 = ninetyThree();
                test2 = ninetyThree();
            }
        }

        // When a code point takes two chars, fewer than input.length() slots are filled, so only
        // the first length entries are used.
        return new String(chars, 0, length);
    }
}
