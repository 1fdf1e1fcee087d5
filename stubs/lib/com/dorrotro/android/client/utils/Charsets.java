/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Charset constants the SDK code shares.
 */
package com.dorrotro.android.client.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
