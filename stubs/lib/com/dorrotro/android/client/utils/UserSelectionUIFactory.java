/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Creates the UI that lets the user pick one of several accounts registered on the authenticator;
 * it lists them on the SDK's confirm screen (KgActivity).
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.dorrotro.android.client.asm.keyguard.KgActivity;

import java.util.ArrayList;

public final class UserSelectionUIFactory {

    public interface IUserSelectionUI {
        /**
         * Blocks until the user answers. Returns the index of the chosen item, -1 when the user
         * cancelled, -2 when the system dismissed the screen.
         */
        int openUI(Context context, ArrayList<String> items, boolean showWhenLocked);
    }

    private static final UserSelectionUIFactory instance = new UserSelectionUIFactory();

    private UserSelectionUIFactory() {
    }

    public static UserSelectionUIFactory getInstance() {
        return instance;
    }

    public IUserSelectionUI createUserSelectionUIInstance() {
        return (context, items, showWhenLocked) ->
                KgActivity.ask(context, KgActivity.class, "Choose an account", items, showWhenLocked);
    }
}
