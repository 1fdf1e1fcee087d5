/*
 * Static helpers: a tablet check read from a boolean resource, a typeface loader, an activity
 * resolver limited to the app's own package, and two numeric helpers. The typeface loader copies a
 * raw font resource to a file before loading it. Loaded typefaces are kept for the whole process
 * in a SparseArray keyed by resource id. Copied font files stay in the app's files directory
 * across runs.
 */
package com.intuit.qbharmony.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.intuit.qbharmony.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Common utility methods.
 */
public class Utils {
    /**
     * Keyed by raw resource id; entries stay for the life of the process.
     */
    public static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>();

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Loads a typeface from a raw resource identifier.
     * The resource is copied into a file in the app's private file space
     * and loaded with createFromFile; loaded typefaces are cached.
     * @param resId the resource ID to reference
     * @return a typeface instance
     */
    public static Typeface loadTypeface(Context context, int resId) {
        Typeface typeface = typefaceCache.get(resId);
        if (typeface == null) {
            // File in a private file space
            File fontDir = context.getFilesDir();
            fontDir = new File(fontDir, "fonts");
            // Returns null when the fonts directory is missing and can't be created; nothing is
            // cached, so a later call tries again.
            if (!fontDir.exists() && !fontDir.mkdir()) {
                return null;
            }
            // check if already copied
            File fontFile = new File(fontDir, String.format("%d.ttf", resId));
            if (!fontFile.exists()) {
                byte[] buf = new byte[1024];
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // A false result means the file already exists; the method then returns null
                    // instead of overwriting it.
                    if (!fontFile.createNewFile()) {
                        return null;
                    }
                    in = context.getResources().openRawResource(resId);
                    out = new FileOutputStream(fontFile);
                    while (in.available() > 0) {
                        out.write(buf, 0, in.read(buf));
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    // On a copy failure the partial file is deleted, so the next call copies again
                    // rather than loading a truncated font.
                    closeQuietly(out);
                    fontFile.delete();
                    return null;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }

            // If createFromFile throws, typeface stays null and null is stored; SparseArray.get
            // then returns null, so the next call tries again with the file already copied.
            try {
                typeface = Typeface.createFromFile(fontFile);
            } catch (Throwable e) {
            }
            typefaceCache.put(resId, typeface);
        }
        return typeface;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Intent resolveActivity(Context context, String intentName) {
        Intent intent = new Intent(intentName);
        // Restricting the intent to the app's own package means only its own activities can match;
        // null comes back when none handles the action, otherwise the resolved component makes the
        // intent explicit.
        intent.setPackage(context.getApplicationContext().getPackageName());
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            intent.setComponent(componentName);
            return intent;
        } else {
            return null;
        }
    }

    public static long roundFinancial(double value) {
        // Adding 0.001 before rounding pushes values just below a half upward: 1.4995 becomes
        // 1.5005 and rounds to 2, where Math.round alone gives 1.
        return Math.round(value + 0.001);
    }

    public static long textToLong(CharSequence text) {
        long value = 0;
        // Only digit characters are kept, so "$1,234.56" yields 123456 and text with no digits
        // yields 0.
        for (int i = 0; i < text.length(); ++i) {
            int ch = text.charAt(i);
            if (Character.isDigit((char) ch)) {
                value = value * 10L + ch - '0';
            }
        }
        return value;
    }
}
