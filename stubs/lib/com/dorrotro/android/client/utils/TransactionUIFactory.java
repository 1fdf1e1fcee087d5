/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Creates the default transaction-confirmation UI: it shows the transaction text on the SDK's
 * confirm screen (KgActivity) and waits for the user.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.util.Base64;

import com.dorrotro.android.client.asm.keyguard.KgActivity;

import java.util.Collections;
import java.util.Map;

public final class TransactionUIFactory {

    public interface ITransactionUI {
        /**
         * content is the base64url transaction; params may hold "KEY_SHOW_WHEN_LOCKED". Blocks
         * until the user answers.
         */
        Outcome openUI(Context context, String content, String contentType, Map<String, String> params);
    }

    private static final TransactionUIFactory instance = new TransactionUIFactory();

    private TransactionUIFactory() {
    }

    public static TransactionUIFactory getInstance() {
        return instance;
    }

    public ITransactionUI createTransactionUIInstance() {
        return new ITransactionUI() {
            @Override
            public Outcome openUI(Context context, String content, String contentType, Map<String, String> params) {
                // Only text can be shown on this screen; an image transaction is refused.
                if (!"text/plain".equals(contentType)) {
                    return Outcome.FAILURE;
                }
                String text = new String(Base64.decode(content, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), Charsets.utf8Charset);
                boolean showWhenLocked = params != null && Boolean.parseBoolean(params.get("KEY_SHOW_WHEN_LOCKED"));
                int answer = KgActivity.ask(context, KgActivity.class, text,
                        Collections.singletonList(context.getString(android.R.string.ok)), showWhenLocked);
                if (answer == 0) {
                    return Outcome.SUCCESS;
                }
                return answer == KgActivity.SYSTEM_CANCELED ? Outcome.SYSTEM_CANCELED : Outcome.CANCELED;
            }
        };
    }
}
