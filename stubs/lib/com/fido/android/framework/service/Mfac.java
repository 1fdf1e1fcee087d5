/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The client framework's process-wide state: the application context the SDK was started with and
 * the SDK settings.
 */
package com.fido.android.framework.service;

import android.content.Context;

import com.dorrotro.android.client.utils.AppSDKConfig;

public final class Mfac {

    private static final Mfac instance = new Mfac();

    private volatile Context context = null;

    private Mfac() {
    }

    public static Mfac Instance() {
        return instance;
    }

    /** Called when the SDK starts; keeps the application context. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** null until the SDK has started. */
    public Context getContext() {
        return context;
    }

    public AppSDKConfig getConfig() {
        return AppSDKConfig.getInstance(context);
    }
}
