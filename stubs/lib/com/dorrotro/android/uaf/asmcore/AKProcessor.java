/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * The ASM's side of the authenticator kernel (AK): builds the hashes the AK takes (final
 * challenge, KHAccessToken, transaction token) and hands commands to the kernel.
 * AK commands (UAF authenticator command codes): 0x3402 Register, 0x3403 Sign, 0x3404 Deregister.
 */
package com.dorrotro.android.uaf.asmcore;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.core.MatcherParamsHelper;
import com.dorrotro.android.client.asm.core.uaf.AuthenticatorCore;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Outcome;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AKProcessor {

    public static class AdditionalInfo {
        /** Whether the AK takes the appID in its commands. */
        public boolean expectAPPID;
    }

    public static class AkAuthnrInfo {
        public AuthenticatorInfo generalInfo = new AuthenticatorInfo();
        public AdditionalInfo additionalInfo = new AdditionalInfo();
    }

    public static class AKRequestParams {
        public short cmd;
        public byte authenticatorIndex;
        public byte[] appID;
        public byte[] finalChallenge;
        public byte[] ksAttestationChallenge;
        public byte[] userName;
        public short attestationType;
        public byte[] khAccessToken;
        public byte[] userVerifyToken;
        public byte[] additionalAKArgument;
        public byte[] transaction;
        public byte[] transactionConfirmationToken;
        public byte[] keyID;
        public List<byte[]> keyHandles = new ArrayList<>();
        public IMatcher.MatcherInParams matcherInParams;
        public IAuthenticatorDescriptor authenticatorDescriptor;
        public MatcherParamsHelper.AuthenticatorMatcherType matcherType;
        public List<IMatcher.Extension> extensions;

        public AKRequestParams setCmd(short cmd) {
            this.cmd = cmd;
            return this;
        }

        public AKRequestParams setAuthenticatorIndex(byte authenticatorIndex) {
            this.authenticatorIndex = authenticatorIndex;
            return this;
        }

        public AKRequestParams setAppID(byte[] appID) {
            this.appID = appID;
            return this;
        }

        public AKRequestParams setFinalChallenge(byte[] finalChallenge) {
            this.finalChallenge = finalChallenge;
            return this;
        }

        public AKRequestParams setKSAttestationChallenge(byte[] ksAttestationChallenge) {
            this.ksAttestationChallenge = ksAttestationChallenge;
            return this;
        }

        public AKRequestParams setUserName(byte[] userName) {
            this.userName = userName;
            return this;
        }

        public AKRequestParams setAttestationType(short attestationType) {
            this.attestationType = attestationType;
            return this;
        }

        public AKRequestParams setKHAccessToken(byte[] khAccessToken) {
            this.khAccessToken = khAccessToken;
            return this;
        }

        public AKRequestParams setUserVerifyToken(byte[] userVerifyToken) {
            this.userVerifyToken = userVerifyToken;
            return this;
        }

        public AKRequestParams setAdditionalAKArgument(byte[] additionalAKArgument) {
            this.additionalAKArgument = additionalAKArgument;
            return this;
        }

        public AKRequestParams setTransaction(byte[] transaction) {
            this.transaction = transaction;
            return this;
        }

        public AKRequestParams setTransactionConfirmationToken(byte[] transactionConfirmationToken) {
            this.transactionConfirmationToken = transactionConfirmationToken;
            return this;
        }

        public AKRequestParams setKeyID(byte[] keyID) {
            this.keyID = keyID;
            return this;
        }

        public AKRequestParams setKeyHandles(List<byte[]> keyHandles) {
            this.keyHandles = keyHandles;
            return this;
        }

        public AKRequestParams setMatcherInParams(IMatcher.MatcherInParams matcherInParams) {
            this.matcherInParams = matcherInParams;
            return this;
        }

        public AKRequestParams setAuthenticatorDescriptor(IAuthenticatorDescriptor authenticatorDescriptor) {
            this.authenticatorDescriptor = authenticatorDescriptor;
            return this;
        }

        public AKRequestParams setMatcherType(MatcherParamsHelper.AuthenticatorMatcherType matcherType) {
            this.matcherType = matcherType;
            return this;
        }

        public AKRequestParams setExtensions(List<IMatcher.Extension> extensions) {
            this.extensions = extensions;
            return this;
        }
    }

    public static class AKResponseParams {
        public short statusCode = Outcome.FAILURE.getUafAsmStatusCode();
        /** Base64url assertion; null from Sign when the user still has to pick a username. */
        public String assertion;
        public List<AuthenticatorCore.Username> usernames = new ArrayList<>();
        public String KSAttestationX509;
        /** AK config to persist; null when there is nothing new. */
        public byte[] additionalAKInfoToBeStored;
        /** The record Register asks the ASM to store. */
        public AuthenticatorDatabase.RegistrationRecord regToBeStored;

        public Outcome getOutcome() {
            return Outcome.fromAsmStatusCode(statusCode);
        }

        public void setOutcome(Outcome outcome) {
            statusCode = outcome.getUafAsmStatusCode();
        }
    }

    public final IAuthenticatorKernel kernel;

    public AKProcessor(IAuthenticatorKernel kernel) {
        this.kernel = kernel;
    }

    public AkAuthnrInfo getAKInfo(String aaid) {
        return kernel.getInfo(aaid);
    }

    /** SHA-256 of the final challenge string; null for none. */
    public byte[] prepareFinalChallenge(String finalChallenge) {
        if (finalChallenge == null) {
            return null;
        }
        return sha256(finalChallenge.getBytes(Charsets.utf8Charset));
    }

    /**
     * KHAccessToken = SHA-256(appID | ASM token | callerID hash | salt). A roaming authenticator has
     * no ASM token, so the token binds the appID and caller only.
     */
    public byte[] getKHAccessToken(String appID, byte[] callerIdHash, boolean isRoamingAuthenticator, byte[] asmToken, byte[] salt) {
        MessageDigest md = newSha256();
        md.update(appID.getBytes(Charsets.utf8Charset));
        if (!isRoamingAuthenticator && asmToken != null) {
            md.update(asmToken);
        }
        if (callerIdHash != null) {
            md.update(callerIdHash);
        }
        if (salt != null) {
            md.update(salt);
        }
        return md.digest();
    }

    /** Token proving the transaction was shown: SHA-256(content | nonce). */
    public byte[] prepareTCToken(byte[] content, byte[] nonce) {
        MessageDigest md = newSha256();
        md.update(content);
        md.update(nonce);
        return md.digest();
    }

    public AKResponseParams processAK(AKRequestParams request) {
        return kernel.process(request);
    }

    public void postProcessAK() {
        kernel.release();
    }

    private static byte[] sha256(byte[] data) {
        return newSha256().digest(data);
    }

    private static MessageDigest newSha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
