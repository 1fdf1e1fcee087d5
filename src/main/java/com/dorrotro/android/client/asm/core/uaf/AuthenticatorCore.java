/*
 * Runs the FIDO UAF operations of one authenticator for an Android ASM: register, authenticate,
 * deregister, list registrations, report info and open settings. initialize must run first,
 * because it loads the matcher and authenticator kernel from the descriptor, wraps the kernel in
 * an AKProcessor, opens the registration database and builds the extension manager that the other
 * methods use. Each request hashes the calling app's signing certificate into a caller id,
 * validates input and starts the ASM extensions. It then verifies the user through the matcher
 * with the lock released, and calls the AK and updates the database while holding a one-permit
 * semaphore. Failures travel as AsmException and become the Outcome of the returned ASMResponse.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.fido.android.framework.tm.core.prov.CryptoModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorrotro.android.asmsdk_uaf.R;
import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateOut;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.DisplayPNGCharacteristicsDescriptor;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.GetRegistrationsOut;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterOut;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel;
import com.dorrotro.android.client.asm.core.GetInfoParams;
import com.dorrotro.android.client.asm.core.MatcherParamsHelper;
import com.dorrotro.android.client.asm.core.shared.DescriptorLoader;
import com.dorrotro.android.client.asm.extensions.KeyAttestation;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TransactionUIFactory;
import com.dorrotro.android.client.utils.UserSelectionUIFactory;
import com.dorrotro.android.uaf.asmcore.AKProcessor;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabaseFactory;
import com.dorrotro.android.uaf.extensions.ExtensionList;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthenticatorCore {

    public static final String TAG = AuthenticatorCore.class.getSimpleName();

    /**
     * Links a username to the key handle the AK reported for it. timeStamp is mutable because
     * reconcileRegistrations copies the stored registration's time into it, and that time is how
     * two handles for the same username are ranked.
     */
    public static class Username {
        public final String username;
        public final String keyHandle;
        public long timeStamp;
        public Username(String username, String keyHandle, long timeStamp) {
            this.username = username;
            this.keyHandle = keyHandle;
            this.timeStamp = timeStamp;
        }
    }

    public final IAuthenticatorDescriptor descriptor;
    public Context mContext = null;
    public AuthenticatorDatabase database = null;
    public AKProcessor akProcessor = null;
    public AKProcessor.AkAuthnrInfo akInfo = null;
    /**
     * Overwritten at the start of every register, authenticate, deregister and getRegistrations
     * call, and read only by deregisterAll. Each entry point keeps its own hash in a local and
     * hands it to the helpers, so a call that waits on UI keeps its caller's hash.
     */
    public byte[] callerIdHash = null;
    /**
     * Final and set to null, so every getKHAccessToken call in register, signWithAk and
     * deregisterKey receives the same null salt argument.
     */
    public final byte[] khAccessSalt = null;
    /**
     * Set by verifyUser whenever transaction content is shown, and read by authenticate straight
     * after verifyUser returns, so the token it carries belongs to the transaction this instance
     * has just displayed.
     */
    public TCDisplayResponse tcDisplayResponse = null;
    /**
     * Created in initialize only for non-roaming authenticators and left null otherwise; it is
     * handed to MatcherParamsHelper whenever matcher input or settings parameters are built.
     */
    public AntiHammering antiHammering = null;
    public IMatcher matcher = null;
    public ExtensionManager extensionManager = null;
    public final Gson gson = JsonObjectAdapter.GsonBuilder().create();
    public IAuthenticatorKernel kernel = null;
    /**
     * Reset to false at the start of each authenticate and set only when the request carries the
     * dorrotro.showWhenLocked extension; the default transaction UI receives it as
     * KEY_SHOW_WHEN_LOCKED and the username chooser receives it as its flag.
     */
    public boolean showWhenLocked = false;

    /**
     * Static SecureRandom shared by all instances; loadAsmToken draws the 32 bytes of a new ASM
     * token from it.
     */
    public static final Random random = new SecureRandom();

    /**
     * Static counter shared by every instance in the process. enrollUser increments it before use,
     * so the first temporary key id is 00000001 and the 26th is 0000001a; the count starts again
     * from zero when the class is loaded in a new process.
     */
    public static final AtomicInteger keyIdCounter = new AtomicInteger(0);

    /**
     * One-permit semaphore guarding database and AK access. It is not reentrant: a thread that
     * holds it and calls acquireLock again blocks until another thread releases a permit. Helpers
     * such as collectKeyHandles, signWithAk, buildRegistrations and deregisterKey therefore expect
     * the caller to hold it already, while matcher, transaction and username-selection UI run with
     * it released.
     */
    public final Semaphore lock = new Semaphore(1);

    public AuthenticatorCore(IAuthenticatorDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Hashes the signing certificate that AppUtils returns for callerId with SHA-256, giving 32
     * bytes; callers Base64url-encode them without padding into a 43-character caller id that keys
     * the database. Returns null when no signature is found or the digest is unavailable;
     * authenticate, register, deregister and getRegistrations each turn that null into a FAILURE
     * outcome.
     */
    public final byte[] computeCallerIdHash(Context context, String callerId) {
        Signature sig = AppUtils.getSignature(context, callerId);

        if (null == sig) {
            Logger.e(TAG, "Null Signature. Failed to get callerId for " + callerId);
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            md.update(sig.toByteArray());
            return md.digest();

        } catch (java.security.NoSuchAlgorithmException error) {
            Logger.e(TAG, "Failed to get callerId for " + callerId, error);
        }

        return null;
    }

    /**
     * Returns FAILURE for a missing caller id, invalid input or invalid extensions, and
     * USER_NOT_ENROLLED when isUserEnrolled is false. Otherwise it verifies the user, showing a
     * transaction first if one fits, and asks the AK to sign with every matching key handle. If
     * the AK answers with usernames instead of an assertion, the user picks one and the AK signs
     * again with that single handle. An AsmException from any step sets the response outcome and
     * carries its extensions into it.
     */
    public ASMResponse authenticate(AuthenticateIn inParams, @NonNull List<Extension> exts, Activity activity, String callerID) {
        Logger.startTimer(TAG, "authenticate");
        byte[] callerIdHash = this.callerIdHash = computeCallerIdHash(mContext, callerID);
        String callerId = callerIdHash == null ? null : Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        ASMResponse retVal = new ASMResponse();

        try {
            if (callerId == null) {
                Logger.e(TAG, "Failed to compute callerId");
                retVal.setOutcome(Outcome.FAILURE);
                return retVal;
            }
            //validate input
            if (!inParams.isValid()) {
                Logger.e(TAG, "Invalid AuthenticateIn params");
                retVal.setOutcome(Outcome.FAILURE);
                return retVal;
            }
            //validate input for second factor
            if (akInfo.generalInfo.isSecondFactorOnly) {
                // For a second-factor-only authenticator the request must name key ids; a missing
                // or empty list is refused with ACCESS_DENIED before any extension or UI work
                // starts.
                if (inParams.keyIDs == null || inParams.keyIDs.size() == 0) {
                    Logger.e(TAG, "AuthenticateIn.keyIDs should not be empty for Second Factor authenticator");
                    retVal.setOutcome(Outcome.ACCESS_DENIED);
                    return retVal;
                }
            }

            //validate asmExtensions
            if (!areExtensionsValid(exts)) {
                Logger.e(TAG, "Invalid inAsmExtensions");
                retVal.setOutcome(Outcome.FAILURE);
                return retVal;
            }

            boolean userEnrolled;
            // Enrollment is checked under the lock because, when the matcher reports UNAVAILABLE,
            // the answer comes from the database; the lock is released again before the user is
            // prompted.
            acquireLock();
            try {
                userEnrolled = isUserEnrolled();
            } finally {
                releaseLock();
            }

            if (userEnrolled) {
                AKProcessor.AKResponseParams akResponseParams = null;
                // The AK is post-processed only once it has been asked to sign
                boolean callAKToRelease = false;
                try {
                    // Turns the request's finalChallenge into the nonce that both the matcher and
                    // the AK receive; a null result becomes a FAILURE AsmException, which the
                    // catch below turns into the response outcome.
                    byte[] nonce = akProcessor.prepareFinalChallenge(inParams.finalChallenge);
                    if (nonce == null) {
                        throw new AsmException(Outcome.FAILURE, "Value \"finalChallenge\" is null");
                    }

                    //process ASM exts
                    ExtensionList extensionList = new ExtensionList(exts);
                    HashMap<IExtensionProcessor.ExtProcParamKey, String> extParams = new HashMap<>();
                    // Extension processors may put entries into extParams; only the presence of
                    // KS_ATTESTATION_KEY is checked later, to ask the AK for key attestation when
                    // signing.
                    extensionManager.start(extensionList, extParams);

                    boolean isTransactionFlow = inParams.transaction != null && inParams.transaction.size() != 0;
                    // The prompt template depends on whether any transaction is present;
                    // replaceOobDomainPrompt uses it to turn a dorrotro.oobdomain extension into a
                    // dorrotro.prompt one before the list is copied for the matcher.
                    String domain = isTransactionFlow ? mContext.getString(R.string.nnl_transact_domain) : mContext.getString(R.string.nnl_sign_in_domain);
                    replaceOobDomainPrompt(extensionList, domain);
                    // Cleared on each call so a flag set by an earlier request does not apply to
                    // this one; the loop below sets it again only if this request carries
                    // dorrotro.showWhenLocked.
                    showWhenLocked = false;

                    List<IMatcher.Extension> matcherExtList = new ArrayList<>();
                    for (Extension extension : extensionList.getExtensions()) {
                        Logger.i(TAG, String.format("Extension %s will be forwarded to AK", extension.id));
                        matcherExtList.add(toMatcherExtension(extension));
                        if (extension.id.equals("dorrotro.showWhenLocked")) {
                            showWhenLocked = true;
                        }
                    }

                    UserVerifyResponse verifyUserResp = null;
                    TCDisplayResponse tcDisplayResp = null;
                    byte[] tcContent = null;

                    AuthenticateIn.Transaction transaction = null;
                    // Without a transaction the matcher is called with no content, and no
                    // transaction data or confirmation token reaches the AK because tcContent and
                    // tcDisplayResp stay null.
                    if (inParams.transaction == null || inParams.transaction.size() == 0) {
                        verifyUserResp = verifyUser(null, null, nonce, activity, matcherExtList, callerId, inParams);
                    } else {
                        // Takes the first transaction whose content type equals the
                        // authenticator's tcDisplayContentType. A text/plain entry is taken at
                        // once; an image/png entry is taken only if its PNG characteristics equal
                        // one the authenticator lists, otherwise the search moves on; any other
                        // matching type aborts with FAILURE. Example: entries [png with unlisted
                        // characteristics, png with listed ones] on a PNG authenticator select the
                        // second.
                        for (AuthenticateIn.Transaction aux : inParams.transaction) {
                            if (!akInfo.generalInfo.tcDisplayContentType.equals(aux.contentType)) {
                                continue;
                            }
                            if (aux.contentType.equals("text/plain")) {
                                transaction = aux;
                                break;

                            } else if (aux.contentType.equals("image/png")) {
                                for (DisplayPNGCharacteristicsDescriptor png : akInfo.generalInfo.tcDisplayPNGCharacteristics) {
                                    if (png.equals(aux.tcDisplayPNGCharacteristics)) {
                                        transaction = aux;
                                        break;
                                    }
                                }

                                if (transaction == null) {
                                    continue;
                                }

                                transaction = aux;
                                break;

                            } else {
                                throw new AsmException(Outcome.FAILURE, "Invalid transaction content type");
                            }
                        }
                        // If nothing matched, or the chosen entry has empty content, the call
                        // fails before any UI is shown.
                        if (transaction == null || transaction.content == null || transaction.content.equals("")) {
                            throw new AsmException(Outcome.FAILURE, "No proper transaction is found in the request.");
                        }
                        verifyUserResp = verifyUser(transaction.contentType, transaction.content, nonce, activity, matcherExtList, callerId, inParams);
                        // A cancel from the transaction screen is returned unchanged, before the
                        // generic check below would turn it into ACCESS_DENIED.
                        if (verifyUserResp.getOutcome() == Outcome.CANCELED || verifyUserResp.getOutcome() == Outcome.SYSTEM_CANCELED) {
                            Logger.w(TAG, "Transaction cancelled by user");
                            retVal.setOutcome(verifyUserResp.getOutcome());
                            return retVal;
                        }
                        // verifyUser left its transaction result in the shared field; it is
                        // captured here so the confirmation token can be handed to signWithAk.
                        tcDisplayResp = tcDisplayResponse;
                        // Both branches Base64url-decode the content; the PNG branch decodes the
                        // string directly and the text branch first takes its UTF-8 bytes. The
                        // decoded bytes are what the AK receives as the transaction.
                        if (transaction.contentType.equals("image/png")) {
                            tcContent = Base64.decode(transaction.content, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                        } else {
                            tcContent = Base64.decode(transaction.content.getBytes(Charsets.utf8Charset), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                        }
                        // Empty decoded content is refused. In the Custom transaction UI case
                        // verifyUser has already returned ACCESS_DENIED for the same empty
                        // content, and this check reports it as FAILURE instead.
                        if (tcContent.length == 0) {
                            Logger.e(TAG, "Nothing to display");
                            retVal.setOutcome(Outcome.FAILURE);
                            return retVal;
                        }
                    }

                    //verify user
                    if (verifyUserResp.getOutcome() != Outcome.SUCCESS) {
                        // Any non-SUCCESS outcome that reaches this point, including a failed
                        // transaction display, is reported as ACCESS_DENIED.
                        Logger.e(TAG, "User is not verified");
                        retVal.setOutcome(Outcome.ACCESS_DENIED);
                        return retVal;
                    }
                    // Extensions returned by the matcher are appended after the request's own, so
                    // both the first and any second signWithAk pass them to the AK.
                    if (verifyUserResp.extensions != null) {
                        matcherExtList.addAll(verifyUserResp.extensions);
                    }

                    //pass token to AK
                    ArrayList<String> availableKeys;
                    // Key-handle lookup and the first signing run under one hold of the lock,
                    // which is released before any username selection UI is shown.
                    acquireLock();
                    try {
                        availableKeys = collectKeyHandles(inParams, callerIdHash);
                        boolean isAttestationRequest = extParams.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY);
                        akResponseParams = signWithAk(tcContent, tcDisplayResp, inParams, verifyUserResp, nonce, matcherExtList, availableKeys, isAttestationRequest, callerIdHash);
                    } finally {
                        releaseLock();
                    }
                    callAKToRelease = true;

                    //process response
                    if (akResponseParams.assertion == null) {
                        // A null assertion that comes with usernames is treated as a request to
                        // choose an account. No usernames at all means no usable key, and
                        // second-factor-only authenticators are refused rather than shown a
                        // chooser.
                        if (akResponseParams.usernames.size() == 0) {
                            Logger.e(TAG, "No keyhandle returned");
                            retVal.setOutcome(Outcome.ACCESS_DENIED);
                            return retVal;
                        }
                        if (akInfo.generalInfo.isSecondFactorOnly) {
                            Logger.e(TAG, "No assertion is returned for this second factor authenticator");
                            retVal.setOutcome(Outcome.ACCESS_DENIED);
                            return retVal;
                        }
                        // selectUsername may deregister stale duplicate registrations and may
                        // throw CANCELED or SYSTEM_CANCELED from the chooser.
                        Username user = selectUsername(akResponseParams.usernames, inParams, activity, callerIdHash);
                        // availableKeys was emptied by processAkBatch during the first signing; it
                        // is refilled with only the chosen key handle so the second signWithAk
                        // asks for a single key.
                        availableKeys.clear();
                        availableKeys.add(user.keyHandle);
                        acquireLock();
                        try {
                            boolean isAttestationRequest = extParams.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY);
                            akResponseParams = signWithAk(tcContent, tcDisplayResp, inParams, verifyUserResp, nonce, matcherExtList, availableKeys, isAttestationRequest, callerIdHash);
                        } finally {
                            releaseLock();
                        }
                    }

                    AuthenticateOut outParams = new AuthenticateOut();
                    outParams.assertion = akResponseParams.assertion;
                    outParams.assertionScheme = akInfo.generalInfo.assertionScheme;

                    //Process extensions
                    HashMap<IExtensionProcessor.ExtProcParamKey, String> mapProc = new HashMap<>();
                    // The AK's attestation value, possibly null, is passed to the extension
                    // processors' finish step together with a list built over retVal.exts.
                    mapProc.put(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY, akResponseParams.KSAttestationX509);
                    extensionManager.finish(new ExtensionList(retVal.exts), mapProc);

                    retVal.responseData = (JsonObject) gson.toJsonTree(outParams);
                    retVal.setOutcome(Outcome.SUCCESS);

                } catch (AsmException e) {
                    // Cancel and lockout are logged as warnings and everything else as an error;
                    // in all cases the exception's outcome and extensions become the response.
                    switch (e.error()) {
                        case CANCELED:
                            Logger.w(TAG, "User cancelled UAF ASM");
                            break;

                        case USER_LOCKOUT:
                            Logger.w(TAG, "User did too many attempts to authenticate");
                            break;
                        case KEY_DISAPPEARED_PERMANENTLY:
                            //Invalidate the registration
                            acquireLock();
                            try {
                                // The AK reported the key gone for good, so all of this caller's
                                // registrations for the appID are removed. The lock is free here
                                // because every earlier hold in this method ends in a finally
                                // block.
                                database.removeRegistrations(callerId, inParams.appID);
                            } finally {
                                releaseLock();
                            }
                            break;
                        default:
                            Logger.e(TAG, "Failed to authenticate the user with authenticator", e);
                            break;
                    }

                    retVal.setOutcome(e.error());
                    retVal.exts = e.getExtensions();

                } finally {
                    if (callAKToRelease) {
                        akProcessor.postProcessAK();
                    }
                }
            } else {
                Logger.e(TAG, "User is not enrolled");
                retVal.setOutcome(Outcome.USER_NOT_ENROLLED);
            }
        } finally {
            Logger.endTimer(TAG, "authenticate");
        }

        return retVal;
    }

    /**
     * Returns the ASM token passed into every key-handle access token derivation. A stored token
     * is Base64url-decoded. With none stored, a roaming authenticator gets null, while any other
     * creates 32 random bytes, stores them as a 43-character Base64url string and returns them, so
     * later calls read back the same bytes. Callers hold the lock because this may write the
     * database.
     */
    public final byte[] loadAsmToken() {
        String sAsmToken = null;
        byte[] asmTokenBuff = null;
        sAsmToken = database.getASMToken();

        if (sAsmToken == null) {
            if (akInfo.generalInfo.isRoamingAuthenticator) {
                //No need to set ASMToken
            } else {
                //no ASMToken is stored - first ever run for authenticator.
                Logger.d(TAG, "Not roaming authenticator setting ASMToken");
                asmTokenBuff = new byte[32];

                AuthenticatorCore.random.nextBytes(asmTokenBuff);
                sAsmToken = Base64.encodeToString(asmTokenBuff, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

                database.storeASMToken(sAsmToken);
            }
        } else {
            asmTokenBuff = Base64.decode(sAsmToken, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        }

        return asmTokenBuff;
    }

    /**
     * Returns the AK configuration saved by storeAkConfig, decoded from Base64url, or an empty
     * array when nothing is stored; it goes to the AK as the additional argument of every register
     * and sign request.
     */
    public final byte[] loadAkConfig() {
        String sAKConfig;
        sAKConfig = database.getAKConfig();
        if (sAKConfig != null) {
            return Base64.decode(sAKConfig, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } else {
            return new byte[0];
        }
    }

    /**
     * Maps the matcher's enrollment state to a boolean. For UNAVAILABLE the authenticator itself
     * decides: a roaming authenticator, or one with at least one stored registration, counts as
     * enrolled. This reads the database, so callers hold the lock.
     */
    public final boolean isUserEnrolled() {
        switch (matcher.isUserEnrolled()) {
            case ENROLLED:
                return true;

            case NOT_ENROLLED:
                return false;

            case UNAVAILABLE:
                if (akInfo.generalInfo.isRoamingAuthenticator || database.hasRegistrations()) {
                    return true;
                }
                return false;

            default:
                // Any other state propagates out as IllegalArgumentException rather than as an
                // Outcome.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Deletes one key, or every key of an appID when keyID is empty, for the calling app. The
     * whole call, including the AK requests inside deregisterKey, runs under one hold of the lock.
     */
    public ASMResponse deregister(DeregisterIn inParams, @NonNull List<Extension> exts, String callerID) {
        Logger.startTimer(TAG, "deregister");
        byte[] callerIdHash = this.callerIdHash = computeCallerIdHash(mContext, callerID);
        ASMResponse retVal = new ASMResponse();

        // Checked under the lock: a missing caller hash, a null, empty or over-512-character
        // appID, or a null keyID gives FAILURE without any AK call.
        acquireLock();
        try {
            //validate input
            if (callerIdHash == null || inParams.appID == null || inParams.appID.equals("") || inParams.appID.length() > 512 || inParams.keyID == null) {
                Logger.e(TAG, "Invalid DeregisterIn params");
                retVal.setOutcome(Outcome.FAILURE);
            } else if (inParams.keyID.equals("")) {
                //case when AppID is specified, but KeyID is not.
                retVal.setOutcome(Outcome.SUCCESS);
                // An empty keyID means every key of the appID: the caller's registrations are
                // listed with buildRegistrations and each matching key is deregistered in turn,
                // without stopping on failure. The outcome starts as SUCCESS and takes the outcome
                // of each failing key, so with k1 succeeding, k2 failing and k3 succeeding the
                // result is k2's outcome.
                GetRegistrationsOut regs = buildRegistrations(Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));

                for (GetRegistrationsOut.AppRegistration appReg : regs.appRegs) {
                    if (!inParams.appID.equals(appReg.appID)) {
                        continue;
                    }
                    for (String keyId : appReg.keyIDs) {
                        ASMResponse retValTmp;

                        try {
                            retValTmp = deregisterKey(inParams.appID, keyId, exts, callerIdHash);
                        } catch (AsmException e) {
                            retValTmp = new ASMResponse();
                            retValTmp.setOutcome(e.error());
                        }
                        if (retValTmp.getOutcome() != Outcome.SUCCESS) {
                            retVal.setOutcome(retValTmp.getOutcome());
                        }
                    }
                }
            } else {
                retVal = deregisterKey(inParams.appID, inParams.keyID, exts, callerIdHash);
            }
        } catch (AsmException e) {
            retVal.setOutcome(e.error());
        } finally {
            releaseLock();
        }
        Logger.endTimer(TAG, "deregister");

        return retVal;
    }

    /**
     * Blocks until the single permit is free; an interrupt while waiting is rethrown as a CANCELED
     * AsmException.
     */
    public final void acquireLock() {
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            throw new AsmException(Outcome.CANCELED, "The processing was interrupted", e);
        }
    }

    public final void releaseLock() {
        lock.release();
    }

    /**
     * Refreshes the cached authenticator info. It fetches fresh AK info for the cached AAID,
     * stores the new authenticator index in the database and recomputes enrollment under the lock,
     * then copies the listed fields into the cached record and sets attachment hint, description
     * and title. The returned object is the cached generalInfo itself, not a copy.
     */
    public AuthenticatorInfo getInfo() {
        // The AK query runs before the lock is taken; only the database write and the enrollment
        // check run under it.
        AKProcessor.AkAuthnrInfo akInfo = akProcessor.getAKInfo(this.akInfo.generalInfo.aaid);

        acquireLock();
        try {
            database.setAuthenticatorIndex(akInfo.generalInfo.authenticatorIndex);

            this.akInfo.generalInfo.isUserEnrolled = isUserEnrolled();

        } finally {
            releaseLock();
        }

        this.akInfo.additionalInfo = akInfo.additionalInfo;
        this.akInfo.generalInfo.authenticatorIndex = akInfo.generalInfo.authenticatorIndex;
        this.akInfo.generalInfo.asmVersions = akInfo.generalInfo.asmVersions;
        this.akInfo.generalInfo.assertionScheme = akInfo.generalInfo.assertionScheme;
        this.akInfo.generalInfo.authenticationAlgorithm = akInfo.generalInfo.authenticationAlgorithm;
        this.akInfo.generalInfo.attestationTypes = akInfo.generalInfo.attestationTypes;
        this.akInfo.generalInfo.supportedExtensionIDs = akInfo.generalInfo.supportedExtensionIDs;
        this.akInfo.generalInfo.keyProtection = akInfo.generalInfo.keyProtection;
        this.akInfo.generalInfo.matcherProtection = akInfo.generalInfo.matcherProtection;
        this.akInfo.generalInfo.isSecondFactorOnly = akInfo.generalInfo.isSecondFactorOnly;
        this.akInfo.generalInfo.isRoamingAuthenticator = akInfo.generalInfo.isRoamingAuthenticator;
        this.akInfo.generalInfo.tcDisplay = akInfo.generalInfo.tcDisplay;
        this.akInfo.generalInfo.tcDisplayContentType = akInfo.generalInfo.tcDisplayContentType;
        this.akInfo.generalInfo.tcDisplayPNGCharacteristics = akInfo.generalInfo.tcDisplayPNGCharacteristics;
        this.akInfo.generalInfo.attachmentHint = IAuthenticatorKernel.AttachmentHint.getUafValue(kernel.getAttachmentHint());
        this.akInfo.generalInfo.description = mContext.getString(descriptor.getDescription());
        this.akInfo.generalInfo.title = mContext.getString(descriptor.getTitle());

        return this.akInfo.generalInfo;
    }

    public long getReferenceID() {
        return akInfo.generalInfo.authenticatorIndex;
    }

    /**
     * Lists the caller's registrations grouped by appID. A missing caller hash is thrown inside
     * the try so it becomes a FAILURE outcome like any other AsmException, and finally still
     * releases the lock.
     */
    public ASMResponse getRegistrations(String callerID) {
        byte[] callerIdHash = this.callerIdHash = computeCallerIdHash(mContext, callerID);
        ASMResponse retVal = new ASMResponse();
        Outcome outcome = null;

        acquireLock();
        try {
            if (callerIdHash == null) {
                throw new AsmException(Outcome.FAILURE, "Failed to compute callerId");
            }
            String callerId = Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            retVal.responseData = (JsonObject) gson.toJsonTree(buildRegistrations(callerId));
            outcome = Outcome.SUCCESS;

        } catch (AsmException e) {
            outcome = e.error();
            Logger.e(TAG, "Failed to get registrations", e);
        } finally {
            releaseLock();
        }
        retVal.setOutcome(outcome);

        return retVal;
    }

    public boolean hasAsmVersion(Version version) {
        return akInfo.generalInfo.asmVersions.contains(version);
    }

    /**
     * Must run once before any other method. Order matters: the matcher is created first because
     * the AK selector is loaded with it, the kernel must exist before the AKProcessor and akInfo,
     * and akInfo decides which database store is created. A null kernel throws FAILURE. Database
     * setup, index, enrollment state and icon are prepared under the lock; extension processors
     * are created afterwards from the descriptor's class names.
     */
    public void initialize(Context context, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        Logger.i(TAG, "initialize");
        mContext = context;

        //Instantiate Authenticator UI.
        Class<?> authenticatorUIClass = descriptor.getMatcherClass();
        matcher = DescriptorLoader.loadAuthenticatorUIFromClassName(authenticatorUIClass, context, ProtocolType.UAF);

        //Load AK Selector and the AK
        kernel = DescriptorLoader.loadAKSelectorFromClassName(matcher, descriptor, context, ProtocolType.UAF, aaidInfo).getAuthenticatorKernel();
        if (kernel == null) {
            throw new AsmException(Outcome.FAILURE, "LoadAKSelector failed. No AAID Selected");
        }

        //Create AK processor
        akProcessor = new AKProcessor(kernel);
        akInfo = akProcessor.getAKInfo(aaidInfo.aaid);

        acquireLock();
        try {
            //create database class to access the database
            database = AuthenticatorDatabaseFactory.createAuthenticatorStore(akInfo.generalInfo.isRoamingAuthenticator, akInfo.generalInfo.aaid, new CryptoModule(akInfo.generalInfo.aaid, context), mContext, akProcessor);

            // For a KsUafAuthenticatorKernel, a database the kernel rejects is erased before any
            // registration is read from it.
            if (kernel instanceof KsUafAuthenticatorKernel) {
                Logger.i(TAG, "Checking the Authenticator Database");
                if (((KsUafAuthenticatorKernel) kernel).checkDatabase(database) == false) {
                    Logger.w(TAG, "Erasing the Authenticator Database");
                    database.eraseDatabase();
                }
            }

            database.setAuthenticatorIndex(akInfo.generalInfo.authenticatorIndex);

            akInfo.generalInfo.userVerification = UserVerification.getUafValue(descriptor.getUserVerification());
            akInfo.generalInfo.attachmentHint = IAuthenticatorKernel.AttachmentHint.getUafValue(kernel.getAttachmentHint());
            akInfo.generalInfo.hasSettings = descriptor.hasSettings();
            // Enrollment state is computed inside the lock because isUserEnrolled may read the
            // database that was just opened.
            akInfo.generalInfo.isUserEnrolled = isUserEnrolled();

            // The descriptor's icon resource is re-encoded as PNG and published as a data: URL in
            // generalInfo.icon; the quality argument has no effect for PNG. A missing resource
            // only logs an error and leaves icon unset.
            Bitmap ncSymbolIcon = BitmapFactory.decodeResource(mContext.getResources(), descriptor.getIcon());
            if (ncSymbolIcon != null) {
                //convert the bitmap to byte array
                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                ncSymbolIcon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
                byte[] bitmapdata = byteArrayOS.toByteArray();
                //encode the byte array with Base64 as a data URL
                akInfo.generalInfo.icon = String.format("data:image/png;base64,%s",
                        Base64.encodeToString(bitmapdata, Base64.NO_WRAP));
            } else {
                Logger.e(TAG, "Failed to find authenticator icon resource");
            }

            Logger.d(TAG, String.format("Authenticator info:\n%s", akInfo.generalInfo));

            // Roaming authenticators get neither anti-hammering nor registration validation
            // against the matcher; for the others validateUserRegistrations runs here at start-up
            // and again in buildRegistrations.
            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                //create anti-hammering for non-roaming authenticator.
                antiHammering = new AntiHammering(database, this);
            }

            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                database.validateUserRegistrations(matcher);
            }
        } finally {
            releaseLock();
        }

        //Init extension processors
        ArrayList<IExtensionProcessor> extensionProcessors = new ArrayList<>();
        // Each named processor is loaded by reflection through its public no-argument constructor;
        // any failure aborts initialize with IllegalArgumentException. KeyAttestation is always
        // added after the descriptor's processors.
        ArrayList<String> extensionNames = descriptor.getExtensionProcessors();
        if (extensionNames != null) {
            try {
                for (String extensionName : extensionNames) {
                    extensionProcessors.add((IExtensionProcessor) Class.forName(extensionName).getConstructor().newInstance());
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to initialize the extension processor", e);
            }
        }
        //Add Built-in extensions (KeyAttestation)
        extensionProcessors.add(new KeyAttestation(mContext));
        extensionManager = new ExtensionManager(extensionProcessors);
    }

    /**
     * Opens the matcher's settings only for a non-roaming authenticator whose matcher is not
     * AK-managed; the response is SUCCESS in every case, as nothing from settings is examined.
     */
    public ASMResponse openSettings() {
        ASMResponse retVal = new ASMResponse();

        if (!akInfo.generalInfo.isRoamingAuthenticator) {
            MatcherParamsHelper.AuthenticatorMatcherType matcherType = MatcherParamsHelper.getMatcherType(descriptor.isAKManagedMatcher(), akInfo.generalInfo.isRoamingAuthenticator, matcher);
            if (matcherType != MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
                matcher.settings(MatcherParamsHelper.createMatcherManageInParams(matcher, antiHammering, akInfo.generalInfo.aaid));
            }
        }

        retVal.setOutcome(Outcome.SUCCESS);

        return retVal;
    }

    /**
     * Enrolls the user through the matcher, then asks the AK to create a key and, for non-roaming
     * authenticators, stores the resulting registration under the caller id and appID. Input
     * checks mirror authenticate. AsmException outcomes and extensions end up in the response, and
     * postProcessAK runs after every attempt that got past the input checks.
     */
    public ASMResponse register(RegisterIn inParams, @NonNull List<Extension> exts, Activity activity, String callerID) {
        Logger.startTimer(TAG, "register");
        byte[] callerIdHash = this.callerIdHash = computeCallerIdHash(mContext, callerID);
        String callerId = callerIdHash == null ? null : Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        ASMResponse retVal = new ASMResponse();

        try {
            if (callerId == null) {
                Logger.e(TAG, "Failed to compute callerId");
                retVal.setOutcome(Outcome.FAILURE);
                return retVal;
            }
            //validate input.
            if (!inParams.isValid()) {
                Logger.e(TAG, "Invalid RegisterIn params");
                retVal.setOutcome(Outcome.FAILURE);
                return retVal;
            }

            //validate asmExtensions
            if (!areExtensionsValid(exts)) {
                Logger.e(TAG, "Invalid inAsmExtensions");
                retVal.setOutcome(Outcome.FAILURE);
                return retVal;
            }

            Logger.d(TAG, String.format("AppID for Register: %s", inParams.appID));

            try {
                //Calculate challenge
                byte[] nonce = akProcessor.prepareFinalChallenge(inParams.finalChallenge);
                // A null nonce from prepareFinalChallenge becomes a FAILURE AsmException.
                if (nonce == null) {
                    throw new AsmException(Outcome.FAILURE, "Value \"finalChallenge\" is null");
                }

                //process ASMExts
                ExtensionList extensionList = new ExtensionList(exts);
                HashMap<IExtensionProcessor.ExtProcParamKey, String> extRequestParams = new HashMap<>();

                extensionManager.start(extensionList, extRequestParams);
                byte[] attestationNonce = null;

                // When a processor requested key attestation, the attestation challenge is the
                // 32-byte SHA-256 of the finalChallenge string's UTF-8 bytes, whereas authenticate
                // sends an empty challenge.
                if (extRequestParams.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY)) {
                    Logger.i(TAG, "Request attestation certificate chain");
                    try {
                        attestationNonce = MessageDigest.getInstance("SHA256").digest(inParams.finalChallenge.getBytes(Charsets.utf8Charset));
                    } catch (NoSuchAlgorithmException e) {
                        Logger.e(TAG, "Failed to calculate nonce", e);
                        retVal.setOutcome(Outcome.FAILURE);
                        return retVal;
                    }
                }

                // Registration always uses the setup prompt template for a dorrotro.oobdomain
                // extension, and showWhenLocked is not evaluated here.
                replaceOobDomainPrompt(extensionList, mContext.getString(R.string.nnl_setup_domain));

                List<IMatcher.Extension> matcherExtList = new ArrayList<>();
                for (Extension extension : extensionList.getExtensions()) {
                    Logger.i(TAG, String.format("Extension %s will be forwarded to AK", extension.id));
                    matcherExtList.add(toMatcherExtension(extension));
                }

                // Enrollment runs before the lock is taken because the matcher may show UI; the
                // lock is held only for the AK call and the database writes.
                UserVerifyResponse userEnrollResp = enrollUser(nonce, activity, matcherExtList, callerId, inParams);

                if (userEnrollResp.getOutcome() == Outcome.SUCCESS) {

                    UserVerifyResponse userEnrollResp1 = userEnrollResp;

                    Logger.i(TAG, String.format("Is AppID expected: %s, is RoamingAuthenticator: %s",
                            akInfo.additionalInfo.expectAPPID, akInfo.generalInfo.isRoamingAuthenticator));

                    acquireLock();
                    try {
                        // The appID bytes are sent only when the AK expects an appID or the
                        // authenticator is roaming (the | on two booleans still yields their OR).
                        // 13314 is the command value this class sends for registration. The
                        // matcher input carries the temporary key id that enrollUser assigned.
                        AKProcessor.AKRequestParams reqParams = new AKProcessor.AKRequestParams()
                                .setAuthenticatorIndex(resolveAuthenticatorIndex(userEnrollResp1))
                                .setAppID(akInfo.additionalInfo.expectAPPID | akInfo.generalInfo.isRoamingAuthenticator
                                        ? inParams.appID.getBytes(Charsets.utf8Charset) : null)
                                .setFinalChallenge(nonce)
                                .setKSAttestationChallenge(attestationNonce)
                                .setUserName(inParams.username.getBytes(Charsets.utf8Charset))
                                .setAttestationType(inParams.attestationType)
                                .setKHAccessToken(akProcessor.getKHAccessToken(inParams.appID, callerIdHash,
                                        akInfo.generalInfo.isRoamingAuthenticator, loadAsmToken(), khAccessSalt))
                                .setUserVerifyToken(userEnrollResp1.userVerifyToken)
                                .setAdditionalAKArgument(loadAkConfig())
                                .setMatcherInParams(userEnrollResp1.matcherInParams)
                                .setAuthenticatorDescriptor(descriptor)
                                .setMatcherType(userEnrollResp1.matcherType)
                                .setExtensions(matcherExtList)
                                .setCmd((short) 13314);

                        AKProcessor.AKResponseParams akResponseParams = akProcessor.processAK(reqParams);
                        // Any AK configuration in the response is saved even when the AK reports
                        // failure, so the next request loads the updated value.
                        storeAkConfig(akResponseParams.additionalAKInfoToBeStored);

                        if (akResponseParams.getOutcome() == Outcome.SUCCESS) {
                            //finally store registration
                            akResponseParams.regToBeStored.callerID = callerId;
                            // The stored record is bound to the caller's Base64url hash, the appID
                            // and the current time; that time later ranks duplicate usernames in
                            // reconcileRegistrations.
                            akResponseParams.regToBeStored.appID = inParams.appID;
                            akResponseParams.regToBeStored.timeStamp = System.currentTimeMillis();

                            // A user id from the matcher is accepted only if it decodes as
                            // standard Base64; a malformed one aborts with INVALID_MESSAGE, and
                            // because this happens before the database write no registration is
                            // stored.
                            if (userEnrollResp1.userId != null && !userEnrollResp1.userId.equals("")) {
                                Logger.d(TAG, "UserID is not null");
                                try {
                                    //check if we got correct UserID,
                                    Base64.decode(userEnrollResp1.userId, 0);
                                    akResponseParams.regToBeStored.userID = userEnrollResp1.userId;
                                } catch (IllegalArgumentException e) {
                                    throw new AsmException(Outcome.INVALID_MESSAGE);
                                }
                            }

                            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                                // The temporary key id that enrollUser gave the matcher is handed
                                // to transferStashedData together with the new record, before
                                // addRegistration stores that record.
                                database.transferStashedData(userEnrollResp1.matcherInParams.getKeyId(), akResponseParams.regToBeStored);
                                database.addRegistration(akResponseParams.regToBeStored);
                            }

                            RegisterOut outParams = new RegisterOut();
                            outParams.assertionScheme = akInfo.generalInfo.assertionScheme;
                            outParams.assertion = akResponseParams.assertion;

                            //Process extensions
                            HashMap<IExtensionProcessor.ExtProcParamKey, String> extResponseParams = new HashMap<>();
                            extResponseParams.put(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY, akResponseParams.KSAttestationX509);
                            extensionManager.finish(new ExtensionList(retVal.exts), extResponseParams);

                            retVal.responseData = (JsonObject) gson.toJsonTree(outParams);
                            retVal.setOutcome(Outcome.SUCCESS);

                        } else {
                            Logger.e(TAG, "AK failed to register");
                            retVal.setOutcome(akResponseParams.getOutcome());
                            // After a failed registration with no registrations left on a
                            // non-roaming authenticator, the saved AK configuration is reset to an
                            // empty string; deregisterKey does the same after removing the last
                            // key.
                            if (!database.hasRegistrations() && !akInfo.generalInfo.isRoamingAuthenticator) {
                                database.storeAKConfig("");
                            }
                        }
                    } finally {
                        releaseLock();
                    }
                } else {
                    Logger.e(TAG, "Failed to enroll user");
                    retVal.setOutcome(Outcome.ACCESS_DENIED);
                }
            } catch (AsmException e) {
                if (e.error().equals(Outcome.CANCELED)) {
                    Logger.w(TAG, "User cancelled to register UAF");
                } else {
                    Logger.e(TAG, "Failed to register UAF credentials", e);
                }
                retVal.setOutcome(e.error());
                retVal.exts = e.getExtensions();
            } finally {
                // Post-processing runs whatever the outcome, including cancellation and AK
                // failure.
                akProcessor.postProcessAK();
            }
            return retVal;
        } finally {
            Logger.endTimer(TAG, "register");
        }
    }

    /**
     * Turns a matcher result into control flow: null output is FAILURE, and a non-SUCCESS result
     * becomes an AsmException whose outcome comes from IMatcher.RESULT.fromResult. Any extensions
     * the matcher returned are copied onto that exception with their data decoded as UTF-8, so the
     * entry points can put them into the response.
     */
    public final void checkMatcherResult(IMatcher.MatcherOutParams matcherOutParams) {

        if (matcherOutParams == null) {
            throw new AsmException(Outcome.FAILURE);
        }

        IMatcher.RESULT retVal = matcherOutParams.getMatchResult();
        if (retVal != IMatcher.RESULT.SUCCESS) {
            if (matcherOutParams.getExtensions() != null && !matcherOutParams.getExtensions().isEmpty()) {
                List<Extension> lst = new ArrayList<>();
                for (IMatcher.Extension ext : matcherOutParams.getExtensions()) {
                    Extension localExt = new Extension();
                    localExt.fail_if_unknown = ext.fail_if_unknown;
                    localExt.id = ext.id;
                    localExt.data = new String(ext.data, Charsets.utf8Charset);
                    lst.add(localExt);
                }
                throw new AsmException(IMatcher.RESULT.fromResult(retVal)).setExtensions(lst);
            } else {
                throw new AsmException(IMatcher.RESULT.fromResult(retVal));
            }
        }
    }

    /**
     * Prepares matcher input for registration and, unless the AK manages matching, runs
     * matcher.register. The response starts as ACCESS_DENIED and is set to SUCCESS only on a path
     * that did not throw; matcher failures arrive as AsmException from checkMatcherResult.
     */
    public final UserVerifyResponse enrollUser(byte[] nonce, Activity activity, List<IMatcher.Extension> extensions, String callerID, RegisterIn inParams) {
        Logger.d(TAG, "enrollUser");
        UserVerifyResponse retVal = new UserVerifyResponse();
        retVal.setOutcome(Outcome.ACCESS_DENIED);

        retVal.matcherType = MatcherParamsHelper.getMatcherType(descriptor.isAKManagedMatcher(), akInfo.generalInfo.isRoamingAuthenticator, matcher);

        boolean hasRegistrations;
        acquireLock();
        try {
            hasRegistrations = database.hasRegistrations();

        } finally {
            releaseLock();
        }

        // Every enrollment gets a fresh eight-digit hexadecimal temporary key id from the shared
        // counter, e.g. the tenth enrollment in the process gets 0000000a; register later passes
        // it to the database together with the new record.
        retVal.matcherInParams = MatcherParamsHelper.createMatcherInParams(retVal.matcherType, new GetInfoParams(), nonce, antiHammering, akInfo.generalInfo.aaid, activity, hasRegistrations)
                .setExtensions(extensions)
                .setCallerId(callerID)
                .setAppId(inParams.appID)
                .setKeyId(String.format("%08x", keyIdCounter.incrementAndGet()));


        // With an AK-managed matcher no matcher call is made here; the prepared matcherInParams
        // reach the AK in the register request instead.
        if (retVal.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
            retVal.setOutcome(Outcome.SUCCESS);
        } else {
            IMatcher.MatcherOutParams matcherOutParams = matcher.register(retVal.matcherInParams);
            checkMatcherResult(matcherOutParams);

            retVal.setOutcome(Outcome.SUCCESS);
            retVal.extensions = matcherOutParams.getExtensions();
            retVal.authenticatorIndex = matcherOutParams.getAuthIndex();

            if (matcherOutParams.getUserID() != null) {
                retVal.userId = Base64.encodeToString(matcherOutParams.getUserID(), 0);
            }

            // Only a UVT matcher yields a user verification token, and only then is its output
            // cast to UVTMatcherOutParams.
            if (retVal.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_UVT) {
                retVal.userVerifyToken = ((UVTMatcherOutParams) matcherOutParams).getUVT();
            }
        }

        return retVal;
    }

    /**
     * Shows transaction content first when content is non-null, then verifies the user with the
     * matcher. A failed or cancelled display returns early with ACCESS_DENIED, CANCELED or
     * SYSTEM_CANCELED and never reaches the matcher. A successful display leaves in
     * tcDisplayResponse a token prepared from the decoded content and the nonce.
     */
    public final UserVerifyResponse verifyUser(String contentType, String content, byte[] nonce, Activity activity, List<IMatcher.Extension> matcherExtList, String callerId, AuthenticateIn inParams) {
        UserVerifyResponse retVal = new UserVerifyResponse();
        retVal.setOutcome(Outcome.ACCESS_DENIED);

        // If content is present then display in TC display
        if (null != content) {

            // An authenticator whose descriptor has no transaction UI refuses transactions
            // outright with ACCESS_DENIED.
            switch (descriptor.getTransactionUIType()) {
                case None:
                    throw new AsmException(Outcome.ACCESS_DENIED, "The authenticator doesn't support transaction confirmation");

                // With a custom UI nothing is shown here; the token is prepared directly from the
                // Base64url-decoded content. Empty content returns early with ACCESS_DENIED and a
                // FAILURE display result.
                case Custom:
                    tcDisplayResponse = new TCDisplayResponse();
                    tcDisplayResponse.setOutcome(Outcome.SUCCESS);
                    byte[] confirmationData = Base64.decode(content, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                    if (confirmationData.length == 0) {
                        Logger.e(TAG, "No transaction text to display");
                        tcDisplayResponse.setOutcome(Outcome.FAILURE);
                        return retVal;
                    } else {
                        tcDisplayResponse.tcToken = akProcessor.prepareTCToken(confirmationData, nonce);
                    }
                    break;

                // Opens the shared transaction UI, using the application context when no activity
                // is given. A null result leaves the display as FAILURE, SUCCESS prepares the
                // token, SYSTEM_CANCELED is kept, and any other result counts as CANCELED.
                case Default:
                    boolean showWhenLocked = this.showWhenLocked;

                    tcDisplayResponse = new TCDisplayResponse();
                    tcDisplayResponse.setOutcome(Outcome.FAILURE);

                    // Open the default transaction UI to display the
                    // transaction confirmation prompt to the user
                    Map<String, String> params = new HashMap<>();
                    params.put("KEY_SHOW_WHEN_LOCKED", String.valueOf(showWhenLocked));
                    Outcome retcode = TransactionUIFactory.getInstance().createTransactionUIInstance()
                            .openUI(activity != null ? activity : mContext, content, contentType, params);
                    if (retcode != null) {
                        if (retcode == Outcome.SUCCESS) {
                            tcDisplayResponse.setOutcome(Outcome.SUCCESS);
                            byte[] displayedData = Base64.decode(content, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                            if (displayedData.length == 0) {
                                Logger.e(TAG, "Nothing to display");
                                tcDisplayResponse.setOutcome(Outcome.FAILURE);
                            } else {
                                tcDisplayResponse.tcToken = akProcessor.prepareTCToken(displayedData, nonce);
                            }
                        } else if (retcode == Outcome.SYSTEM_CANCELED) {
                            tcDisplayResponse.setOutcome(Outcome.SYSTEM_CANCELED);
                        } else {
                            tcDisplayResponse.setOutcome(Outcome.CANCELED);
                        }
                    }
                    // Only cancellations are passed on as such; any other display failure leaves
                    // the response at ACCESS_DENIED.
                    if (tcDisplayResponse.getOutcome() != Outcome.SUCCESS) {
                        if (tcDisplayResponse.getOutcome() == Outcome.CANCELED || tcDisplayResponse.getOutcome() == Outcome.SYSTEM_CANCELED) {
                            retVal.setOutcome(tcDisplayResponse.getOutcome());
                        }
                        return retVal;
                    }
                    break;
            }
        }

        // GetInfoParams passed to the matcher
        GetInfoParams getInfoParams = new GetInfoParams(content, null);
        // The database is read under short, separate holds of the lock, because the matcher call
        // further down may show UI and must run without it.
        MatcherParamsHelper.AuthenticatorMatcherType matcherType = MatcherParamsHelper.getMatcherType(descriptor.isAKManagedMatcher(), akInfo.generalInfo.isRoamingAuthenticator, matcher);
        boolean hasRegistrations;
        retVal.matcherType = matcherType;
        acquireLock();
        try {
            hasRegistrations = database.hasRegistrations();
        } finally {
            releaseLock();
        }

        String keyID = null;
        // When the request names key ids and exactly one of the caller's registrations matches,
        // its keyID goes to the matcher; zero or several matches leave it null. Example: keyIDs
        // [a, b] with only a registered passes a.
        if (inParams.keyIDs != null) {
            acquireLock();
            try {
                List<AuthenticatorDatabase.RegistrationRecord> lookup = database.getRegistrations(callerId, inParams.appID, inParams.keyIDs);
                if (lookup.size() == 1) {
                    keyID = lookup.get(0).keyID;
                }
            } finally {
                releaseLock();
            }
        }

        retVal.matcherInParams = MatcherParamsHelper.createMatcherInParams(matcherType, getInfoParams, nonce, antiHammering, akInfo.generalInfo.aaid, activity, hasRegistrations)
                .setExtensions(matcherExtList)
                .setCallerId(callerId)
                .setAppId(inParams.appID)
                .setKeyId(keyID);

        if (matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
            retVal.setOutcome(Outcome.SUCCESS);
        } else {
            IMatcher.MatcherOutParams matcherOutParams = matcher.authenticate(retVal.matcherInParams);
            checkMatcherResult(matcherOutParams);

            retVal.setOutcome(Outcome.SUCCESS);
            retVal.extensions = matcherOutParams.getExtensions();
            retVal.authenticatorIndex = matcherOutParams.getAuthIndex();

            if (matcherOutParams.getUserID() != null) {
                retVal.userId = Base64.encodeToString(matcherOutParams.getUserID(), 0);
            }

            if (matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_UVT) {
                retVal.userVerifyToken = ((UVTMatcherOutParams) matcherOutParams).getUVT();
            }
        }

        return retVal;
    }

    /**
     * Copies an ASM extension into the matcher's form, encoding its string data as UTF-8 bytes;
     * the data must be non-null.
     */
    public final IMatcher.Extension toMatcherExtension(Extension extension) {
        IMatcher.Extension retVal = new IMatcher.Extension();

        retVal.fail_if_unknown = extension.fail_if_unknown;
        retVal.id = extension.id;
        retVal.data = extension.data.getBytes(Charsets.utf8Charset);

        return retVal;
    }

    /**
     * Returns false on the first null or invalid extension; an empty list is valid.
     */
    public final boolean areExtensionsValid(List<Extension> exts) {
        for (Extension ext : exts) {
            if (null == ext || !ext.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the Base64url key handles the AK is asked to sign with. Roaming authenticators take
     * the request's keyIDs as given, and none gives an empty list. Others look up the caller's
     * registrations for the appID and keyIDs and fail with ACCESS_DENIED when none exist. Called
     * with the lock held.
     */
    public final ArrayList<String> collectKeyHandles(AuthenticateIn inParams, byte[] callerIdHash) {
        ArrayList<String> availableKeys = new ArrayList<>();
        if (akInfo.generalInfo.isRoamingAuthenticator) {
            if (inParams.keyIDs != null) {
                availableKeys.addAll(inParams.keyIDs);
            }
        } else {
            String callerId = Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            List<AuthenticatorDatabase.RegistrationRecord> recs = database.getRegistrations(callerId, inParams.appID, inParams.keyIDs);
            if (recs.isEmpty()) {
                Logger.e(TAG, "No registrations found");
                throw new AsmException(Outcome.ACCESS_DENIED);
            }
            for (AuthenticatorDatabase.RegistrationRecord rec : recs) {
                availableKeys.add(rec.keyHandle);
            }
        }
        return availableKeys;
    }

    /**
     * Prefers the index reported by the matcher; otherwise the authenticator's own index is
     * narrowed to a byte, so 5 stays 5 while 300 would become 44.
     */
    public final byte resolveAuthenticatorIndex(@NonNull UserVerifyResponse userVerifyResponse) {
        byte retVal = 0;

        if (userVerifyResponse.authenticatorIndex != null) {
            retVal = userVerifyResponse.authenticatorIndex;
            Logger.i(TAG, String.format("AuthenticatorIndex returned by matcher: %s", retVal));
        } else {
            retVal = (byte) akInfo.generalInfo.authenticatorIndex;
        }
        return retVal;
    }

    /**
     * Builds one sign request and sends the key handles to the AK in batches through
     * processAkBatch, which consumes availableKeys. Usernames from every batch are merged into the
     * last batch's response, and that response is returned, so its assertion comes from the final
     * batch only. Any batch that does not succeed aborts with its outcome. Called with the lock
     * held.
     */
    public final AKProcessor.AKResponseParams signWithAk(byte[] tcContentData, TCDisplayResponse tcDisplayResp, AuthenticateIn inParams, UserVerifyResponse userVerifyResp, byte[] nonceData, List<IMatcher.Extension> matcherExtList, ArrayList<String> availableKeys, boolean isAttestationRequest, byte[] callerIdHash) {
        Logger.startTimer(TAG, "AK Sign");
        try {
            AKProcessor.AKRequestParams reqParams = new AKProcessor.AKRequestParams();
            // 13315 is the command value used for signing here; keyHandles starts empty because
            // processAkBatch fills and clears it for each batch.
            reqParams.setCmd((short) 13315)
                    .setAppID(akInfo.additionalInfo.expectAPPID | akInfo.generalInfo.isRoamingAuthenticator
                            ? inParams.appID.getBytes(Charsets.utf8Charset) : null)
                    .setKHAccessToken(akProcessor.getKHAccessToken(inParams.appID, callerIdHash, akInfo.generalInfo.isRoamingAuthenticator, loadAsmToken(), khAccessSalt))
                    .setTransaction(tcContentData)
                    .setTransactionConfirmationToken(tcDisplayResp != null ? tcDisplayResp.tcToken : null)
                    .setUserVerifyToken(userVerifyResp.userVerifyToken)
                    .setAdditionalAKArgument(loadAkConfig())
                    .setAuthenticatorIndex(resolveAuthenticatorIndex(userVerifyResp))
                    .setFinalChallenge(nonceData)
                    .setMatcherInParams(userVerifyResp.matcherInParams)
                    .setAuthenticatorDescriptor(descriptor)
                    .setExtensions(matcherExtList)
                    .setMatcherType(userVerifyResp.matcherType)
                    .setKeyHandles(new ArrayList<>());

            // An attestation request is signalled with an empty challenge, unlike register, which
            // derives one from the finalChallenge.
            if (isAttestationRequest) {
                reqParams.setKSAttestationChallenge(new byte[0]);
            }
            AKProcessor.AKResponseParams akResponseParams;
            List<Username> usernames1 = new ArrayList<>();

            // Lists longer than 16 are sent 15 at a time, and the rest go in one final request.
            // Example: 40 keys give batches of 15, 15 and 10; 17 keys give 15 and 2; 16 or fewer
            // keys go in a single request.
            while (availableKeys.size() > 16) {
                //Ask AK for a maximum of 15 keys
                akResponseParams = processAkBatch(reqParams, availableKeys, 15);
                if (akResponseParams.getOutcome() == Outcome.SUCCESS) {
                    usernames1.addAll(akResponseParams.usernames);
                } else {
                    Logger.e(TAG, "AK failed to sign");
                    throw new AsmException(akResponseParams.getOutcome());
                }
            }
            akResponseParams = processAkBatch(reqParams, availableKeys, availableKeys.size());
            if (akResponseParams.getOutcome() == Outcome.SUCCESS) {
                // Usernames from earlier batches are appended after those of the final one.
                akResponseParams.usernames.addAll(usernames1);
            } else {
                Logger.e(TAG, "AK failed to sign");
                throw new AsmException(akResponseParams.getOutcome());
            }

            return akResponseParams;
        } finally {
            Logger.endTimer(TAG, "AK Sign");
        }
    }

    /**
     * Reduces the AK's username and key-handle list to one entry per username and, when more than
     * one username remains, asks the user to choose through the selection UI. For non-roaming
     * authenticators the list is first matched against the caller's stored registrations, and
     * superseded handles are deregistered.
     */
    public final Username selectUsername(List<Username> usernames, AuthenticateIn inParams, Activity activity, byte[] callerIdHash) {
        Username selectedUser = null;
        Username selectedKey;
        Map<String, Username> users = new HashMap<>();

        // For roaming authenticators a later entry with the same username replaces an earlier one
        // in the map.
        if (akInfo.generalInfo.isRoamingAuthenticator) {
            for (Username username : usernames) {
                users.put(username.username, username);
            }
        } else {
            String callerId = Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            acquireLock();
            try {
                List<AuthenticatorDatabase.RegistrationRecord> regs = database.getRegistrations(callerId, inParams.appID, inParams.keyIDs);
                reconcileRegistrations(usernames, regs, users, callerIdHash);
            } finally {
                releaseLock();
            }
        }

        // The chooser returns an index into the list built from the map's values; -2 means a
        // system cancel, and any other out-of-range value a user cancel.
        if (users.size() > 1) {
            List<Username> userslist = new ArrayList<>(users.values());
            ArrayList<String> items = new ArrayList<>();
            for (Username item : userslist) {
                items.add(item.username);
            }

            int ret = UserSelectionUIFactory.getInstance().createUserSelectionUIInstance()
                    .openUI(activity != null ? activity : mContext, items, showWhenLocked);

            if (ret >= 0 && ret < userslist.size()) {
                selectedUser = userslist.get(ret);
            } else if (ret == -2) {
                throw new AsmException(Outcome.SYSTEM_CANCELED);
            } else {
                throw new AsmException(Outcome.CANCELED);
            }

            if (selectedUser == null) {
                Logger.w(TAG, "User canceled username selection");
                throw new AsmException(Outcome.CANCELED);
            }
        } else {
            // With one username or fewer, the map entry for the first username the AK reported is
            // taken.
            selectedUser = users.get(usernames.get(0).username);
        }

        selectedKey = selectedUser;

        return selectedKey;
    }

    /**
     * Moves the first max key handles out of availableKeys, decodes them from Base64url into the
     * request, calls the AK once and clears the handles so reqParams can be reused for the next
     * batch. max must not exceed availableKeys.size(). Any AK configuration in the response is
     * saved before returning.
     */
    public final AKProcessor.AKResponseParams processAkBatch(AKProcessor.AKRequestParams reqParams, ArrayList<String> availableKeys, int max) {
        AKProcessor.AKResponseParams akResponseParams;
        int count = 0;

        while(true) {
            if (count >= max) {
                break;
            }

            count++;
            reqParams.keyHandles.add(Base64.decode(availableKeys.get(0), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
            availableKeys.remove(0);
        }

        akResponseParams = akProcessor.processAK(reqParams);
        reqParams.keyHandles.clear();

        storeAkConfig(akResponseParams.additionalAKInfoToBeStored);
        return akResponseParams;
    }

    /**
     * Groups the caller's registrations by appID in first-seen order. Example: records (A,k1),
     * (B,k2), (A,k3) give [A: k1, k3] and [B: k2]. A null or empty caller id throws
     * IllegalArgumentException, not AsmException. For non-roaming authenticators registrations are
     * first validated against the matcher. Called with the lock held.
     */
    public final GetRegistrationsOut buildRegistrations(String callerID) {
        if (callerID == null || callerID.isEmpty()) {
            throw new IllegalArgumentException("The callerID is invalid");
        }

        List<GetRegistrationsOut.AppRegistration> appRegs = new ArrayList<>();

        Map<String, Integer> allowedAppIds = new HashMap<>();
        GetRegistrationsOut out = new GetRegistrationsOut();
        int elementNum = 0;
        if (!akInfo.generalInfo.isRoamingAuthenticator) {
            database.validateUserRegistrations(matcher);
        }
        List<AuthenticatorDatabase.RegistrationRecord> registrations = database.getRegistrations(callerID);
        for (AuthenticatorDatabase.RegistrationRecord rec : registrations) {
            // allowedAppIds maps an appID to its position in appRegs, so later keys for the same
            // appID join the existing entry.
            Integer idx = allowedAppIds.get(rec.appID);
            if (idx == null) {
                allowedAppIds.put(rec.appID, elementNum);
                appRegs.add(new GetRegistrationsOut.AppRegistration(rec.appID, rec.keyID));
                elementNum++;
            } else {
                appRegs.get(idx).keyIDs.add(rec.keyID);
            }
        }

        out.appRegs = appRegs;

        return out;
    }

    /**
     * Deregisters every stored registration with the caller hash most recently computed by an
     * entry point, calling deregisterKey for each under one hold of the lock. An AsmException from
     * one key ends the loop and leaves later registrations in place.
     */
    public void deregisterAll() {
        acquireLock();
        try {
            List<Extension> emptyExts = new ArrayList<>();
            for (AuthenticatorDatabase.RegistrationRecord rec : database.getRegistrations()) {
                deregisterKey(rec.appID, rec.keyID, emptyExts, callerIdHash);
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * Removes one registration from the database for non-roaming authenticators, then tells the AK
     * to delete the key. Expects the lock to be held. Any AsmException, or a non-SUCCESS AK
     * outcome, is rethrown with the same outcome; otherwise the response is SUCCESS.
     */
    public final ASMResponse deregisterKey(String appID, String keyID, @NonNull List<Extension> exts, byte[] callerIdHash) {
        ASMResponse retVal = new ASMResponse();

        try {
            List<byte[]> khArray = null;

            if (!akInfo.generalInfo.isRoamingAuthenticator) {
                List<String> keys = new ArrayList<>();
                keys.add(keyID);
                String callerId = Base64.encodeToString(callerIdHash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

// Look up the KeyHandles first and then remove the registration from our DB
                List<AuthenticatorDatabase.RegistrationRecord> regs = database.getRegistrations(callerId, appID, keys);
                // Key handles are collected before the record is deleted, because the record is
                // where they are read from; if no record matches, khArray stays null.
                if (regs != null && regs.size() > 0) {
                    khArray = new ArrayList<>();
                    for (AuthenticatorDatabase.RegistrationRecord rec : regs) {
                        khArray.add(Base64.decode(rec.keyHandle, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
                    }
                }

                Logger.i(TAG, String.format("Delete registration for callerID: %s", callerId));
                // The local record is removed before the AK call, so it is already gone when the
                // AK step runs, whatever that step returns.
                database.removeRegistration(callerId, appID, keyID);
            }

            AKProcessor.AKRequestParams reqParams = new AKProcessor.AKRequestParams();

            // 13316 is the command value used for deregistration. keyID is Base64url-decoded, and
            // the appID bytes are sent only when the AK expects an appID or the authenticator is
            // roaming.
            reqParams.setAppID(akInfo.additionalInfo.expectAPPID | akInfo.generalInfo.isRoamingAuthenticator
                    ? appID.getBytes(Charsets.utf8Charset) : null)
                    .setKeyID(Base64.decode(keyID, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE))
                    .setKHAccessToken(akProcessor.getKHAccessToken(appID, callerIdHash, akInfo.generalInfo.isRoamingAuthenticator, loadAsmToken(), khAccessSalt))
                    .setAuthenticatorIndex((byte) akInfo.generalInfo.authenticatorIndex)
                    .setCmd((short) 13316);

            List<IMatcher.Extension> matcherExtList = null;

            // Key handles go to the AK only for kernels that ask for them; for roaming
            // authenticators or unmatched keys that list is null.
            if (kernel.requiresKeyHandleForDereg()) {
                reqParams.setKeyHandles(khArray);
            }

            //process ASM exts
            ExtensionList extensionList = new ExtensionList(exts);

            // Extensions are started with no parameter map, since nothing from them is read back
            // here; each one is still forwarded to the AK with its data as UTF-8 bytes.
            extensionManager.start(extensionList, null);

            if (exts.size() > 0) {
                matcherExtList = new ArrayList<>();
                for (Extension extension : exts) {
                    IMatcher.Extension matcherExt = new IMatcher.Extension();
                    matcherExt.fail_if_unknown = extension.fail_if_unknown;
                    matcherExt.id = extension.id;
                    matcherExt.data = extension.data.getBytes(Charsets.utf8Charset);
                    Logger.i(TAG, String.format("Extension %s will be forwarded to AK", matcherExt.id));
                    matcherExtList.add(matcherExt);
                }

                if (matcherExtList.size() > 0) {
                    reqParams.setExtensions(matcherExtList);
                }
            }

            try {
                AKProcessor.AKResponseParams akResponseParams = akProcessor.processAK(reqParams);
                if (akResponseParams.getOutcome() != Outcome.SUCCESS) {
                    throw new AsmException(akResponseParams.getOutcome(), "Dereg call to AK failed.");
                }
            } catch (AsmException e) {
                throw new AsmException(e.error(), "Deregister call to AK failed");
            }

            // Once the last registration of a non-roaming authenticator is gone, the saved AK
            // configuration is reset to an empty string.
            if (!database.hasRegistrations() && !akInfo.generalInfo.isRoamingAuthenticator) {
                database.storeAKConfig("");
            }
        } catch (AsmException e) {
            throw new AsmException(e.error(), "Failed to delete registration");
        }
        retVal.setOutcome(Outcome.SUCCESS);
        return retVal;
    }

    /**
     * Saves a non-null AK configuration as Base64url for non-roaming authenticators only; null
     * leaves the stored value unchanged.
     */
    public final void storeAkConfig(byte[] akConfig) {
        if (akConfig != null && !akInfo.generalInfo.isRoamingAuthenticator) {
            String base64 = Base64.encodeToString(akConfig, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            database.storeAKConfig(base64);
        }
    }

    /**
     * Keeps, for each username, the AK entry whose stored registration is newest and deregisters
     * the older duplicates; AK entries without a stored record are ignored. Example: alice with
     * kh1 stored at 100 and kh2 at 200 keeps kh2 and deregisters kh1 in whichever order the AK
     * listed them; with equal times the one listed first is kept.
     */
    public final void reconcileRegistrations(List<Username> kids, List<AuthenticatorDatabase.RegistrationRecord> regs, Map<String, Username> map, byte[] callerIdHash) {
        List<AuthenticatorDatabase.RegistrationRecord> orphans = new ArrayList<>();
        for (Username kid : kids) {
            AuthenticatorDatabase.RegistrationRecord rec = findRegistrationByKeyHandle(regs, kid.keyHandle);
            if (rec == null) {
// Registration not found
                continue;
            }

            Username existingKid = map.get(kid.username);
            if (existingKid == null || rec.timeStamp > existingKid.timeStamp) {
                if (existingKid != null) {
// Having more than one KeyHandle for the newest username indicates that
// some other record could have been left out of sync, thus orphaned
                    AuthenticatorDatabase.RegistrationRecord orphan = new AuthenticatorDatabase.RegistrationRecord();
                    // The displaced entry's stored record supplies the appID and keyID for its
                    // later deregistration.
                    AuthenticatorDatabase.RegistrationRecord orphanReg = findRegistrationByKeyHandle(regs, existingKid.keyHandle);
                    if (orphanReg != null) {
                        orphan.appID = orphanReg.appID;
                        orphan.keyID = orphanReg.keyID;
                        orphans.add(orphan);
                    }
                }
                kid.timeStamp = rec.timeStamp;
                map.put(kid.username, kid);
            } else {
// This handle has to be orphan
                AuthenticatorDatabase.RegistrationRecord orphan = new AuthenticatorDatabase.RegistrationRecord();
                orphan.appID = rec.appID;
                orphan.keyID = rec.keyID;
                orphans.add(orphan);
            }
        }

// Now go and clear the stale data
        for (AuthenticatorDatabase.RegistrationRecord orphan : orphans) {
            // Cleanup runs while selectUsername holds the lock, which deregisterKey relies on; a
            // failure is only logged, so username selection still proceeds.
            try {
                ASMResponse asmResponse = deregisterKey(orphan.appID, orphan.keyID, new ArrayList<>(), callerIdHash);
                if (asmResponse.getOutcome() != Outcome.SUCCESS) {
                    Logger.e(TAG, "Database cleanup info: Can't delete old registration");
                }
            } catch (AsmException e) {
                Logger.e(TAG, "Database cleanup info: Can't delete old registration", e);
            }
        }
    }

    /**
     * Linear search by exact key-handle string; returns null when no record matches.
     */
    public final AuthenticatorDatabase.RegistrationRecord findRegistrationByKeyHandle(List<AuthenticatorDatabase.RegistrationRecord> regs, String keyHandle) {
        for (AuthenticatorDatabase.RegistrationRecord rec : regs) {
            if (rec.keyHandle.equals(keyHandle)) {
                return rec;
            }
        }

        return null;
    }

    /**
     * Turns a dorrotro.oobdomain extension into a dorrotro.prompt extension by formatting text
     * with the Base64url-decoded domain, e.g. a text "Confirm %s" and domain shop give "Confirm
     * shop", re-encoded as Base64url. An existing dorrotro.prompt is kept as is, and the oobdomain
     * extension is removed in both cases, so it never reaches the matcher.
     */
    public final void replaceOobDomainPrompt(ExtensionList extensionList, String text) {
        if (extensionList.getExtension("dorrotro.oobdomain") != null) {
            if (extensionList.getExtension("dorrotro.prompt") == null) {
                String domain = new String(Base64.decode(extensionList.getExtension("dorrotro.oobdomain").data, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
                String promptValue = String.format(text, domain);
                extensionList.addExtension("dorrotro.prompt",
                        new String(Base64.encode(promptValue.getBytes(Charsets.utf8Charset), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE),
                                Charsets.utf8Charset), false);
            }
            extensionList.removeExtension("dorrotro.oobdomain");
        }
    }

    /**
     * Result of a transaction display: its outcome and the confirmation token that signWithAk
     * sends to the AK.
     */
    public static class TCDisplayResponse {
        public Outcome outcome;
        public byte[] tcToken;

        public Outcome getOutcome() {
            return outcome;
        }

        public void setOutcome(Outcome outcome) {
            this.outcome = outcome;
        }
    }

    /**
     * Result of enrollment or verification, passed from enrollUser or verifyUser to the AK request
     * builders: matcher type and input, optional verification token, extra extensions, user id and
     * matcher-chosen authenticator index.
     */
    public static class UserVerifyResponse {
        public MatcherParamsHelper.AuthenticatorMatcherType matcherType;
        public IMatcher.MatcherInParams matcherInParams = null;
        /**
         * The outcome is kept as a UAF ASM status code and converted back on read, so getOutcome
         * returns whatever Outcome.fromAsmStatusCode makes of the stored code.
         */
        public short outcomeCode;

        public byte[] userVerifyToken;
        public List<IMatcher.Extension> extensions;
        public String userId;
        /**
         * Boxed so that null can mean the matcher gave no index, in which case
         * resolveAuthenticatorIndex uses the authenticator's own.
         */
        public Byte authenticatorIndex;

        public Outcome getOutcome() {
            return Outcome.fromAsmStatusCode(outcomeCode);
        }

        public void setOutcome(Outcome outcome) {
            this.outcomeCode = outcome.getUafAsmStatusCode();
        }
    }
}
