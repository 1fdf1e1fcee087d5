/*
 * Builds a short device description from the build manufacturer and model, and keeps the last
 * description written in a text file in the app cache directory so callers can tell whether it
 * changed. generateAndSaveIfNeeded is the entry point: it builds the description, reads the saved
 * file, and rewrites the file only when the file is missing, unreadable or different. Each file
 * helper catches any Exception, logs it through the shared Logger, and then either does nothing or
 * returns null instead of throwing.
 */
package com.intuit.spc.authorization.handshake.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AuthorizationClientContext {
    /**
     * Mutable limit, in characters, applied to each field value after the separator characters are
     * stripped.
     */
    public static int maxValueLength = 100;

    public static void deleteClientContextFile(Context context) {
        try {
            File file = new File(context.getCacheDir(), "AuthorizationClientContext.txt");
            if (!file.exists()) {
                return;
            }

            file.delete();
        } catch (Exception e) {
            Logger.getInstance().log(e);
        }
    }

    /**
     * Produces text such as `Manufacturer: "abc" | Model: "xyz"`, so the saved file can be
     * compared against it character for character.
     */
    public static String getDeviceDescription() {
        List<String> rawFields = new ArrayList<String>();
        rawFields.add(formatField("Manufacturer", Build.MANUFACTURER));
        rawFields.add(formatField("Model", Build.MODEL));
        return android.text.TextUtils.join(" | ", rawFields);
    }

    public static String readClientContextFile(Context context) {
        try {
            File file = new File(context.getCacheDir(), "AuthorizationClientContext.txt");
            if (!file.exists()) {
                return null;
            }

            InputStream inputStream = new FileInputStream(file);

            // The buffer is sized by the file's byte length; UTF-8 decoding never yields more
            // chars than bytes, so it is large enough, and count trims any unused tail.
            char[] inputBuffer = new char[(int) file.length()];

            InputStreamReader in = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            int count = 0;
            int n;
            // Reads until the buffer is full or read returns 0 or -1 at end of stream.
            while (count < inputBuffer.length && (n = in.read(inputBuffer, count, inputBuffer.length - count)) > 0) {
                count += n;
            }
            in.close();
            return new String(inputBuffer, 0, count);
        } catch (Exception e) {
            Logger.getInstance().log(e);
            return null;
        }
    }

    /**
     * value must be non-null. Colons and pipes are removed so they cannot be confused with the
     * label and field separators, then the value is cut to maxValueLength; for example, ("Model",
     * "a:b|c") gives `Model: "abc"`.
     */
    public static String formatField(String label, String value) {
        value = value.replace(":", "");
        value = value.replace("|", "");

        if (value.length() > maxValueLength) {
            value = value.substring(0, maxValueLength);
        }

        value = label + ": \"" + value + "\"";
        return value;
    }

    public static void writeClientContextFile(Context context, String text) {
        try {
            File file = new File(context.getCacheDir(), "AuthorizationClientContext.txt");
            // FileOutputStream truncates any existing file, so the new text fully replaces the
            // old.
            OutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            out.write(text);
            out.close();
        } catch (Exception e) {
            Logger.getInstance().log(e);
        }
    }

    public static GenerateAndSaveResponse generateAndSaveIfNeeded(Context context) {
        GenerateAndSaveResponse response = new GenerateAndSaveResponse();
        response.wasUpdated = false;
        response.clientContextText = getDeviceDescription();

        // Read the previously saved context text, if any
        String existingClientText = readClientContextFile(context);

        // If the saved text matches just return.. no update is needed
        if (existingClientText != null && response.clientContextText.compareTo(existingClientText) == 0) {
            return response;
        }

        // A null read, from a missing or unreadable file, also lands here; wasUpdated becomes true
        // even if the write failed, because writeClientContextFile reports no failure.
        writeClientContextFile(context, response.clientContextText);
        response.wasUpdated = true;
        return response;
    }

    /**
     * Result of generateAndSaveIfNeeded: the freshly built description and whether a write was
     * attempted.
     */
    public static class GenerateAndSaveResponse {
        public String clientContextText;
        public boolean wasUpdated;
    }
}
