/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A matcher: the component that verifies the user for an authenticator (fingerprint, lock screen).
 */
package com.dorrotro.android.client.asm.sdk;

import android.app.Activity;

import com.dorrotro.android.client.asm.core.GetInfoParams;
import com.dorrotro.android.client.asm.core.uaf.AntiHammering;
import com.dorrotro.android.client.utils.Outcome;

import java.util.List;

public interface IMatcher {

    enum RESULT {
        SUCCESS,
        CANCEL,
        SYSTEM_CANCEL,
        LOCKOUT,
        NOT_ENROLLED,
        KEY_DISAPPEARED,
        ERROR;

        public static Outcome fromResult(RESULT result) {
            switch (result) {
                case SUCCESS:
                    return Outcome.SUCCESS;
                case CANCEL:
                    return Outcome.CANCELED;
                case SYSTEM_CANCEL:
                    return Outcome.SYSTEM_CANCELED;
                case LOCKOUT:
                    return Outcome.USER_LOCKOUT;
                case NOT_ENROLLED:
                    return Outcome.USER_NOT_ENROLLED;
                case KEY_DISAPPEARED:
                    return Outcome.KEY_DISAPPEARED_PERMANENTLY;
                default:
                    return Outcome.ACCESS_DENIED;
            }
        }
    }

    enum EnrollmentStatus {
        ENROLLED,
        NOT_ENROLLED,
        /** The matcher cannot tell. */
        UNAVAILABLE
    }

    class Extension {
        public String id;
        public byte[] data;
        public boolean fail_if_unknown;
    }

    class MatcherInParams {
        public final GetInfoParams getInfoParams;
        public final byte[] nonce;
        public final AntiHammering antiHammering;
        public final String aaid;
        public final Activity activity;
        public final boolean hasRegistrations;
        public List<Extension> extensions;
        public String callerId;
        public String appId;
        public String keyId;

        public MatcherInParams(GetInfoParams getInfoParams, byte[] nonce, AntiHammering antiHammering, String aaid, Activity activity, boolean hasRegistrations) {
            this.getInfoParams = getInfoParams;
            this.nonce = nonce;
            this.antiHammering = antiHammering;
            this.aaid = aaid;
            this.activity = activity;
            this.hasRegistrations = hasRegistrations;
        }

        public MatcherInParams setExtensions(List<Extension> extensions) {
            this.extensions = extensions;
            return this;
        }

        public MatcherInParams setCallerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public MatcherInParams setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public MatcherInParams setKeyId(String keyId) {
            this.keyId = keyId;
            return this;
        }

        public String getKeyId() {
            return keyId;
        }
    }

    class MatcherOutParams {
        public RESULT matchResult;
        public List<Extension> extensions;
        /** null leaves the authenticator's configured index. */
        public Byte authIndex;
        public byte[] userID;

        public MatcherOutParams(RESULT matchResult) {
            this.matchResult = matchResult;
        }

        public RESULT getMatchResult() {
            return matchResult;
        }

        public List<Extension> getExtensions() {
            return extensions;
        }

        public Byte getAuthIndex() {
            return authIndex;
        }

        public byte[] getUserID() {
            return userID;
        }
    }

    EnrollmentStatus isUserEnrolled();

    MatcherOutParams register(MatcherInParams inParams);

    MatcherOutParams authenticate(MatcherInParams inParams);

    /** Opens the matcher's own settings (e.g. enrolment). */
    void settings(MatcherInParams inParams);
}
