// A plain local stand-in of the identity (sign-in) service, for development and tests. It is not the real service:
// it serves, over TLS on its own loopback address, the calls that the app's sign-in library makes (client
// activation, OAuth tokens and their introspection (for the payroll stand-in), sign-in and its challenges, account and contact-info calls, FIDO UAF init/finish,
// hydration, push-token sync, remote sign-in approval, the log endpoint, the remote configuration file, and the partner
// sign-in and captcha pages in place of the partner's sign-in and of a human check), working
// on its own in-memory state seeded from accounts.json beside this file. One-time codes that it "sends" are printed
// to stdout as:  CODE <username> <sms|email|voice> <code>
// FIDO UAF messages are those of the FIDO SDK stand-in (stubs/lib/com/dorrotro/android/client/appsdk/UafAppSDK.java): app ID
// https://accounts.example/uaf/facets.uaf, DDJSON1 assertions signed with EC P-256 keys, which this server keeps per user in memory.
//
// Start from the project root:  java stubs/identity/IdentityServer.java
// Overrides (system properties -Didentity.<key>=<value>, or arguments <key>=<value>): bind (127.0.0.5), port (443),
// keystore (stubs/tls/server.p12), storepass (changeit), accounts (stubs/identity/accounts.json),
// config (stubs/identity/authclient-android.json), accessTtl (3600 s), refreshTtl (8640000 s).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IdentityServer {

    static final SecureRandom RANDOM = new SecureRandom();
    static final Properties OPTIONS = new Properties();
    static final long CODE_TTL = 600, OTP_TTL = 600, TICKET_TTL = 300, OTP_ATTEMPTS = 5;
    static long accessTtl, refreshTtl;
    static Path configFile;

    // Challenge names as the client reads them (AuthChallenge's JSON names), keyed by the names used in accounts.json.
    static final Map<String, String> CHALLENGES = Map.of("sms", "SMS_OTP", "email", "EMAIL_OTP", "select_account", "SELECT_ACCOUNT",
            "consent", "CONSENT_7216_TY18", "password_reset", "PWD_RESET", "identity_proofing", "IDP",
            "recovery_phone", "COLLECT_CONFIRM_RECOVERY_PHONE");
    // Challenges that the sign-in screens take straight from sign_in; the others go through evaluate_auth.
    static final Set<String> DIRECT = Set.of("SMS_OTP", "EMAIL_OTP", "VOICE_OTP", "PWD_RESET", "IDP");
    static final Set<String> OTP_TYPES = Set.of("SMS_OTP", "EMAIL_OTP", "VOICE_OTP", "TOTP");
    // FIDO UAF: the app ID, and the AAIDs of the authenticators (the FIDO SDK stand-in's) that the client's policy names stand for.
    static final String UAF_APP_ID = "https://accounts.example/uaf/facets.uaf", UAF_VERSION = "intuit_uaf_1.0", UAF_ASSERTION_SCHEME = "DDJSON1";
    static final Map<String, String> UAF_AAIDS = Map.of("AndroidFingerprint", "DDDD#0001", "AndroidLockScreen", "DDDD#0002");

    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, Client> clients = new HashMap<>();
    static final Map<String, Token> tokens = new HashMap<>();
    static final Map<String, Grant> refreshTokens = new HashMap<>();
    static final Map<String, Code> codes = new HashMap<>();
    static final Map<String, Context> contexts = new HashMap<>();
    static final Map<String, Otp> confirmations = new HashMap<>();
    static final Map<String, UafChallenge> uafChallenges = new HashMap<>();
    static final Map<String, Object[]> hydrationTickets = new HashMap<>();
    static final Map<String, Map<String, Object>> applicationInstances = new HashMap<>();
    static final Map<String, Boolean> remoteSignIns = new HashMap<>();
    static final Set<String> captchaTokens = new java.util.HashSet<>();

    static class Account {
        String username, password, givenName, surname, email, phone, userId, pseudonym;
        boolean autogenerated, emailConfirmed = true, phoneConfirmed = true, captcha;
        List<String> challenges = new ArrayList<>(), realms, partners = List.of();
        Map<String, Object> pii;
        List<Object> questions = List.of();
        Long lastSignIn;
        final Map<String, Boolean> consents = new HashMap<>();
        final Map<String, UafKey> uafKeys = new LinkedHashMap<>();
    }

    static class Client { String id, secret, appToken; }

    /** An access/refresh token pair and the session it stands for; client-credentials tokens have none. */
    static class Grant {
        String refresh, scope, realm, contextRealm; Client client; Account user; Context context; int aal; long refreshExpiry; boolean revoked;
    }

    static class Token {
        String value, scope, realm; Client client; Account user; Grant grant; Context context; int aal; boolean restricted, revoked; long expiry;
        boolean dead() { return revoked || (grant != null && grant.revoked); }
    }

    static class Code { String value, scope; Client client; Account user; Context context; int aal; boolean restricted, used; long expiry; }

    /** An authentication in progress (the auth context id the client sends back): whose it is and what is still to be proved. */
    static class Context {
        String id = random(24), oowSession; Account user; Client client; List<String> scopes; int aal;
        final LinkedList<String> pending = new LinkedList<>(); Otp otp;
    }

    static class Otp { String code; long expiry; int attempts; }

    /** A UAF Reg or Auth request in progress, found by its serverData. */
    static class UafChallenge { Account user; String op, aaid, challenge, facetID; long expiry; }

    /** A registered authenticator key (by key ID in Account.uafKeys). */
    static class UafKey { String aaid; PublicKey publicKey; long signCounter; }

    record UafAssertion(UafChallenge challenge, String fcParams, Map<String, Object> fields) { }

    /** An error response: status, body and any extra headers. */
    static class Fail extends RuntimeException {
        final int status; final Object body; final Map<String, String> headers = new LinkedHashMap<>();
        Fail(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
        Fail header(String name, String value) { headers.put(name, value); return this; }
    }

    /** Identity-service error body (read as IUSServiceErrorResponse; responseCode is an IdentityServerErrorType name). */
    static Fail ius(int status, String code, String message) { return new Fail(status, map("responseCode", code, "responseMessage", message)); }

    /** OAuth error body (read as AuthorizationServiceErrorResponse and ServerErrorResponse). */
    static Fail oauth(int status, String error, String description, String reason) {
        return new Fail(status, map("error", error, "error_description", description, "x_error_reason", reason));
    }

    /** Error body of the logging, credentials, remote sign-in and configuration services. */
    static Fail api(int status, String code, String message) { return new Fail(status, map("code", code, "type", "ERROR", "message", message, "detail", message)); }

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) OPTIONS.setProperty(arg.substring(0, eq).replaceFirst("^-+", ""), arg.substring(eq + 1));
        }
        String bind = option("bind", "127.0.0.5"), storePass = option("storepass", "changeit");
        int port = Integer.parseInt(option("port", "443"));
        accessTtl = Long.parseLong(option("accessTtl", "3600"));
        refreshTtl = Long.parseLong(option("refreshTtl", "8640000"));
        configFile = file(option("config", "stubs/identity/authclient-android.json"));
        loadAccounts(file(option("accounts", "stubs/identity/accounts.json")));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file(option("keystore", "stubs/tls/server.p12")).toFile())) {
            keyStore.load(in, storePass.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, storePass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(bind), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", IdentityServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        StringBuilder list = new StringBuilder();
        for (Account a : accounts) list.append(list.length() > 0 ? ", " : "").append(a.username).append(" (").append(a.challenges.isEmpty() ? "none" : String.join("+", a.challenges)).append(')');
        System.out.println("Accounts: " + list);
        System.out.println("IdentityServer listening on https://" + bind + ":" + port);
    }

    static String option(String key, String fallback) { return OPTIONS.getProperty(key, System.getProperty("identity." + key, fallback)); }

    /** A path given relative to the project root also works when started from this folder. */
    static Path file(String name) {
        Path path = Path.of(name);
        if (Files.exists(path) || path.isAbsolute()) return path;
        Path local = Path.of(path.getFileName().toString());
        return Files.exists(local) ? local : Path.of("..", "tls", path.getFileName().toString());
    }

    @SuppressWarnings("unchecked")
    static void loadAccounts(Path path) throws Exception {
        for (Object o : list(map(Json.parse(Files.readString(path))), "accounts")) {
            Map<String, Object> m = map(o);
            Account a = new Account();
            a.username = str(m, "username"); a.password = str(m, "password");
            a.givenName = str(m, "givenName"); a.surname = str(m, "surname");
            a.email = str(m, "email"); a.phone = str(m, "phone");
            a.phoneConfirmed = !Boolean.FALSE.equals(m.get("phoneConfirmed"));
            Object challenge = m.get("challenge");
            for (Object c : challenge instanceof List ? (List<Object>) challenge : List.of(challenge == null ? "none" : challenge)) {
                if (CHALLENGES.containsKey(c)) a.challenges.add((String) c);
                else if (!"none".equals(c)) throw new IllegalArgumentException("Unknown challenge " + c + " for " + a.username);
            }
            if (m.get("realms") != null) a.realms = new ArrayList<>((List<String>) (List<?>) list(m, "realms"));
            a.pii = m.get("pii") == null ? null : map(m.get("pii"));
            a.captcha = Boolean.TRUE.equals(m.get("captcha"));
            if (m.get("questions") != null) a.questions = list(m, "questions");
            if (m.get("partners") != null) a.partners = strings(list(m, "partners"));
            addAccount(a);
        }
    }

    static void addAccount(Account a) {
        String hash = sha256(a.username.toLowerCase());
        a.userId = "1" + new java.math.BigInteger(hash.substring(0, 12), 16).toString().substring(0, 11);
        a.pseudonym = "p" + hash.substring(12, 44);
        accounts.add(a);
    }

    // ---------------------------------------------------------------------------------------------------- HTTP

    /** One request: its parts, and what the reply carries besides the body. */
    static class Request {
        final HttpExchange exchange; final String method, path; final Map<String, String> query;
        final byte[] body; int status = 200; final Map<String, String> replyHeaders = new LinkedHashMap<>();
        Map<String, Object> json; Map<String, String> form;

        Request(HttpExchange exchange) throws Exception {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) { body = in.readAllBytes(); }
        }

        String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        Map<String, Object> json() {
            if (json == null) {
                try { json = map(Json.parse(new String(body, StandardCharsets.UTF_8))); }
                catch (RuntimeException e) { throw ius(400, "INVALID_ARGUMENT", "The request body is not a JSON object"); }
            }
            return json;
        }

        Map<String, String> form() { return form != null ? form : (form = parseForm(new String(body, StandardCharsets.UTF_8))); }

        /** Which error body the calling service reads. */
        String family() {
            if (path.startsWith("/oauth2/")) return "oauth";
            if (path.equals("/v2/log") || path.startsWith("/v1/oob/") || path.startsWith("/v1/digital-identities/") || path.endsWith(".json")) return "api";
            return "ius";
        }
    }

    static void handle(HttpExchange exchange) {
        int status = 500;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath();
        try {
            Request r = new Request(exchange);
            Object body;
            Map<String, String> headers;
            try {
                synchronized (IdentityServer.class) { body = route(r); }
                status = r.status;
                headers = r.replyHeaders;
            } catch (Fail f) {
                status = f.status; body = f.body; headers = f.headers;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500; body = map("responseCode", "SERVICE_INTERNAL_ERROR", "responseMessage", String.valueOf(e));
                headers = Map.of();
            }
            String tid = r.header("intuit_tid");
            if (tid != null) exchange.getResponseHeaders().set("intuit_tid", tid);
            headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                byte[] bytes = body instanceof byte[] ? (byte[]) body : Json.write(body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().putIfAbsent("Content-Type", List.of("application/json;charset=UTF-8"));
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
            System.out.println(line + " " + status);
        }
    }

    static Object route(Request r) throws Exception {
        switch (r.method + " " + r.path) {
            case "POST /oauth2/v1/clients": return activateClient(r);
            case "POST /oauth2/v1/tokens/bearer": return token(r);
            case "POST /oauth2/v1/tokens/revoke": return revoke(r);
            case "POST /oauth2/v1/tokens/introspect": return introspect(r);
            case "POST /v2/oauth2codes/sign_in": return signIn(r);
            case "GET /plain-oauth-signin.html": return partnerSignIn(r);
            case "GET /recaptcha-native.html": return captchaPage(r);
            case "POST /v2/oauth2codes/evaluate_auth": return evaluateAuth(r);
            case "POST /v2/oauth2codes/send_sign_in_confirmation": return sendSignInConfirmation(r);
            case "POST /v2/oauth2codes/verify_sign_in_confirmation": return verifySignInConfirmation(r);
            case "POST /v1/policies/verify_auth": return verifyAuth(r);
            case "POST /v2/oauth2codes/hydration_url": return hydrationUrl(r);
            case "GET /v2/hydrate": return hydrate(r);
            case "POST /v2/hydration_ticket": return hydrationTicket(r);
            case "POST /v2/oauth2codes/uaf_auth": return uafAuth(r);
            case "POST /v1/uaf/reg": return uafRegister(r);
            case "POST /v1/uaf/dereg": return uafDeregister(r);
            case "POST /v2/oauth2codes/sign_up": return signUp(r);
            case "POST /v1/validation/emails/validate": return validateEmail(r);
            case "POST /v1/users/me/select_accounts": return bestAccountLookup(r);
            case "GET /v1/users/me/select_accounts": return selectAccounts(r);
            case "POST /v2/oauth2codes/generate_oow_challenges": return generateQuestions(r);
            case "POST /v2/oauth2codes/grade_oow_challenges": return gradeQuestions(r);
            case "POST /v2/oauth2codes/reset_password": return resetPassword(r);
            case "GET /v1/users": return phoneLookup(r);
            case "POST /v2/users/confirmations": return requestConfirmation(r);
            case "PUT /v2/users/confirmations": return verifyConfirmation(r);
            case "POST /v1/users/consent": return consent(r);
            case "GET /v1/users/me": return getUser(r);
            case "PUT /v1/users/me": return updateUser(r);
            case "GET /v1/users/me/merge_candidates": return mergeCandidates(r);
            case "POST /v1/users/preferred_signin": return preferredSignIn(r);
            case "POST /v1/users/me/check_contact_info_status": return checkContactInfoStatus(r);
            case "POST /v1/users/me/record_contact_info_status": return recordContactInfoStatus(r);
            case "POST /v1/digital-identities/application-instance/synchronize": return synchronize(r);
            case "POST /v1/oob/finalize": return remoteSignIn(r, true);
            case "POST /v1/oob/cancel": return remoteSignIn(r, false);
            case "POST /v2/log": return log(r);
            case "GET /authclient-android.json": return configuration(r);
            default:
                if (r.method.equals("POST") && r.path.startsWith("/v2/oauth2codes/migrated_user/sign_in/") && r.path.split("/").length == 7) return signIn(r);
                throw new Fail(404, map());
        }
    }

    // ---------------------------------------------------------------------------------------------------- OAuth

    static Object activateClient(Request r) {
        String appToken = r.form().get("x_app_token");
        if (blank(appToken)) throw oauth(400, "invalid_request", "x_app_token is required", null);
        Client c = new Client();
        c.id = "Q0" + random(18); c.secret = random(40); c.appToken = appToken;
        clients.put(c.id, c);
        return map("client_id", c.id, "client_secret", c.secret);
    }

    static Object token(Request r) {
        Client c = basicClient(r);
        Map<String, String> f = r.form();
        String grantType = f.get("grant_type");
        if (grantType == null) throw oauth(400, "invalid_request", "grant_type is required", null);
        switch (grantType) {
            case "client_credentials":
                return tokenResponse(newToken(c, null, null, f.get("scope"), null, 0, false, null), null);
            case "password": {
                Account u = find(f.get("username"));
                if (u == null || !u.password.equals(f.get("password"))) throw oauth(400, "invalid_grant", "Invalid username or password", null);
                if (!challenges(u).isEmpty()) throw oauth(400, "invalid_grant", "Additional verification is required; sign in with the sign-in screens", null);
                checkRealm(u, f.get("x_realm_id"));
                u.lastSignIn = System.currentTimeMillis();
                Grant g = newGrant(c, u, f.get("scope"), null, 1, f.get("x_realm_id"), f.get("x_user_context_realm_id"));
                return tokenResponse(newToken(c, u, g, g.scope, null, 1, false, g.realm), g);
            }
            case "authorization_code": {
                Code code = codes.get(f.get("code"));
                // A code presented a second time is only refused; OAuth 2.0 (RFC 6749) also
                // advises revoking the tokens already issued from that code, which this stub does
                // not do.
                if (code == null || code.used || code.expiry < now()) throw oauth(400, "invalid_grant", "The authorization code is invalid or expired", null);
                if (code.client != c) throw oauth(400, "invalid_grant", "The authorization code was issued to another client", null);
                // redirect_uri only has to be present here and is never compared; OAuth 2.0
                // requires it only when the authorization request carried one, and then requires
                // the two values to be identical.
                if (blank(f.get("redirect_uri"))) throw oauth(400, "invalid_request", "redirect_uri is required", null);
                checkRealm(code.user, f.get("x_realm_id"));
                code.used = true;
                code.user.lastSignIn = System.currentTimeMillis();
                if (code.restricted) return tokenResponse(newToken(c, code.user, null, code.scope, code.context, code.aal, true, f.get("x_realm_id")), null);
                Grant g = newGrant(c, code.user, code.scope, code.context, code.aal, f.get("x_realm_id"), f.get("x_user_context_realm_id"));
                return tokenResponse(newToken(c, code.user, g, g.scope, code.context, code.aal, false, g.realm), g);
            }
            case "refresh_token": {
                Grant g = refreshTokens.get(f.get("refresh_token"));
                if (g == null || g.revoked) throw oauth(400, "invalid_grant", "The refresh token is invalid or revoked", null);
                if (g.refreshExpiry < now()) throw oauth(400, "invalid_grant", "The refresh token has expired", null);
                if (g.client != c) throw oauth(400, "invalid_grant", "The refresh token was issued to another client", null);
                String realm = f.get("x_realm_id");
                checkRealm(g.user, realm);
                g.realm = blank(realm) ? null : realm;
                g.contextRealm = blank(f.get("x_user_context_realm_id")) ? null : f.get("x_user_context_realm_id");
                // Any requested scope is used for the new token, whereas OAuth 2.0 refuses a
                // refresh request that asks for a scope the grant did not originally include.
                String scope = blank(f.get("scope")) ? g.scope : f.get("scope");
                return tokenResponse(newToken(c, g.user, g, scope, g.context, g.aal, false, g.realm), g);
            }
            default:
                throw oauth(400, "unsupported_grant_type", "Unsupported grant_type " + grantType, null);
        }
    }

    static Object revoke(Request r) {
        Client c = basicClient(r);
        String value = r.form().get("token");
        if (blank(value)) throw oauth(400, "invalid_request", "token is required", null);
        Grant g = refreshTokens.get(value);
        if (g != null && g.client == c) g.revoked = true;
        Token t = tokens.get(value);
        if (t != null && t.client == c) t.revoked = true;
        return map();
    }

    /** Token introspection (RFC 7662) for the payroll stand-in: whether the token is a live user token of a finished sign-in, and whose. */
    static Object introspect(Request r) {
        // Any caller gets an answer here without authenticating; RFC 7662 has the introspection
        // endpoint require some authorization from its caller.
        Token t = tokens.get(r.form().getOrDefault("token", ""));
        if (t == null || t.dead() || t.expiry < now() || t.user == null || t.restricted) return map("active", false);
        return map("active", true, "username", t.user.username, "exp", t.expiry);
    }

    static void checkRealm(Account u, String realm) {
        if (!blank(realm) && u.realms != null && !u.realms.contains(realm))
            throw oauth(400, "invalid_grant", "The user is not a member of realm " + realm, "user_not_in_realm");
    }

    static Grant newGrant(Client c, Account u, String scope, Context context, int aal, String realm, String contextRealm) {
        Grant g = new Grant();
        g.refresh = "RT1-" + random(40); g.client = c; g.user = u; g.scope = scope; g.context = context; g.aal = aal;
        g.realm = blank(realm) ? null : realm; g.contextRealm = blank(contextRealm) ? null : contextRealm;
        g.refreshExpiry = now() + refreshTtl;
        refreshTokens.put(g.refresh, g);
        return g;
    }

    static Token newToken(Client c, Account u, Grant g, String scope, Context context, int aal, boolean restricted, String realm) {
        Token t = new Token();
        t.value = "AT1-" + random(40); t.client = c; t.user = u; t.grant = g; t.scope = scope; t.context = context;
        t.aal = aal; t.restricted = restricted; t.realm = blank(realm) ? null : realm; t.expiry = now() + accessTtl;
        tokens.put(t.value, t);
        return t;
    }

    /**
     * Token replies carry no Cache-Control: no-store header from this stub, although OAuth 2.0
     * requires that header on token responses.
     */
    static Map<String, Object> tokenResponse(Token t, Grant g) {
        Map<String, Object> m = map("access_token", t.value, "token_type", "bearer", "expires_in", accessTtl, "scope", t.scope == null ? "" : t.scope);
        if (g != null) { m.put("refresh_token", g.refresh); m.put("x_refresh_token_expires_in", Math.max(1, g.refreshExpiry - now())); }
        return m;
    }

    /** The client named by the Basic authorization header (the client sends URL-safe Base64). */
    static Client basicClient(Request r) {
        String header = r.header("Authorization");
        Client c = null;
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim().replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                c = colon < 0 ? null : clients.get(pair.substring(0, colon));
                if (c != null && !c.secret.equals(pair.substring(colon + 1))) c = null;
            } catch (IllegalArgumentException ignored) { }
        }
        if (c == null) throw oauth(401, "invalid_client", "Client authentication failed", null).header("WWW-Authenticate", "Basic realm=\"identity\"");
        return c;
    }

    /** The live token of the Bearer authorization header, or 401 in the form the calling service reads. */
    static Token bearer(Request r) {
        String header = r.header("Authorization");
        Token t = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(header.substring(7).trim()) : null;
        String problem = header == null ? "No access token" : t == null || t.dead() ? "The access token is invalid"
                : t.expiry < now() ? "Token expired at " + Instant.ofEpochSecond(t.expiry) : null;
        if (problem == null) return t;
        Fail f = switch (r.family()) {
            case "oauth" -> oauth(401, "invalid_token", problem, null);
            case "api" -> api(401, "UNAUTHORIZED", problem);
            default -> new Fail(401, map());
        };
        return throwing(f.header("WWW-Authenticate", "Bearer realm=\"identity\", error=\"invalid_token\", error_description=\"" + problem + "\""));
    }

    static <T> T throwing(Fail f) { throw f; }

    /** A token that stands for a user (not just a client). */
    static Token userToken(Request r) {
        Token t = bearer(r);
        if (t.user == null) throw r.family().equals("api") ? api(403, "FORBIDDEN", "A user access token is required") : ius(403, "ACCESS_DENIED", "A user access token is required");
        return t;
    }

    /** A user token whose sign-in has no challenge left. */
    static Token fullToken(Request r) {
        Token t = userToken(r);
        if (t.restricted) throw r.family().equals("api") ? api(403, "FORBIDDEN", "Finish signing in first") : ius(403, "ACCESS_DENIED", "Finish signing in first");
        return t;
    }

    // ---------------------------------------------------------------------------------------------------- Sign-in

    static Object signIn(Request r) {
        Token t = bearer(r);
        Map<String, Object> body = r.json();
        Account u = find(str(body, "username"));
        if (u != null && u.captcha && !captchaTokens.remove(String.valueOf(r.header("intuit_captcha_response"))))
            return map("action", "CHALLENGE", "riskLevel", "HIGH", "challenge", List.of(map("type", "CAPTCHA", "primary", true)), "passwordResetRequired", false);
        if (u == null || !u.password.equals(str(body, "password"))) throw ius(401, "INVALID_CREDENTIALS", "The user ID or password is incorrect");
        Context ctx = newContext(u, t, body, challenges(u), 1);
        if (ctx.pending.isEmpty())
            return map("oauth2CodeResponse", newCode(ctx, body, t), "action", "PASS", "riskLevel", "LOW", "passwordResetRequired", false);
        String first = ctx.pending.getFirst();
        if (DIRECT.contains(first) && accepts(r, first))
            return map("oauth2CodeResponse", newCode(ctx, body, t), "action", "CHALLENGE", "riskLevel", "HIGH",
                    "challenge", options(first, u), "passwordResetRequired", first.equals("PWD_RESET"));
        if (!accepts(r, "POST_AUTH_CHALLENGES")) throw ius(403, "ACCESS_DENIED", "The sign-in needs a challenge the caller does not accept: " + first);
        r.replyHeaders.put("intuit_requires_evaluation", "true");
        return map("oauth2CodeResponse", newCode(ctx, body, t), "action", "CHALLENGE", "riskLevel", "HIGH",
                "challenge", List.of(map("type", "POST_AUTH_CHALLENGES", "primary", true)), "passwordResetRequired", false);
    }

    /**
     * The partner sign-in page (partner_uid google or eiam_hire): in place of the partner's own sign-in, it signs in the
     * account that accounts.json links to that partner and sends the browser on to redirect_uri with an authorization
     * code, the state it was given and the username.
     */
    static Object partnerSignIn(Request r) {
        Map<String, String> q = r.query;
        Client c = clients.get(q.get("client_id"));
        if (!"code".equals(q.get("response_type")) || c == null || blank(q.get("redirect_uri")))
            throw ius(400, "INVALID_ARGUMENT", "response_type=code, a known client_id and redirect_uri are required");
        Account u = accounts.stream().filter(a -> a.partners.contains(q.get("partner_uid"))).findFirst()
                .orElseThrow(() -> ius(404, "USER_NOT_FOUND", "No account is linked to partner " + q.get("partner_uid")));
        Context ctx = new Context();
        ctx.user = u; ctx.client = c; ctx.aal = 1;
        contexts.put(ctx.id, ctx);
        List<Object> scopes = new ArrayList<>(List.of(q.getOrDefault("scope", "").split(" ")));
        scopes.remove("");
        Object code = newCode(ctx, map("oauth2CodeRequest", map("clientId", c.id, "scopes", scopes)), null).get("code");
        r.status = 302;
        r.replyHeaders.put("Location", q.get("redirect_uri") + "?code=" + code + "&state=" + URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8)
                + "&x_username=" + URLEncoder.encode(u.username, StandardCharsets.UTF_8));
        return null;
    }

    /**
     * The captcha page: in place of a human check, a link that sends the page on to redirect_url with a captcha token,
     * which one later sign_in takes in its intuit_captcha_response header.
     */
    static Object captchaPage(Request r) {
        String redirect = r.query.get("redirect_url");
        if (blank(redirect)) throw ius(400, "INVALID_ARGUMENT", "redirect_url is required");
        String token = "CT1-" + random(32);
        captchaTokens.add(token);
        r.replyHeaders.put("Content-Type", "text/html;charset=UTF-8");
        return ("<!DOCTYPE html><html><body><a href=\"" + redirect + "?captcha_token=" + token + "\">I am not a robot</a></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Whether the intuit_accept_authchallenge header (space separated lower-case names; absent = all) lists a challenge. */
    static boolean accepts(Request r, String challenge) {
        String header = r.header("intuit_accept_authchallenge");
        return header == null || List.of(header.toLowerCase().split("[\\s,]+")).contains(challenge.toLowerCase());
    }

    static Object evaluateAuth(Request r) {
        Token t = bearer(r);
        Map<String, Object> body = r.json();
        Integer targetAal = integer(body.get("targetAAL"));
        Context ctx = activeContext(r, t);
        if (ctx == null && t.user != null) {
            boolean stepUp = targetAal != null && targetAal > t.aal;
            ctx = t.context != null && !stepUp ? t.context : newContext(t.user, t, body, List.of(), t.aal);
            if (stepUp) ctx.pending.add(t.user.phone != null ? "SMS_OTP" : "EMAIL_OTP");
            t.context = ctx;
        }
        if (ctx == null) {
            Map<String, String> policy = identifierFirstPolicy(body);
            if (policy == null) throw ius(400, "INVALID_ARGUMENT", "No user: sign in first or send an IDENTIFIER_FIRST policy");
            String identifier = policy.get("identifier"), types = policy.getOrDefault("identifierTypes", "username,email");
            Account u = types.contains("phone") ? byPhone(identifier) : null;
            if (u == null && !types.equals("phone")) u = find(identifier);
            if (u == null) throw ius(499, "USER_NOT_FOUND", "No account matches " + identifier);
            List<String> pending = new ArrayList<>(List.of("PASSWORD"));
            pending.addAll(challenges(u));
            ctx = newContext(u, t, body, pending, 0);
        }
        Account u = ctx.user;
        List<Object> attributes = List.of(map("key", "username", "value", u.username), map("key", "userIdPseudonym", "value", u.pseudonym),
                map("key", "usernameAutogenerated", "value", String.valueOf(u.autogenerated)));
        if (ctx.pending.isEmpty())
            return map("action", "PASS", "authContextId", ctx.id, "oauth2CodeResponse", newCode(ctx, body, t), "attributes", attributes);
        return map("action", "CHALLENGE", "authContextId", ctx.id, "challenge", options(ctx.pending.getFirst(), u), "attributes", attributes);
    }

    static Map<String, String> identifierFirstPolicy(Map<String, Object> body) {
        if (!(body.get("policies") instanceof List)) return null;
        for (Object p : list(body, "policies")) {
            if (!"IDENTIFIER_FIRST".equals(str(map(p), "name")) || !(map(p).get("attributes") instanceof List)) continue;
            Map<String, String> attributes = new HashMap<>();
            for (Object a : list(map(p), "attributes")) attributes.put(str(map(a), "key"), str(map(a), "value"));
            if (!blank(attributes.get("identifier"))) return attributes;
        }
        return null;
    }

    static Object sendSignInConfirmation(Request r) {
        Token t = bearer(r);
        Context ctx = requireContext(r, t);
        Map<String, Object> challengeToken = firstChallengeToken(r.json());
        String type = str(challengeToken, "type");
        if (!OTP_TYPES.contains(type) || type.equals("TOTP")) throw ius(400, "INVALID_ARGUMENT", "Cannot send a code for " + type);
        if (ctx.pending.stream().noneMatch(OTP_TYPES::contains)) throw ius(400, "INVALID_ARGUMENT", "No one-time code is expected now");
        ctx.otp = sendCode(ctx.user, type.equals("SMS_OTP") ? "sms" : type.equals("VOICE_OTP") ? "voice" : "email");
        return map("codeSize", 6);
    }

    static Object verifySignInConfirmation(Request r) {
        Token t = bearer(r);
        Context ctx = requireContext(r, t);
        Map<String, Object> challengeToken = firstChallengeToken(r.json());
        String type = str(challengeToken, "type"), value = str(challengeToken, "value");
        if ("PASSWORD".equals(type)) {
            if (!ctx.user.password.equals(value)) throw ius(401, "INVALID_CREDENTIALS", "The password is incorrect");
            ctx.pending.remove("PASSWORD");
            ctx.aal = Math.max(ctx.aal, 1);
        } else if (OTP_TYPES.contains(type)) {
            checkOtp(ctx, value);
            ctx.pending.removeIf(OTP_TYPES::contains);
            if (type.equals("SMS_OTP") || type.equals("VOICE_OTP")) ctx.user.phoneConfirmed = true;
            ctx.aal = Math.max(ctx.aal, 2);
        } else if ("SELECT_ACCOUNT".equals(type)) {
            if (!ctx.pending.contains("SELECT_ACCOUNT")) throw ius(400, "INVALID_ARGUMENT", "No account selection is expected now");
            Account chosen = candidates(ctx.user).stream().filter(a -> a.userId.equals(value)).findFirst()
                    .orElseThrow(() -> ius(400, "INVALID_ARGUMENT", "The selected account is not one of the offered accounts"));
            ctx.pending.remove("SELECT_ACCOUNT");
            if (chosen != ctx.user) {
                ctx.user = chosen;
                ctx.pending.retainAll(challenges(chosen));
            }
        } else {
            throw ius(400, "INVALID_ARGUMENT", "Unsupported challenge token type " + type);
        }
        return stepPassed(r, ctx, r.json(), t);
    }

    /** After a challenge is met: an authorization code (restricted while challenges remain, with the header that says so). */
    static Map<String, Object> stepPassed(Request r, Context ctx, Map<String, Object> body, Token t) {
        if (!ctx.pending.isEmpty()) r.replyHeaders.put("intuit_requires_evaluation", "true");
        return map("oauth2CodeResponse", newCode(ctx, body, t), "authContextId", ctx.id);
    }

    static Object verifyAuth(Request r) {
        Token t = userToken(r);
        Integer target = integer(r.json().get("targetAAL"));
        return map("compliant", !t.restricted && (target == null || t.aal >= target));
    }

    static Map<String, Object> firstChallengeToken(Map<String, Object> body) {
        Object tokenList = body.get("challengeToken");
        if (!(tokenList instanceof List) || ((List<?>) tokenList).isEmpty() || !(((List<?>) tokenList).get(0) instanceof Map))
            throw ius(400, "INVALID_ARGUMENT", "challengeToken is required");
        return map(((List<?>) tokenList).get(0));
    }

    static Context newContext(Account u, Token t, Map<String, Object> body, List<String> pending, int aal) {
        Context ctx = new Context();
        ctx.user = u; ctx.client = t.client; ctx.aal = aal; ctx.pending.addAll(pending);
        Object request = body.get("oauth2CodeRequest");
        ctx.scopes = request instanceof Map && map(request).get("scopes") instanceof List ? strings(list(map(request), "scopes")) : List.of();
        contexts.put(ctx.id, ctx);
        return ctx;
    }

    static Context headerContext(Request r) {
        String id = r.header("intuit_auth_context_id");
        return id == null ? null : contexts.get(id);
    }

    /**
     * The sign-in in progress: that of a user token which still has challenges, else the one the intuit_auth_context_id
     * header names while it has challenges and is the same user's (a header left over from another flow is ignored).
     */
    static Context activeContext(Request r, Token t) {
        if (t.user != null && t.context != null && !t.context.pending.isEmpty()) return t.context;
        Context ctx = headerContext(r);
        return ctx != null && !ctx.pending.isEmpty() && (t.user == null || t.user == ctx.user) ? ctx : null;
    }

    static Context requireContext(Request r, Token t) {
        Context ctx = activeContext(r, t);
        if (ctx == null) throw ius(400, "CHALLENGE_TOKEN_INVALID", "No sign-in challenge is in progress");
        return ctx;
    }

    /** The context of a user token, or a fresh one without challenges. */
    static Context userContext(Request r, Token t) {
        Context ctx = activeContext(r, t);
        if (ctx == null) ctx = t.context;
        if (ctx == null) t.context = ctx = newContext(t.user, t, Map.of(), List.of(), t.aal);
        return ctx;
    }

    /** An authorization code for the context's user; oauth2CodeRequest.clientId names the client that may redeem it. */
    static Map<String, Object> newCode(Context ctx, Map<String, Object> body, Token t) {
        Object request = body.get("oauth2CodeRequest");
        String clientId = request instanceof Map ? str(map(request), "clientId") : null;
        Client c = clientId != null ? clients.get(clientId) : t.client != null ? t.client : ctx.client;
        if (c == null) throw ius(400, "INVALID_ARGUMENT", "Unknown clientId " + clientId);
        List<String> scopes = request instanceof Map && map(request).get("scopes") instanceof List ? strings(list(map(request), "scopes")) : ctx.scopes;
        Code code = new Code();
        code.value = "AB1-" + random(32); code.client = c; code.user = ctx.user; code.scope = String.join(" ", scopes);
        code.context = ctx; code.aal = ctx.aal; code.restricted = !ctx.pending.isEmpty(); code.expiry = now() + CODE_TTL;
        codes.put(code.value, code);
        return map("error", "SUCCESS", "code", code.value, "authContextId", ctx.id, "userIdPseudonym", ctx.user.pseudonym);
    }

    /** The challenge options the client shows for one pending challenge. */
    static List<Object> options(String challenge, Account u) {
        Map<String, Object> o = map("type", challenge, "primary", true);
        Map<String, Object> format = map("type", "NUMERIC", "minLength", 6, "maxLength", 6);
        switch (challenge) {
            case "SMS_OTP": case "VOICE_OTP": o.put("value", maskPhone(u.phone)); o.put("tokenFormat", format); break;
            case "EMAIL_OTP": o.put("value", maskEmail(u.email)); o.put("tokenFormat", format); break;
            case "IDP": o.put("country", "US"); break;
            default: break;
        }
        return List.of(o);
    }

    /** What the account must still prove after its password (consent and reset stop once done). */
    static List<String> challenges(Account u) {
        List<String> result = new ArrayList<>();
        for (String c : u.challenges) {
            if (c.equals("consent") && u.consents.containsValue(true)) continue;
            if (c.equals("recovery_phone") && u.phone != null && u.phoneConfirmed) continue;
            result.add(CHALLENGES.get(c));
        }
        return result;
    }

    static List<Account> candidates(Account u) {
        List<Account> result = new ArrayList<>();
        for (Account a : accounts) if (a == u || (u.email != null && u.email.equalsIgnoreCase(a.email))) result.add(a);
        return result;
    }

    // ---------------------------------------------------------------------------------------------------- One-time codes

    static Otp sendCode(Account u, String channel) {
        if ((channel.equals("email") ? u.email : u.phone) == null)
            throw ius(400, channel.equals("email") ? "INVALID_ARGUMENT" : "NOT_SUPPORTED_PHONE", "The account has no " + (channel.equals("email") ? "email address" : "phone number"));
        Otp otp = new Otp();
        otp.code = String.format("%06d", RANDOM.nextInt(1_000_000)); otp.expiry = now() + OTP_TTL;
        System.out.println("CODE " + u.username + " " + channel + " " + otp.code);
        return otp;
    }

    static void checkOtp(Context ctx, String value) {
        if (ctx.otp == null || ctx.otp.expiry < now()) throw ius(400, "INVALID_CONFIRMATION_ID", "No valid code was sent; request a new one");
        if (!ctx.otp.code.equals(value)) {
            if (++ctx.otp.attempts >= OTP_ATTEMPTS) { ctx.otp = null; throw ius(400, "MAX_LIMIT_EXCEEDED", "Too many wrong codes; request a new one"); }
            throw ius(400, "INVALID_CONFIRMATION_ID", "The code is incorrect");
        }
        ctx.otp = null;
    }

    static String channelOf(String channelType) {
        String c = channelType == null ? "" : channelType.toUpperCase();
        if (c.contains("EMAIL")) return "email";
        if (c.contains("VOICE")) return "voice";
        if (c.contains("SMS") || c.contains("PHONE")) return "sms";
        throw ius(400, "INVALID_ARGUMENT", "Unknown channelType " + channelType);
    }

    static Object requestConfirmation(Request r) {
        Token t = userToken(r);
        String channel = channelOf(str(r.json(), "channelType"));
        confirmations.put(t.user.username + "/" + channel, sendCode(t.user, channel));
        return map("tokenFormat", map("type", "NUMERIC", "minLength", 6, "maxLength", 6));
    }

    static Object verifyConfirmation(Request r) {
        Token t = userToken(r);
        String channel = channelOf(str(r.json(), "channelType"));
        Context holder = new Context();
        holder.otp = confirmations.get(t.user.username + "/" + channel);
        try { checkOtp(holder, str(r.json(), "confirmationId")); }
        finally { if (holder.otp == null) confirmations.remove(t.user.username + "/" + channel); }
        if (channel.equals("email")) t.user.emailConfirmed = true; else t.user.phoneConfirmed = true;
        return map();
    }

    // ---------------------------------------------------------------------------------------------------- Challenges

    static Object selectAccounts(Request r) {
        bearer(r);
        Context ctx = headerContext(r);
        if (ctx == null) throw ius(400, "CHALLENGE_TOKEN_INVALID", "Unknown or missing auth context");
        List<Object> infos = new ArrayList<>();
        for (Account a : candidates(ctx.user)) infos.add(userExtInfo(a));
        return map("userExtInfo", infos, "accountFoundFlowIndicator", infos.size() > 1 ? "MULTIPLE_ACCOUNTS" : "SINGLE_ACCOUNT");
    }

    static Object bestAccountLookup(Request r) {
        bearer(r);
        Account u = find(str(r.json(), "username"));
        if (u == null) return map("userExtInfo", List.of(), "accountFoundFlowIndicator", "ACCOUNT_NOT_FOUND", "reasonCode", "BEST_ACCT_NOT_FOUND");
        return map("userExtInfo", List.of(userExtInfo(u)), "accountFoundFlowIndicator", "ACCOUNT_FOUND", "reasonCode", "BEST_ACCT_FOUND");
    }

    static Object consent(Request r) {
        Token t = userToken(r);
        Object consents = r.json().get("consent");
        if (!(consents instanceof List) || ((List<?>) consents).isEmpty()) throw ius(400, "INVALID_ARGUMENT", "consent is required");
        boolean given = false;
        for (Object o : (List<?>) consents) {
            Map<String, Object> c = map(o);
            boolean consented = Boolean.TRUE.equals(c.get("consented"));
            t.user.consents.put(str(c, "consentType") + "/" + str(c, "region") + "/" + str(c, "consentTermRef"), consented);
            given |= consented;
        }
        if (given) userContext(r, t).pending.remove("CONSENT_7216_TY18");
        return map();
    }

    static Object resetPassword(Request r) {
        Token t = userToken(r);
        Context ctx = userContext(r, t);
        Map<String, Object> body = r.json();
        boolean verified = false;
        if (body.get("challengeToken") instanceof Map) {
            Map<String, Object> token = map(body.get("challengeToken"));
            String type = str(token, "type");
            if ("PASSWORD".equals(type)) {
                if (!t.user.password.equals(str(token, "value"))) throw ius(401, "INVALID_CREDENTIALS", "The current password is incorrect");
            } else if (OTP_TYPES.contains(type)) {
                checkOtp(ctx, str(token, "value"));
            } else throw ius(400, "INVALID_ARGUMENT", "Unsupported challenge token type " + type);
            verified = true;
        }
        if (!verified && !ctx.pending.contains("PWD_RESET")) throw ius(403, "ACCESS_DENIED", "Verify the current password or a code first");
        setPassword(ctx.user, str(body, "password"));
        ctx.pending.remove("PWD_RESET");
        return stepPassed(r, ctx, body, t);
    }

    static void setPassword(Account u, String password) {
        if (password == null || password.length() < 8) throw ius(400, "INVALID_PASSWORD", "The password must have at least 8 characters");
        if (password.toLowerCase().contains(u.username.toLowerCase())) throw ius(400, "USERNAME_IN_PASSWORD", "The password must not contain the user ID");
        if (password.equals(u.password)) throw ius(400, "PREVIOUSLY_USED_PASSWORD", "Choose a password you have not used before");
        u.password = password;
        u.challenges.remove("password_reset");
    }

    static Object generateQuestions(Request r) {
        Token t = userToken(r);
        Context ctx = userContext(r, t);
        Account u = ctx.user;
        if (u.pii == null || u.questions.isEmpty()) throw ius(400, "IDP_DISABLED", "Identity proofing is not available for this account");
        Map<String, Object> body = r.json(), pii = body.get("userPII") instanceof Map ? map(body.get("userPII")) : Map.of();
        boolean match = same(pii, "firstName", u.pii) && same(pii, "lastName", u.pii) && date(pii).equals(date(u.pii))
                && digits(u.pii, "ssn").endsWith(digits(pii, "ssn")) && digits(pii, "ssn").length() >= 4
                && digits(pii, "zipCode").startsWith(digits(u.pii, "zipCode").substring(0, Math.min(5, digits(u.pii, "zipCode").length())));
        if (!match) throw ius(400, "MISMATCHING_PII", "The details do not match our records");
        ctx.oowSession = random(32);
        List<Object> questions = new ArrayList<>();
        int qi = 0;
        for (Object o : u.questions) {
            Map<String, Object> q = map(o);
            List<Object> choices = new ArrayList<>();
            int ci = 0;
            for (Object c : list(q, "choices")) choices.add(map("choiceId", "q" + (qi + 1) + "c" + (++ci), "choiceText", c));
            questions.add(map("questionId", "q" + (++qi), "question", str(q, "question"), "choices", map("choice", choices)));
        }
        return map("encryptedSessionId", ctx.oowSession, "outOfWalletQuestionAnswers", map("outOfWalletQuestionAnswer", questions));
    }

    static Object gradeQuestions(Request r) {
        Token t = userToken(r);
        Context ctx = userContext(r, t);
        Map<String, Object> body = r.json();
        if (ctx.oowSession == null || !ctx.oowSession.equals(str(body, "encryptedSessionId"))) throw ius(400, "IDP_SESSION_TIMEOUT", "The question session is unknown or over");
        Map<String, String> answers = new HashMap<>();
        Object wrapper = body.get("outOfWalletQuestionAnswers");
        if (wrapper instanceof Map && map(wrapper).get("outOfWalletQuestionAnswer") instanceof List)
            for (Object o : list(map(wrapper), "outOfWalletQuestionAnswer")) answers.put(str(map(o), "questionId"), str(map(o), "answer"));
        int qi = 0;
        boolean right = true;
        for (Object o : ctx.user.questions) {
            Map<String, Object> q = map(o);
            right &= ("q" + (qi + 1) + "c" + (list(q, "choices").indexOf(q.get("answer")) + 1)).equals(answers.get("q" + ++qi));
        }
        ctx.oowSession = null;
        if (!right) throw ius(400, "IDP_USER_DENIED", "The answers do not match our records");
        ctx.pending.remove("IDP");
        ctx.aal = Math.max(ctx.aal, 2);
        return stepPassed(r, ctx, body, t);
    }

    // ---------------------------------------------------------------------------------------------------- Users

    static Object signUp(Request r) {
        Token t = bearer(r);
        Map<String, Object> body = r.json(), user = body.get("user") instanceof Map ? map(body.get("user")) : Map.of();
        String email = user.get("email") instanceof Map ? str(map(user.get("email")), "address") : null;
        Account a = new Account();
        a.username = str(user, "username");
        a.autogenerated = blank(a.username);
        if (a.autogenerated) a.username = email;
        if (blank(a.username)) throw ius(400, "INVALID_ARGUMENT", "A user ID or an email address is required");
        if (find(a.username) != null) throw ius(409, "DUPLICATE_USER", "That user ID is already taken");
        a.password = "";
        setPassword(a, str(user, "password"));
        a.email = email;
        applyUser(a, map("phone", user.get("phone"), "fullName", user.get("fullName")));
        addAccount(a);
        Context ctx = newContext(a, t, body, List.of(), 1);
        return map("user", userJson(a), "oauth2CodeResponse", newCode(ctx, body, t));
    }

    static Object validateEmail(Request r) {
        bearer(r);
        String address = str(r.json(), "address");
        boolean valid = address != null && address.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
        return map("validationResponse", List.of(map("statusType", valid ? "VALID" : "INVALID")));
    }

    static Object phoneLookup(Request r) {
        bearer(r);
        if (byPhone(r.query.get("phone")) == null) throw ius(499, "USER_NOT_FOUND", "No account has this phone number");
        return map();
    }

    static Object getUser(Request r) {
        Token t = bearer(r);
        if (r.query.containsKey("username")) {
            if (find(r.query.get("username")) == null) throw ius(499, "USER_NOT_FOUND", "No account has this user ID");
            return map();
        }
        if (t.user == null) throw ius(403, "ACCESS_DENIED", "A user access token is required");
        return map("user", userJson(t.user));
    }

    static Object updateUser(Request r) {
        Token t = userToken(r);
        Context ctx = userContext(r, t);
        Map<String, Object> body = r.json(), user = body.get("user") instanceof Map ? map(body.get("user")) : Map.of();
        String current = str(body, "currentPassword");
        if (current != null && !current.equals(t.user.password)) throw ius(401, "INVALID_CREDENTIALS", "The current password is incorrect");
        String password = str(user, "password");
        if (password != null) {
            if (current == null && !ctx.pending.contains("PWD_RESET")) throw ius(400, "CURRENT_PASSWORD_REQUIRED", "The current password is required");
            setPassword(t.user, password);
            ctx.pending.remove("PWD_RESET");
        }
        applyUser(t.user, user);
        // A recovery phone collected during sign-in is confirmed next with an SMS code.
        int collect = ctx.pending.indexOf("COLLECT_CONFIRM_RECOVERY_PHONE");
        if (collect >= 0 && t.user.phone != null) ctx.pending.set(collect, "SMS_OTP");
        return map();
    }

    /** Applies the username, email, phone and name parts of a user object that are present. */
    static void applyUser(Account a, Map<String, Object> user) {
        String username = str(user, "username");
        if (!blank(username) && !username.equalsIgnoreCase(a.username)) {
            if (find(username) != null) throw ius(409, "DUPLICATE_USER", "That user ID is already taken");
            a.username = username;
            a.autogenerated = false;
        }
        if (user.get("email") instanceof Map && !blank(str(map(user.get("email")), "address"))) {
            String email = str(map(user.get("email")), "address");
            if (!email.equalsIgnoreCase(a.email)) { a.email = email; a.emailConfirmed = false; }
        }
        if (user.get("phone") instanceof List && !((List<?>) user.get("phone")).isEmpty()) {
            String phone = str(map(((List<?>) user.get("phone")).get(0)), "phoneNumber");
            if (!blank(phone) && !phone.equals(a.phone)) { a.phone = phone; a.phoneConfirmed = false; }
        }
        if (user.get("fullName") instanceof List && !((List<?>) user.get("fullName")).isEmpty()) {
            Map<String, Object> name = map(((List<?>) user.get("fullName")).get(0));
            if (name.get("givenName") != null) a.givenName = str(name, "givenName");
            if (name.get("surName") != null) a.surname = str(name, "surName");
        }
    }

    static Object mergeCandidates(Request r) {
        Account u = fullToken(r).user;
        List<Object> authenticators = new ArrayList<>();
        if (u.email != null) authenticators.add(map("type", "email", "value", u.email));
        if (u.phone != null) authenticators.add(map("type", "phone", "value", u.phone));
        if (!u.autogenerated) authenticators.add(map("type", "username", "value", u.username));
        return map("authenticators", authenticators);
    }

    static Object preferredSignIn(Request r) {
        bearer(r);
        return map("intuit", find(str(r.json(), "username")) != null);
    }

    static Object checkContactInfoStatus(Request r) {
        Account u = userToken(r).user;
        return map("emailUpdateRequired", u.email == null, "emailConfirmationRequired", u.email != null && !u.emailConfirmed,
                "emailResponseRequired", false, "phoneUpdateRequired", u.phone == null, "phoneConfirmationRequired", u.phone != null && !u.phoneConfirmed,
                "fullNameUpdateRequired", blank(u.givenName) && blank(u.surname), "securityContentRequired", false, "user", userJson(u));
    }

    static Object recordContactInfoStatus(Request r) {
        Token t = userToken(r);
        Map<String, Object> body = r.json();
        String current = str(body, "currentPassword");
        if (current != null && !current.equals(t.user.password)) throw ius(401, "INVALID_CREDENTIALS", "The password is incorrect");
        String action = str(body, "action");
        if (!"continue".equalsIgnoreCase(action) && !"skip".equalsIgnoreCase(action)) throw ius(400, "INVALID_ARGUMENT", "Unknown action " + action);
        if ("continue".equalsIgnoreCase(action) && body.get("user") instanceof Map) applyUser(t.user, map(body.get("user")));
        return map();
    }

    // ---------------------------------------------------------------------------------------------------- FIDO UAF

    static Object uafAuth(Request r) {
        Token t = bearer(r);
        Map<String, Object> body = r.json();
        String id = str(body, "username"), aaid = uafAaid(body);
        Account u = accounts.stream().filter(a -> a.pseudonym.equals(id)).findFirst().orElse(find(id));
        if (u == null) throw ius(499, "USER_NOT_FOUND", "No account matches " + id);
        switch (String.valueOf(r.query.get("operation"))) {
            case "init_auth": {
                List<String> keyIDs = new ArrayList<>();
                u.uafKeys.forEach((keyID, k) -> { if (k.aaid.equals(aaid)) keyIDs.add(keyID); });
                return map("version", UAF_VERSION, "message", uafRequest("Auth", u, aaid, body, keyIDs));
            }
            case "finish_auth": {
                UafAssertion a = uafAssertion(body, u, "Auth");
                UafKey key = u.uafKeys.get(str(a.fields, "keyID"));
                // An authenticator or key this server does not know: the verdict tells the client (which then drops its key).
                if (key == null || !key.aaid.equals(str(a.fields, "aaid")) || !key.aaid.equals(a.challenge.aaid))
                    return map("action", "FAIL", "version", UAF_VERSION, "message", uafVerdict(key == null ? 1481 : 1480));
                long counter = uafCounter(a);
                if (!uafSignatureValid(key.publicKey, a)) throw ius(401, "ACCESS_DENIED", "The authenticator's signature is not valid");
                if (counter <= key.signCounter) throw ius(401, "ACCESS_DENIED", "The signature counter did not advance");
                key.signCounter = counter;
                Context ctx = newContext(u, t, body, List.of(), 2);
                return map("oauth2CodeResponse", newCode(ctx, body, t), "action", "PASS", "version", UAF_VERSION,
                        "message", uafVerdict(1200), "user", map("username", u.username, "usernameAutogenerated", u.autogenerated));
            }
            default: throw ius(400, "INVALID_ARGUMENT", "Unknown operation");
        }
    }

    static Object uafRegister(Request r) {
        Account u = fullToken(r).user;
        Map<String, Object> body = r.json();
        String aaid = uafAaid(body);
        switch (String.valueOf(r.query.get("operation"))) {
            case "init_reg":
                return map("version", UAF_VERSION, "message", uafRequest("Reg", u, aaid, body, List.of()));
            case "finish_reg": {
                UafAssertion a = uafAssertion(body, u, "Reg");
                String keyID = str(a.fields, "keyID");
                UafKey key = new UafKey();
                key.aaid = str(a.fields, "aaid");
                key.signCounter = uafCounter(a);
                try { key.publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(base64url(str(a.fields, "publicKey")))); }
                catch (Exception e) { throw ius(400, "INVALID_ARGUMENT", "The assertion's public key is not an EC key"); }
                if (blank(keyID) || !aaid.equals(key.aaid) || !u.pseudonym.equals(str(a.fields, "username")) || !uafSignatureValid(key.publicKey, a))
                    throw ius(401, "ACCESS_DENIED", "The registration assertion is not valid");
                u.uafKeys.put(keyID, key);
                return map("username", u.pseudonym, "authenticatorDetail", keyID, "version", UAF_VERSION, "message", uafVerdict(1200));
            }
            default: throw ius(400, "INVALID_ARGUMENT", "Unknown operation");
        }
    }

    /** Drops the key that authenticatorDetail names (no handle: all the user's keys) and answers the Dereg request for the device. */
    static Object uafDeregister(Request r) {
        Account u = fullToken(r).user;
        Map<String, Object> body = r.json();
        String keyID = str(body, "authenticatorDetail");
        List<Object> authenticators = new ArrayList<>();
        if (keyID == null) {
            u.uafKeys.clear();
        } else {
            UafKey key = u.uafKeys.remove(keyID);
            String aaid = key != null ? key.aaid : null;
            // A key this server no longer holds is still named to the device when the device lists it.
            if (aaid == null) for (Object o : uafList(uafMessage(body, "Dereg"), "registrations")) if (keyID.equals(str(map(o), "keyID"))) aaid = str(map(o), "aaid");
            if (aaid == null) throw ius(400, "INVALID_ARGUMENT", "Unknown authenticator");
            authenticators.add(map("aaid", aaid, "keyID", keyID));
        }
        return map("version", UAF_VERSION, "message", Json.write(List.of(map("header", uafHeader("Dereg", null), "authenticators", authenticators))));
    }

    /** The AAID of the authenticator that the request's policy names. */
    static String uafAaid(Map<String, Object> body) {
        String aaid = UAF_AAIDS.get(str(body, "policy"));
        if (aaid == null) throw ius(400, "INVALID_ARGUMENT", "Unknown policy " + str(body, "policy"));
        return aaid;
    }

    static Map<String, Object> uafHeader(String op, String serverData) {
        return map("upv", map("major", 1, "minor", 0), "op", op, "appID", UAF_APP_ID, "serverData", serverData);
    }

    static String uafVerdict(int statusCode) { return Json.write(map("statusCode", statusCode)); }

    /** The client's init message (a JSON object: op, upv, facetID, registrations) for this operation. */
    static Map<String, Object> uafMessage(Map<String, Object> body, String op) {
        Map<String, Object> init;
        try { init = map(Json.parse(str(body, "message"))); }
        catch (Fail f) { throw f; }
        catch (RuntimeException e) { throw ius(400, "INVALID_ARGUMENT", "message is not a UAF init message"); }
        if (!op.equals(str(init, "op")) || blank(str(init, "facetID"))) throw ius(400, "INVALID_ARGUMENT", "message is not a " + op + " init message with a facetID");
        return init;
    }

    static List<Object> uafList(Map<String, Object> m, String key) { return m.get(key) instanceof List ? list(m, key) : List.of(); }

    /** A UAF request for the device: a fresh random challenge, and serverData that names it on finish. The policy accepts the AAID (and the keys, if any). */
    static String uafRequest(String op, Account u, String aaid, Map<String, Object> body, List<String> keyIDs) {
        UafChallenge c = new UafChallenge();
        c.user = u; c.op = op; c.aaid = aaid; c.facetID = str(uafMessage(body, op), "facetID"); c.expiry = now() + OTP_TTL;
        byte[] challenge = new byte[32];
        RANDOM.nextBytes(challenge);
        c.challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(challenge);
        String serverData = random(32);
        uafChallenges.values().removeIf(old -> old.expiry < now());
        uafChallenges.put(serverData, c);
        Map<String, Object> criteria = map("aaid", List.of(aaid), "keyIDs", keyIDs.isEmpty() ? null : keyIDs);
        return Json.write(List.of(map("header", uafHeader(op, serverData), "challenge", c.challenge,
                "username", op.equals("Reg") ? u.pseudonym : null, "policy", map("accepted", List.of(List.of(criteria))))));
    }

    /**
     * The assertion of the client's UAF response (message: [{header, fcParams, assertions[{assertionScheme, assertion}]}]) after checking
     * that it answers a current challenge of this user and operation: serverData, then the challenge, appID and facetID inside fcParams.
     */
    static UafAssertion uafAssertion(Map<String, Object> body, Account u, String op) {
        try {
            Map<String, Object> response = map(((List<?>) Json.parse(str(body, "message"))).get(0)), header = map(response.get("header"));
            UafChallenge c = uafChallenges.remove(str(header, "serverData"));
            if (c == null || c.user != u || !c.op.equals(op) || !op.equals(str(header, "op")) || c.expiry < now())
                throw ius(401, "ACCESS_DENIED", "The authenticator response does not answer a current challenge");
            String fcParams = str(response, "fcParams");
            Map<String, Object> fcp = map(Json.parse(new String(base64url(fcParams), StandardCharsets.UTF_8)));
            if (!c.challenge.equals(str(fcp, "challenge")) || !UAF_APP_ID.equals(str(fcp, "appID")) || !c.facetID.equals(str(fcp, "facetID")))
                throw ius(401, "ACCESS_DENIED", "The final challenge parameters do not match the challenge");
            Map<String, Object> assertion = map(list(response, "assertions").get(0));
            if (!UAF_ASSERTION_SCHEME.equals(str(assertion, "assertionScheme"))) throw ius(400, "INVALID_ARGUMENT", "Unsupported assertion scheme");
            return new UafAssertion(c, fcParams, map(Json.parse(new String(base64url(str(assertion, "assertion")), StandardCharsets.UTF_8))));
        } catch (Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw ius(400, "INVALID_ARGUMENT", "message is not a UAF response");
        }
    }

    static long uafCounter(UafAssertion a) {
        try { return Long.parseLong(str(a.fields, "signCounter")); }
        catch (RuntimeException e) { throw ius(400, "INVALID_ARGUMENT", "The assertion has no signCounter"); }
    }

    /** SHA256withECDSA (DER) over the ASCII of fcParams. */
    static boolean uafSignatureValid(PublicKey key, UafAssertion a) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(a.fcParams.getBytes(StandardCharsets.US_ASCII));
            return signature.verify(base64url(str(a.fields, "signature")));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    static byte[] base64url(String value) { return Base64.getUrlDecoder().decode(value); }

    // ---------------------------------------------------------------------------------------------------- Web session, push, remote sign-in, log, configuration

    static Object hydrationUrl(Request r) {
        Token t = fullToken(r);
        Map<String, Object> body = r.json();
        String target = str(body, "targetUrl");
        try { if (target == null || !URI.create(target).isAbsolute()) throw new IllegalArgumentException(); }
        catch (IllegalArgumentException e) { throw ius(400, "INVALID_ARGUMENT", "targetUrl must be an absolute URL"); }
        realmAccess(t.user, str(body, "realmId"));
        String ticket = random(32);
        hydrationTickets.put(ticket, new Object[] {t.user, target, now() + TICKET_TTL});
        return map("url", "https://" + r.header("Host") + "/v2/hydrate?ticket=" + ticket + "&target=" + URLEncoder.encode(target, StandardCharsets.UTF_8));
    }

    /** Opens the URL from hydration_url: sets the session cookie and redirects to the target. */
    static Object hydrate(Request r) {
        Object[] ticket = hydrationTickets.remove(String.valueOf(r.query.get("ticket")));
        if (ticket == null || (long) ticket[2] < now()) throw ius(400, "INVALID_IAM_TICKET", "The hydration link is invalid or expired");
        r.replyHeaders.put("Set-Cookie", "ius_session=" + random(32) + "; Path=/; Secure; HttpOnly");
        r.replyHeaders.put("Location", (String) ticket[1]);
        r.status = 302;
        return null;
    }

    static Object hydrationTicket(Request r) {
        Token t = fullToken(r);
        if (blank(r.query.get("ivid"))) throw ius(400, "INVALID_ARGUMENT", "ivid is required");
        realmAccess(t.user, str(r.json(), "realmId"));
        r.replyHeaders.put("Set-Cookie", "ius_session=" + random(32) + "; Path=/; Secure; HttpOnly");
        return map();
    }

    static void realmAccess(Account u, String realm) {
        if (!blank(realm) && u.realms != null && !u.realms.contains(realm)) throw ius(403, "ACCESS_DENIED", "The user is not a member of realm " + realm);
    }

    static Object synchronize(Request r) {
        Token t = userToken(r);
        Map<String, Object> body = r.json();
        String instance = str(body, "applicationInstanceId");
        String deviceToken = body.get("pushData") instanceof Map ? str(map(body.get("pushData")), "deviceToken") : null;
        if (blank(instance) || blank(deviceToken)) throw api(400, "INVALID_REQUEST", "applicationInstanceId and pushData.deviceToken are required");
        body.put("username", t.user.username);
        applicationInstances.put(instance, body);
        return map();
    }

    static Object remoteSignIn(Request r, boolean approve) {
        String reference = str(r.json(), "pollingReference");
        if (blank(reference)) throw api(400, "INVALID_REQUEST", "pollingReference is required");
        if (remoteSignIns.containsKey(reference)) throw api(409, "ALREADY_PROCESSED", "This sign-in request was already answered");
        remoteSignIns.put(reference, approve);
        System.out.println("OOB " + (approve ? "approved " : "denied ") + reference);
        return map();
    }

    static Object log(Request r) {
        bearer(r);
        Object events;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body))) {
            events = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw api(400, "INVALID_REQUEST", "The body must be gzip-compressed JSON");
        }
        System.out.println("LOG " + (events instanceof List ? ((List<?>) events).size() : 1) + " events");
        return map();
    }

    static Object configuration(Request r) throws Exception {
        byte[] bytes = Files.readAllBytes(configFile);
        String etag = "\"" + sha256(new String(bytes, StandardCharsets.ISO_8859_1)).substring(0, 32) + "\"";
        r.replyHeaders.put("ETag", etag);
        if (etag.equals(r.header("If-None-Match"))) { r.status = 304; return null; }
        return bytes;
    }

    // ---------------------------------------------------------------------------------------------------- Helpers

    /** By user ID (any case), then by email address. */
    static Account find(String id) {
        if (blank(id)) return null;
        for (Account a : accounts) if (a.username.equalsIgnoreCase(id)) return a;
        for (Account a : accounts) if (id.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    static Account byPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (digits.length() < 7) return null;
        String last10 = digits.substring(Math.max(0, digits.length() - 10));
        for (Account a : accounts) if (a.phone != null && a.phone.replaceAll("\\D", "").endsWith(last10)) return a;
        return null;
    }

    static Map<String, Object> userJson(Account a) {
        return map("username", a.username, "userId", a.userId,
                "fullName", blank(a.givenName) && blank(a.surname) ? null : List.of(map("givenName", a.givenName, "surName", a.surname)),
                "email", a.email == null ? null : map("address", a.email, "primary", true),
                "phone", a.phone == null ? null : List.of(map("phoneNumber", a.phone, "type", "RECOVERY", "primary", true)));
    }

    static Map<String, Object> userExtInfo(Account a) { return map("user", userJson(a), "authOfferingUsage", map("lastAccessDate", a.lastSignIn)); }

    static String maskPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return "(***) ***-" + digits.substring(Math.max(0, digits.length() - 4));
    }

    static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at < 1 ? "" : email.charAt(0) + "***" + email.substring(at);
    }

    static boolean same(Map<String, Object> a, String key, Map<String, Object> b) { return str(a, key) != null && str(a, key).trim().equalsIgnoreCase(str(b, key)); }

    static String digits(Map<String, Object> m, String key) { return str(m, key) == null ? "" : str(m, key).replaceAll("\\D", ""); }

    /** A birth date as yyyyMMdd, from yyyy-MM-dd, yyyy-MM-ddTHH:mm:ss.SSSZ (as the client sends it) or MM/dd/yyyy. */
    static String date(Map<String, Object> m) {
        String d = digits(m, "birthDate");
        if (d.length() > 8 && (d.startsWith("19") || d.startsWith("20"))) d = d.substring(0, 8);
        return d.length() == 8 && !d.startsWith("19") && !d.startsWith("20") ? d.substring(4) + d.substring(0, 4) : d;
    }

    static Integer integer(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try { return o == null || o.toString().isBlank() ? null : Integer.valueOf(o.toString().trim()); }
        catch (NumberFormatException e) { throw ius(400, "INVALID_ARGUMENT", "targetAAL must be a number"); }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static String random(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.ISO_8859_1))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A LinkedHashMap from key/value pairs, leaving out null values. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw ius(400, "INVALID_ARGUMENT", "Expected a JSON object");
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o instanceof List) return (List<Object>) o;
        throw ius(400, "INVALID_ARGUMENT", key + " must be a JSON array");
    }

    static List<String> strings(List<Object> items) {
        List<String> result = new ArrayList<>();
        for (Object o : items) if (o != null) result.add(o.toString());
        return result;
    }

    static String str(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? null : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object value = j.value();
            j.space();
            if (j.i != text.length()) throw new IllegalArgumentException("Trailing characters at " + j.i);
            return value;
        }

        private void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private boolean take(char c) {
            space();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) { if (!take(c)) throw new IllegalArgumentException("Expected '" + c + "' at " + i); }

        private Object value() {
            space();
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (take('}')) return m;
                do { space(); String key = string(); expect(':'); m.put(key, value()); } while (take(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (take(']')) return l;
                do l.add(value()); while (take(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw new IllegalArgumentException("Unexpected character at " + i);
            return number.matches("-?\\d+") && number.length() < 19 ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw new IllegalArgumentException("Expected a string at " + i);
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') { i++; return b.toString(); }
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(++i);
                switch (e) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            throw new IllegalArgumentException("Unterminated string");
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        private static void write(StringBuilder b, Object o) {
            if (o == null || o instanceof Number || o instanceof Boolean) { b.append(o); return; }
            if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
                return;
            }
            if (o instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object item : (Collection<?>) o) { if (!first) b.append(','); first = false; write(b, item); }
                b.append(']');
                return;
            }
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
