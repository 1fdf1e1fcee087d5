/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Gson set up for the ASM's JSON messages.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;

public final class JsonObjectAdapter {

    private JsonObjectAdapter() {
    }

    /** Base64url strings pass through unescaped; null fields are left out of the messages. */
    public static GsonBuilder GsonBuilder() {
        return new GsonBuilder().disableHtmlEscaping();
    }
}
