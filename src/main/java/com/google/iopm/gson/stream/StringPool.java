/*
 * Reuses String objects for repeated character runs, so a repeated run does not allocate a new
 * string each time. A fixed table of 512 slots is indexed by a spread hash of the chars. Each slot
 * holds one string, and a miss overwrites it, so the newest string for a slot wins.
 */
package com.google.iopm.gson.stream;

public final class StringPool {
    private final String[] pool = new String[512];

    public String get(char[] array, int start, int length) {
        int i = start;
        int max = start + length;
        int tempHash = 0;
        while (i < max) {
            tempHash = (tempHash * 31) + array[i];
            i++;
        }
        int mixed = (tempHash >>> 20) ^ (tempHash >>> 12) ^ tempHash;
        int hash = mixed ^ ((mixed >>> 7) ^ (mixed >>> 4));
        String[] strArr = this.pool;
        // The length 512 is a power of two, so the mask keeps the low nine bits. For the chars
        // "ab" the loop gives 3105, the spreading gives 3323, and the slot is 251.
        int index = hash & (strArr.length - 1);
        String pooled = strArr[index];
        // A slot is reused only when both the length and every char match; otherwise the new
        // string replaces the slot's content.
        if (pooled == null || pooled.length() != length) {
            String result = new String(array, start, length);
            this.pool[index] = result;
            return result;
        }
        int i2 = 0;
        while (i2 < length) {
            if (pooled.charAt(i2) != array[start + i2]) {
                String result2 = new String(array, start, length);
                this.pool[index] = result2;
                return result2;
            }
            i2++;
        }
        return pooled;
    }
}
