/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Decides how the user is verified and builds the matcher's input.
 */
package com.dorrotro.android.client.asm.core;

import android.app.Activity;

import com.dorrotro.android.client.asm.core.uaf.AntiHammering;
import com.dorrotro.android.client.asm.sdk.IMatcher;

public final class MatcherParamsHelper {

    public enum AuthenticatorMatcherType {
        /** The AK verifies the user; no matcher runs in the ASM. */
        MATCHER_TYPE_AKMANAGED,
        /** The matcher verifies the user and hands the AK a user verification token. */
        MATCHER_TYPE_UVT
    }

    private MatcherParamsHelper() {
    }

    /** Roaming authenticators verify their user themselves, like AK-managed ones. */
    public static AuthenticatorMatcherType getMatcherType(boolean isAKManagedMatcher, boolean isRoamingAuthenticator, IMatcher matcher) {
        if (isAKManagedMatcher || isRoamingAuthenticator || matcher == null) {
            return AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED;
        }
        return AuthenticatorMatcherType.MATCHER_TYPE_UVT;
    }

    public static IMatcher.MatcherInParams createMatcherInParams(AuthenticatorMatcherType matcherType, GetInfoParams getInfoParams, byte[] nonce, AntiHammering antiHammering, String aaid, Activity activity, boolean hasRegistrations) {
        return new IMatcher.MatcherInParams(getInfoParams, nonce, antiHammering, aaid, activity, hasRegistrations);
    }

    /** Input for the matcher's settings screen: no challenge, no caller. */
    public static IMatcher.MatcherInParams createMatcherManageInParams(IMatcher matcher, AntiHammering antiHammering, String aaid) {
        return new IMatcher.MatcherInParams(new GetInfoParams(), null, antiHammering, aaid, null, false);
    }
}
