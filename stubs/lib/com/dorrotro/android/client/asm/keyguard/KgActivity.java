/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The SDK's user-verification screen for the lock-screen authenticator, and the base of its other
 * prompt screens (FpActivity, the transaction and user-selection UIs). A device's own keyguard or
 * sensor is not driven: the screen asks the user to confirm, shows one button per choice plus
 * Cancel, and reports the choice to the SDK thread waiting in ask().
 * Answers: the index of the chosen button, CANCELED (Cancel or Back), SYSTEM_CANCELED (the screen
 * went away without an answer).
 * Tests: ask() posts startActivity to the main looper; idle it, take the started Intent and build
 * the activity from it, then click a button (the choices carry their text, Cancel is
 * android.R.string.cancel).
 */
package com.dorrotro.android.client.asm.keyguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class KgActivity extends Activity {

    public static final String EXTRA_REQUEST_ID = "com.dorrotro.android.client.asm.keyguard.REQUEST_ID";
    public static final String EXTRA_PROMPT = "com.dorrotro.android.client.asm.keyguard.PROMPT";
    public static final String EXTRA_CHOICES = "com.dorrotro.android.client.asm.keyguard.CHOICES";
    public static final String EXTRA_SHOW_WHEN_LOCKED = "com.dorrotro.android.client.asm.keyguard.SHOW_WHEN_LOCKED";

    public static final int CANCELED = -1;
    public static final int SYSTEM_CANCELED = -2;

    private static final class Request {
        final CountDownLatch answered = new CountDownLatch(1);
        volatile int answer = SYSTEM_CANCELED;
    }

    private static final Map<Integer, Request> pending = new ConcurrentHashMap<>();
    private static final AtomicInteger requestIds = new AtomicInteger(0);

    private int requestId;

    /**
     * Shows the screen and waits for the user's answer. Blocks, so it must not run on the main
     * thread.
     */
    public static int ask(Context context, Class<? extends KgActivity> screen, String prompt, List<String> choices, boolean showWhenLocked) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("ask() blocks and cannot run on the main thread");
        }
        int id = requestIds.incrementAndGet();
        Request request = new Request();
        pending.put(id, request);

        final Intent intent = new Intent(context, screen)
                .putExtra(EXTRA_REQUEST_ID, id)
                .putExtra(EXTRA_PROMPT, prompt)
                .putStringArrayListExtra(EXTRA_CHOICES, new ArrayList<>(choices))
                .putExtra(EXTRA_SHOW_WHEN_LOCKED, showWhenLocked);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));

        try {
            request.answered.await();
        } catch (InterruptedException e) {
            pending.remove(id);
            Thread.currentThread().interrupt();
            return SYSTEM_CANCELED;
        }
        return request.answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestId = intent.getIntExtra(EXTRA_REQUEST_ID, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(intent.getBooleanExtra(EXTRA_SHOW_WHEN_LOCKED, false));
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(this);
        prompt.setText(intent.getStringExtra(EXTRA_PROMPT));
        layout.addView(prompt);

        ArrayList<String> choices = intent.getStringArrayListExtra(EXTRA_CHOICES);
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                final int choice = i;
                Button button = new Button(this);
                button.setText(choices.get(i));
                button.setOnClickListener((View v) -> answer(choice));
                layout.addView(button);
            }
        }
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener((View v) -> answer(CANCELED));
        layout.addView(cancel);

        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        answer(CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen keeps the request; any other end without an answer is a system cancel.
        if (!isChangingConfigurations()) {
            deliver(SYSTEM_CANCELED);
        }
    }

    private void answer(int answer) {
        deliver(answer);
        finish();
    }

    private void deliver(int answer) {
        Request request = pending.remove(requestId);
        if (request != null) {
            request.answer = answer;
            request.answered.countDown();
        }
    }
}
