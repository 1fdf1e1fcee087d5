/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The SDK's user-verification screen for the fingerprint authenticator. It is the confirm screen
 * of KgActivity under its own class, so hosts can tell the two prompts apart.
 */
package com.dorrotro.android.client.asm.authui.fps;

import com.dorrotro.android.client.asm.keyguard.KgActivity;

public class FpActivity extends KgActivity {
}
