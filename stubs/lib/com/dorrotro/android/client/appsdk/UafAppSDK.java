/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 *
 * The UAF client of AppSDK2 with a small software authenticator inside. It does not drive a device
 * key store or sensor: each registration gets an EC P-256 key pair kept in SharedPreferences
 * ("dorrotro_uaf_authenticator"), and the user is verified on the SDK's confirm screen
 * (FpActivity for the fingerprint authenticator, KgActivity for the lock-screen one). The user
 * must be enrolled: BiometricManager reports a strong biometric (fingerprint) or KeyguardManager
 * a secure lock screen; otherwise USER_NOT_ENROLLED.
 * Registrations are scoped by the caller's facet ID, "android:apk-key-hash:" + base64(SHA-1 of the
 * signing certificate) (AppUtils.getSignature, so AppUtils.setSignature changes it); without a
 * signature every operation fails.
 *
 * Authenticators (AAID): "DDDD#0001" fingerprint (UAF userVerification 0x02),
 *                        "DDDD#0002" lock screen (userVerification 0x04).
 * All binary values are base64url without padding. All messages are JSON.
 *
 * 1. initOperation(op) -> message for the server:
 *    {"op":"Reg"|"Auth"|"Dereg","upv":{"major":1,"minor":0},"facetID":"...",
 *     "registrations":[{"aaid":"...","keyID":"...","appID":"..."}]}   (this caller's keys)
 *
 * 2. process(request) with a UAF request from the server (a JSON array; the first entry is used):
 *    Reg:   [{"header":{"upv":{...},"op":"Reg","appID":"...","serverData":"..."},
 *              "challenge":"...","username":"...","policy":{"accepted":[[{"aaid":["DDDD#0001"]}]]}}]
 *    Auth:  [{"header":{..."op":"Auth"...},"challenge":"...",
 *              "policy":{"accepted":[[{"aaid":[...],"keyIDs":[...]}]]}}]
 *    Dereg: [{"header":{..."op":"Dereg"...},"authenticators":[{"aaid":"...","keyID":"..."}]}]
 *    The policy picks the authenticator: the first accepted criteria naming one of the AAIDs above,
 *    or else the userVerification flag; no policy means the lock-screen authenticator. For Auth,
 *    keyIDs (if given) narrow the keys; the newest matching key signs, none gives NO_MATCH.
 *    Dereg deletes the listed keys of the header's appID (an empty keyID: all keys of that AAID;
 *    no authenticators: all keys of the appID) and answers SUCCESS with an empty message.
 *    Reg and Auth answer SUCCESS with the UAF response:
 *    [{"header":<the request's header>,
 *      "fcParams":base64url(UTF-8 of {"appID":...,"challenge":<the server's challenge>,
 *                                    "facetID":...,"channelBinding":{...}}),
 *      "assertions":[{"assertionScheme":"DDJSON1","assertion":base64url(UTF-8 of
 *          {"aaid":...,"keyID":...,"signCounter":n,
 *           "publicKey":base64url(X.509 SubjectPublicKeyInfo)   (Reg only),
 *           "username":...                                      (Reg only),
 *           "signature":base64url(DER SHA256withECDSA over the ASCII bytes of fcParams)})}]}]
 *    The user cancelling gives CANCELED, the prompt closed by the system SYSTEM_CANCELED.
 *    With RPData.checkPolicy set, a Reg or Auth request is only checked (SUCCESS or NO_MATCH).
 *
 * 3. process(result) with the server's verdict after it checked the response (a JSON object):
 *    {"statusCode":1200}  -> SUCCESS. 1480 / 1481 (unknown AAID / key ID) -> NO_MATCH, any other
 *    code -> SERVER_ERROR. A key made by the last Reg is dropped unless the verdict is 1200.
 */
package com.dorrotro.android.client.appsdk;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.util.Base64;

import com.dorrotro.android.client.asm.authui.fps.FpActivity;
import com.dorrotro.android.client.asm.keyguard.KgActivity;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.framework.service.FacetIDsValidator;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UafAppSDK implements IAppSDK {

    public static final String TAG = "UafAppSDK";

    public static final String AAID_FINGERPRINT = "DDDD#0001";
    public static final String AAID_LOCK_SCREEN = "DDDD#0002";
    public static final String ASSERTION_SCHEME = "DDJSON1";
    public static final long USER_VERIFY_FINGERPRINT = 0x02;
    public static final long USER_VERIFY_PASSCODE = 0x04;

    private static final String PREFS = "dorrotro_uaf_authenticator";
    private static final String KEY_REGISTRATIONS = "registrations";
    private static final int B64 = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;

    /** One key of the software authenticator. */
    public static class Registration {
        public String aaid;
        public String keyID;
        public String appID;
        public String facetID;
        public String username;
        /** PKCS#8, base64url. */
        public String privateKey;
        public long signCounter;
        public long timeStamp;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** Key made by the last Reg; kept only if the server's verdict is success. */
    private Registration pendingRegistration = null;

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.UAF;
    }

    @Override
    public synchronized ResultType checkAuthPossible(Context context, String appID) {
        String facetID = facetID(context);
        for (Registration registration : load(context)) {
            if (registration.facetID.equals(facetID) && (appID == null || appID.isEmpty() || appID.equals(registration.appID))) {
                return ResultType.SUCCESS;
            }
        }
        return ResultType.NO_MATCH;
    }

    @Override
    public synchronized void clearLocalRegistrations(Context context, String appID, String username) {
        String facetID = facetID(context);
        List<Registration> registrations = load(context);
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.facetID.equals(facetID) && registration.appID.equals(appID)
                    && (username == null || username.equals(registration.username))) {
                it.remove();
            }
        }
        store(context, registrations);
    }

    @Override
    public synchronized AppSDK2.ResponseData initOperation(Context context, AppSDK2.Operation operation, AppSDK2.RPData rpData) {
        String facetID = facetID(context);
        JsonObject message = new JsonObject();
        message.addProperty("op", operation == AppSDK2.Operation.REG ? "Reg" : operation == AppSDK2.Operation.AUTH ? "Auth" : "Dereg");
        message.add("upv", upv());
        message.addProperty("facetID", facetID);
        JsonArray registrations = new JsonArray();
        for (Registration registration : load(context)) {
            if (registration.facetID.equals(facetID)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("aaid", registration.aaid);
                entry.addProperty("keyID", registration.keyID);
                entry.addProperty("appID", registration.appID);
                registrations.add(entry);
            }
        }
        message.add("registrations", registrations);
        return new AppSDK2.ResponseData(ResultType.SUCCESS, message.toString());
    }

    @Override
    public AppSDK2.ResponseData process(Context context, AppSDK2.RPData rpData, String message) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(message);
        } catch (RuntimeException e) {
            Logger.e(TAG, "The server message is not JSON", e);
            return new AppSDK2.ResponseData(ResultType.FAILURE, "");
        }
        if (parsed.isJsonObject() && parsed.getAsJsonObject().has("statusCode")) {
            return finish(context, parsed.getAsJsonObject().get("statusCode").getAsInt());
        }
        if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0 || !parsed.getAsJsonArray().get(0).isJsonObject()) {
            Logger.e(TAG, "The server message is neither a UAF request nor a verdict");
            return new AppSDK2.ResponseData(ResultType.FAILURE, "");
        }
        JsonObject request = parsed.getAsJsonArray().get(0).getAsJsonObject();
        try {
            JsonObject header = request.getAsJsonObject("header");
            String op = header.get("op").getAsString();
            switch (op) {
                case "Reg":
                    return register(context, rpData, header, request);
                case "Auth":
                    return authenticate(context, rpData, header, request);
                case "Dereg":
                    return deregister(context, header, request);
                default:
                    Logger.e(TAG, "Unknown UAF operation " + op);
                    return new AppSDK2.ResponseData(ResultType.FAILURE, "");
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "Malformed UAF request", e);
            return new AppSDK2.ResponseData(ResultType.FAILURE, "");
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, "Key operation failed", e);
            return new AppSDK2.ResponseData(ResultType.FAILURE, "");
        }
    }

    private synchronized AppSDK2.ResponseData finish(Context context, int statusCode) {
        Registration pending = pendingRegistration;
        pendingRegistration = null;
        if (statusCode == 1200) {
            return new AppSDK2.ResponseData(ResultType.SUCCESS, "");
        }
        if (pending != null) {
            List<Registration> registrations = load(context);
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                if (it.next().keyID.equals(pending.keyID)) {
                    it.remove();
                }
            }
            store(context, registrations);
        }
        Logger.w(TAG, "Server verdict " + statusCode);
        return new AppSDK2.ResponseData(statusCode == 1480 || statusCode == 1481 ? ResultType.NO_MATCH : ResultType.SERVER_ERROR, "");
    }

    private AppSDK2.ResponseData register(Context context, AppSDK2.RPData rpData, JsonObject header, JsonObject request) throws GeneralSecurityException {
        String appID = header.get("appID").getAsString();
        String username = request.get("username").getAsString();
        String aaid = pickAuthenticator(request.getAsJsonObject("policy"));
        if (aaid == null) {
            return new AppSDK2.ResponseData(ResultType.NO_MATCH, "");
        }
        if (rpData.checkPolicy) {
            return new AppSDK2.ResponseData(ResultType.SUCCESS, "");
        }
        ResultType verified = verifyUser(context, rpData, aaid, "Confirm to turn on this sign-in method for " + username);
        if (verified != ResultType.SUCCESS) {
            return new AppSDK2.ResponseData(verified, "");
        }

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), random);
        KeyPair keyPair = generator.generateKeyPair();
        byte[] keyID = new byte[32];
        random.nextBytes(keyID);

        Registration registration = new Registration();
        registration.aaid = aaid;
        registration.keyID = Base64.encodeToString(keyID, B64);
        registration.appID = appID;
        registration.facetID = facetID(context);
        registration.username = username;
        registration.privateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), B64);
        registration.signCounter = 0;
        registration.timeStamp = System.currentTimeMillis();

        String fcParams = finalChallengeParams(appID, request.get("challenge").getAsString(), registration.facetID, rpData);
        JsonObject assertion = new JsonObject();
        assertion.addProperty("aaid", aaid);
        assertion.addProperty("keyID", registration.keyID);
        assertion.addProperty("signCounter", registration.signCounter);
        assertion.addProperty("publicKey", Base64.encodeToString(keyPair.getPublic().getEncoded(), B64));
        assertion.addProperty("username", username);
        assertion.addProperty("signature", sign(keyPair.getPrivate(), fcParams));

        synchronized (this) {
            List<Registration> registrations = load(context);
            registrations.add(registration);
            store(context, registrations);
            pendingRegistration = registration;
        }
        return new AppSDK2.ResponseData(ResultType.SUCCESS, response(header, fcParams, assertion));
    }

    private AppSDK2.ResponseData authenticate(Context context, AppSDK2.RPData rpData, JsonObject header, JsonObject request) throws GeneralSecurityException {
        String appID = header.get("appID").getAsString();
        String facetID = facetID(context);
        JsonObject policy = request.getAsJsonObject("policy");
        String aaid = pickAuthenticator(policy);
        List<String> keyIDs = acceptedKeyIDs(policy);

        Registration chosen = null;
        for (Registration registration : load(context)) {
            if (registration.facetID.equals(facetID) && registration.appID.equals(appID)
                    && (aaid == null || policy == null || registration.aaid.equals(aaid))
                    && (keyIDs.isEmpty() || keyIDs.contains(registration.keyID))
                    && (chosen == null || registration.timeStamp > chosen.timeStamp)) {
                chosen = registration;
            }
        }
        if (chosen == null) {
            return new AppSDK2.ResponseData(ResultType.NO_MATCH, "");
        }
        if (rpData.checkPolicy) {
            return new AppSDK2.ResponseData(ResultType.SUCCESS, "");
        }
        ResultType verified = verifyUser(context, rpData, chosen.aaid, "Confirm it's you to sign in as " + chosen.username);
        if (verified != ResultType.SUCCESS) {
            return new AppSDK2.ResponseData(verified, "");
        }

        PrivateKey privateKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(chosen.privateKey, B64)));
        String fcParams = finalChallengeParams(appID, request.get("challenge").getAsString(), facetID, rpData);
        long signCounter;
        synchronized (this) {
            List<Registration> registrations = load(context);
            signCounter = 0;
            for (Registration registration : registrations) {
                if (registration.keyID.equals(chosen.keyID)) {
                    signCounter = ++registration.signCounter;
                }
            }
            store(context, registrations);
        }
        JsonObject assertion = new JsonObject();
        assertion.addProperty("aaid", chosen.aaid);
        assertion.addProperty("keyID", chosen.keyID);
        assertion.addProperty("signCounter", signCounter);
        assertion.addProperty("signature", sign(privateKey, fcParams));
        return new AppSDK2.ResponseData(ResultType.SUCCESS, response(header, fcParams, assertion));
    }

    private synchronized AppSDK2.ResponseData deregister(Context context, JsonObject header, JsonObject request) {
        String appID = header.get("appID").getAsString();
        String facetID = facetID(context);
        JsonArray authenticators = request.has("authenticators") ? request.getAsJsonArray("authenticators") : new JsonArray();
        List<Registration> registrations = load(context);
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (!registration.facetID.equals(facetID) || !registration.appID.equals(appID)) {
                continue;
            }
            boolean listed = authenticators.size() == 0;
            for (JsonElement element : authenticators) {
                JsonObject authenticator = element.getAsJsonObject();
                String keyID = authenticator.has("keyID") ? authenticator.get("keyID").getAsString() : "";
                if (authenticator.get("aaid").getAsString().equals(registration.aaid)
                        && (keyID.isEmpty() || keyID.equals(registration.keyID))) {
                    listed = true;
                }
            }
            if (listed) {
                it.remove();
            }
        }
        store(context, registrations);
        return new AppSDK2.ResponseData(ResultType.SUCCESS, "");
    }

    /**
     * The AAID the policy accepts first, by name or by user verification method. null when the
     * policy accepts neither authenticator; no policy means the lock-screen one.
     */
    private static String pickAuthenticator(JsonObject policy) {
        if (policy == null || !policy.has("accepted")) {
            return AAID_LOCK_SCREEN;
        }
        for (JsonElement set : policy.getAsJsonArray("accepted")) {
            for (JsonElement element : set.getAsJsonArray()) {
                JsonObject criteria = element.getAsJsonObject();
                if (criteria.has("aaid")) {
                    for (JsonElement aaid : criteria.getAsJsonArray("aaid")) {
                        if (AAID_FINGERPRINT.equals(aaid.getAsString()) || AAID_LOCK_SCREEN.equals(aaid.getAsString())) {
                            return aaid.getAsString();
                        }
                    }
                } else if (criteria.has("userVerification")) {
                    long userVerification = criteria.get("userVerification").getAsLong();
                    if ((userVerification & USER_VERIFY_FINGERPRINT) != 0) {
                        return AAID_FINGERPRINT;
                    }
                    if ((userVerification & USER_VERIFY_PASSCODE) != 0) {
                        return AAID_LOCK_SCREEN;
                    }
                } else if (criteria.has("keyIDs")) {
                    return null;
                }
            }
        }
        return null;
    }

    private static List<String> acceptedKeyIDs(JsonObject policy) {
        List<String> keyIDs = new ArrayList<>();
        if (policy != null && policy.has("accepted")) {
            for (JsonElement set : policy.getAsJsonArray("accepted")) {
                for (JsonElement element : set.getAsJsonArray()) {
                    JsonObject criteria = element.getAsJsonObject();
                    if (criteria.has("keyIDs")) {
                        for (JsonElement keyID : criteria.getAsJsonArray("keyIDs")) {
                            keyIDs.add(keyID.getAsString());
                        }
                    }
                }
            }
        }
        return keyIDs;
    }

    /** Enrolment check, then the confirm screen. Blocks until the user answers. */
    private static ResultType verifyUser(Context context, AppSDK2.RPData rpData, String aaid, String prompt) {
        boolean fingerprint = AAID_FINGERPRINT.equals(aaid);
        boolean enrolled;
        if (fingerprint) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            enrolled = biometricManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            enrolled = keyguardManager != null && keyguardManager.isDeviceSecure();
        }
        if (!enrolled) {
            return ResultType.USER_NOT_ENROLLED;
        }
        Context host = rpData.callerActivity != null ? rpData.callerActivity : context;
        int answer = KgActivity.ask(host, fingerprint ? FpActivity.class : KgActivity.class, prompt,
                Collections.singletonList(context.getString(android.R.string.ok)), false);
        if (answer == 0) {
            return ResultType.SUCCESS;
        }
        return answer == KgActivity.CANCELED ? ResultType.CANCELED : ResultType.SYSTEM_CANCELED;
    }

    private String finalChallengeParams(String appID, String challenge, String facetID, AppSDK2.RPData rpData) {
        JsonObject channelBinding = new JsonObject();
        if (rpData.channelBindings != null) {
            for (Map.Entry<String, String> binding : rpData.channelBindings.entrySet()) {
                if (binding.getValue() != null) {
                    channelBinding.addProperty(binding.getKey(), binding.getValue());
                }
            }
        }
        JsonObject fcp = new JsonObject();
        fcp.addProperty("appID", appID);
        fcp.addProperty("challenge", challenge);
        fcp.addProperty("facetID", facetID);
        fcp.add("channelBinding", channelBinding);
        return Base64.encodeToString(fcp.toString().getBytes(Charsets.utf8Charset), B64);
    }

    private static String sign(PrivateKey privateKey, String fcParams) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(fcParams.getBytes(Charsets.utf8Charset));
        return Base64.encodeToString(signature.sign(), B64);
    }

    private static String response(JsonObject header, String fcParams, JsonObject assertion) {
        JsonObject entry = new JsonObject();
        entry.add("header", header);
        entry.addProperty("fcParams", fcParams);
        JsonObject authenticatorAssertion = new JsonObject();
        authenticatorAssertion.addProperty("assertionScheme", ASSERTION_SCHEME);
        authenticatorAssertion.addProperty("assertion", Base64.encodeToString(assertion.toString().getBytes(Charsets.utf8Charset), B64));
        JsonArray assertions = new JsonArray();
        assertions.add(authenticatorAssertion);
        entry.add("assertions", assertions);
        JsonArray response = new JsonArray();
        response.add(entry);
        return response.toString();
    }

    private static JsonObject upv() {
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        return upv;
    }

    /** The caller's facet ID; fails when the package has no signature. */
    private static String facetID(Context context) {
        String facetID = new FacetIDsValidator(null, context).getApkKeyFacetId(context.getPackageName());
        if (facetID == null) {
            throw new AppSDKException(ResultType.FAILURE, "No signature for " + context.getPackageName());
        }
        return facetID;
    }

    private List<Registration> load(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATIONS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<Registration>>() {}.getType());
    }

    private void store(Context context, List<Registration> registrations) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_REGISTRATIONS, gson.toJson(registrations)).commit();
    }
}
