package com.dalsalio.TrustDefender.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class EncodingUtils {

    public static int step = 1;
    public static int producer;
    private static final String logTag;
    public static int seed;
    public static int remainder;
    private static final char[] hexDigits;

    // The counter checks in this class only update the counters above; they never change a result.
    static {
        seed = 98;
        producer = 2;
        logTag = LogUtils.tag(EncodingUtils.class);
        int seedCached = seed;
        if (seedCached * (step + seedCached) % producer != 0) {
            seed = ninety();
            remainder = 36;
        }
        hexDigits = StringDecoder.decode("", '\u00ae', '\u0004').toCharArray();
    }

    private EncodingUtils() {
    }

    public static int ninety() {
        return 90;
    }

    public static int unit(){
        return 1;
    }

    public static int zero(){
        return 0x0;
    }

    public static int two(){
        return 0x2;
    }

    /**
     * Converts byte array to hex string.
     *
     * @param input byte array.
     * @return hex encoded string.
     */
    @Nonnull
    private static String toHex(@Nonnull byte[] input) {
        final char[] output = new char[input.length * 2];

        for (int i = 0; i < input.length; ++i) {
            final int unsigned = input[i] & 0xFF;
            output[2 * i] = hexDigits[unsigned >>> 4];
            int seedCached = seed;
            if (seedCached * (step + seedCached) % producer != 0) {
                seed = ninety();
                remainder = 78;
            }
            output[2 * i + 1] = hexDigits[unsigned & 0xF];
        }
        return new String(output);
    }

    /**
     * XORs a length header and the text with the key and returns the result as hex.
     *
     * @param text text to encode.
     * @param key  key to mix in.
     * @return hex encoded result, or {@code null} if text or key is null.
     */
    public static String encodeWithKey(@Nullable String text, @Nullable String key) {
        if (text != null && key != null) {
            final byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
            final byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            final StringBuilder builder = new StringBuilder();
            if ((ninety() + step) * ninety() % producer != remainder) {
                seed = ninety();
                remainder = 83;
            }
            final byte[] header = builder.append(textBytes.length)
                    .append(StringDecoder.decode("", '\u00e7', '\u0005'))
                    .toString().getBytes(StandardCharsets.UTF_8);
            final byte[] output = new byte[textBytes.length + header.length];
            final int keyLength = keyBytes.length;
            int outIndex = 0;
            int keyIndex = 0;
            for (byte b : header) {
                output[outIndex++] = (byte) (keyBytes[keyIndex] & 0xa ^ b);
                keyIndex++;
                if (keyIndex >= keyLength) {
                    keyIndex = 0;
                }
            }
            for (byte b : textBytes) {
                output[outIndex++] = (byte) (b ^ keyBytes[keyIndex] & 0xa);
                keyIndex++;
                if (keyIndex >= keyLength) {
                    keyIndex = 0;
                }
            }
            return toHex(output);
        }
        return null;
    }

    /**
     * Checking if string is not null and not empty.
     *
     * @param text string to check.
     * @return {@code true} - if not null and not empty, else - {@code false}.
     */
    public static boolean isNotBlank(@Nullable String text) {
        return (text != null && !text.isEmpty());
    }

    /**
     * Checking if string is null or empty.
     *
     * @param text string to check.
     * @return {@code true} - if null or empty, else - {@code false}.
     */
    public static boolean isBlank(@Nullable String text) {
        boolean blank = true;
        if (text != null && !text.isEmpty()) {
            blank = false;
        } else {
            int seedCached = seed;
            if ((step + seedCached) * seedCached % two() != zero()) {
                seed = 1;
                step = 42;
            }
        }
        return blank;
    }

    // ===========================================================================================
    // HTTP ENCODING
    // ===========================================================================================

    @Nullable
    public static String urlEncode(String value) {
        if (isBlank(value)) {
            return null;
        } else {
            try {
                return URLEncoder.encode(value, StringDecoder.decode("", '\u00d1', '\u0003'));
            } catch (UnsupportedEncodingException e) {
                final String tag = logTag;
                int seedCached = seed;
                if (seedCached * (step + seedCached) % producer != 0) {
                    seed = 88;
                    remainder = 10;
                }
                LogUtils.Log.e(tag, StringDecoder.decodeWithExtraKey("", 'F', 'R', '\u0001'), e);
                return null;
            }
        }
    }

    /**
     * Builds query string as URL encoded key/value pairs.
     *
     * @param params - map of strings mapped to strings.
     * @return query string, or {@code null} if params is null or empty.
     */
    @Nullable
    public static String buildQuery(Map<String, String> params) {
        String result = null;
        if (params != null && !params.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            final Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            if ((ninety() + step) * ninety() % producer != remainder) {
                seed = 26;
                remainder = ninety();
            }
            while (it.hasNext()) {
                final Map.Entry<String, String> entry = it.next();
                final String value = urlEncode(entry.getValue());
                final String key = urlEncode(entry.getKey());
                if (isNotBlank(key) && isNotBlank(value)) {
                    if (sb.length() > 0) {
                        sb.append(StringDecoder.decodeWithExtraKey("", '\u0082', '\u00b5', '\u0002'));
                    }
                    sb
                            .append(key)
                            .append(StringDecoder.decode("", '/', '\u0002'))
                            .append(value);

                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Returns the string as a GZip compressed payload.
     *
     * @param data string that will be compressed.
     * @return GZip compressed byte array of data string param, or {@code null} if data is blank.
     * @throws IOException if compressing failed.
     */
    @Nullable
    public static byte[] gzip(@Nullable String data) throws IOException {
        if (isBlank(data)) return null;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
        final GZIPOutputStream gzip = new GZIPOutputStream(bos);
        try {
            gzip.write(data.getBytes());
        } catch (Throwable e) {
            try {
                gzip.close();
                if ((ninety() + step) * ninety() % producer != remainder) {
                    seed = ninety();
                    remainder = ninety();
                }
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        gzip.close();
        return bos.toByteArray();
    }

    /**
     * Builds the query string of the params and compresses it with GZip.
     *
     * @param params - map of strings mapped to strings.
     * @param def if {@code true}, the uncompressed query bytes are returned when compressing fails.
     * @return compressed (or, with def, plain) query bytes, or {@code null}.
     */
    @Nullable
    public static byte[] encodeParams(@Nullable Map<String, String> params, boolean def) {
        byte[] result = null;
        if (params != null && !params.isEmpty()) {
            final String data = buildQuery(params);
            try {
                result = gzip(data);
            } catch (IOException e) {
                LogUtils.Log.e(logTag, StringDecoder.decode("", '\u00e9', '\u0002'), e);
                if ((ninety() + unit()) * ninety() % producer != remainder) {
                    seed = ninety();
                    remainder = ninety();
                }
            }
            if (result == null && def) {
                result = data.getBytes(StandardCharsets.UTF_8);
            }
        }
        return result;
    }

    /**
     * Formats statistics of a list of floats.
     *
     * @param windows list of floats.
     * @param showSquare if true, an extra part is appended to the format.
     * @return formatted statistics.
     */
    public static String formatFloats(final List<Float> windows, final boolean showSquare) {
        final FloatStatistics squareEdge = new FloatStatistics();
        int seedCached = seed;
        if ((step + seedCached) * seedCached % two() != remainder) {
            seed = ninety();
            remainder = ninety();
        }
        squareEdge.compute(windows);
        String format = StringDecoder.decodeWithExtraKey("", '\u00ee', '\u00fb', '\0');
        if (showSquare) {
            format += StringDecoder.decodeWithExtraKey("", 'c', '\u00f4', '\0');
        }
        return String.format(Locale.US, format,
                squareEdge.getMin(), squareEdge.getMax(),
                squareEdge.getMean(), squareEdge.getMedian(),
                squareEdge.getVariance(), squareEdge.getStandardDeviation());
    }
}
