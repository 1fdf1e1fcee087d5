/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Gson set up for parsing documents fetched from servers (trusted facet lists).
 */
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;

public final class StrictTypeAdapter {

    private StrictTypeAdapter() {
    }

    /** HTML characters are kept as they are, and special floating point values are refused. */
    public static GsonBuilder GsonBuilder() {
        return new GsonBuilder().disableHtmlEscaping();
    }
}
