/*
 * Stand-in for: the publisher's user servers, both the e-mail login (v2/user/...: register, mailed
 * confirmation code, login, social session start, password reset, logout) and the SSO login
 * (v3/sso/...: register with a 4-digit code, login, social login, password reset, credits, the
 * signed-in web link) and the user profile. Part of PublisherApiServer. The users start as in
 * stubs/publisher-api/data/users.json and live in memory: sign-ups, codes, sessions and credits
 * last as long as the server. Nothing is mailed: a test reads the code sent with
 * PublisherApiServer.lastCode(loginId).
 */
package stubs.publisher;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import static stubs.publisher.PublisherApiServer.success;

final class UsersStandIn {

    // Codes the e-mail login screens react to (LoginActivity): 1501/1503 at the e-mail field, 1502
    // opens the code form, 1504 at the password field, 1506 at the e-mail field on register, 1507
    // at the code field. The SSO screens show 1507 at the login id field and replace 1101's text.
    static final int NO_SUCH_USER = 1501;
    static final int NOT_CONFIRMED = 1502;
    static final int INVALID_EMAIL = 1503;
    static final int WRONG_PASSWORD = 1504;
    static final int INVALID_SOCIAL_TOKEN = 1505;
    static final int EMAIL_TAKEN = 1506;
    static final int WRONG_CODE = 1507;
    static final int WRONG_OTP = 1508;
    static final int MISSING_FIELD = 1509;
    static final int SSO_ALREADY_REGISTERED = 1101;
    static final int INVALID_SESSION = 1101;

    private static final int CREDITS_PER_EVENT = 10;

    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> users = new ArrayList<>();
    /** Login id (lower case) → the last code sent to it, for confirming or for a new password. */
    private final Map<String, String> codes = new HashMap<>();
    /** Session key → user. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Session keys logged out. */
    private final Set<String> loggedOut = new HashSet<>();
    /** "userId/event/uniqueKey" of the credit events already counted. */
    private final Set<String> creditEvents = new HashSet<>();

    UsersStandIn(Path dataDir) {
        try {
            JsonElement data = JsonParser.parseString(Files.readString(dataDir.resolve("users.json"), StandardCharsets.UTF_8));
            for (JsonElement user : data.getAsJsonObject().getAsJsonArray("users")) users.add(user.getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("users.json could not be read", e);
        }
    }

    synchronized boolean loggedOut(String sessionKey) {
        return loggedOut.contains(sessionKey);
    }

    synchronized String lastCode(String loginId) {
        return codes.get(loginId.toLowerCase(Locale.ROOT));
    }

    // ---- e-mail login: v2/user/... (answers carry session_key at the top) ---------------------

    /** POST v2/user/account/register/: email, password, re_password → a code is mailed. */
    synchronized PublisherApiServer.Reply register(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "").trim();
        String password = q.getOrDefault("password", "");
        if (!isEmail(email)) return fail(INVALID_EMAIL, "Invalid email");
        if (password.isEmpty()) return fail(MISSING_FIELD, "Enter password");
        if (!password.equals(q.get("re_password"))) return fail(MISSING_FIELD, "Passwords must match");
        JsonObject user = find(email);
        if (user != null && user.get("confirmed").getAsBoolean()) return fail(EMAIL_TAKEN, "This email is already registered");
        if (user == null) user = addUser(email, "", "", "", false);
        user.addProperty("password", password);
        sendCode(email, 6);
        return ok(new JsonObject());
    }

    /** POST v2/user/account/getverificationcode/: email → the code is mailed again. */
    synchronized PublisherApiServer.Reply sendVerificationCode(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        JsonObject user = find(email);
        if (user == null) return fail(NO_SUCH_USER, "No account with this email");
        if (user.get("confirmed").getAsBoolean()) return fail(MISSING_FIELD, "This account is already confirmed");
        sendCode(email, 6);
        return ok(new JsonObject());
    }

    /** POST v2/user/account/confirm/: email, confirmation_code → a session. */
    synchronized PublisherApiServer.Reply confirm(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        JsonObject user = find(email);
        if (user == null) return fail(NO_SUCH_USER, "No account with this email");
        if (!takeCode(email, q.get("confirmation_code"))) return fail(WRONG_CODE, "Wrong confirmation code");
        user.addProperty("confirmed", true);
        return ok(session(user));
    }

    /** POST v2/user/account/login/: email, password → a session. */
    synchronized PublisherApiServer.Reply login(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        if (!isEmail(email)) return fail(INVALID_EMAIL, "Invalid email");
        JsonObject user = find(email);
        if (user == null) return fail(NO_SUCH_USER, "No account with this email");
        String password = q.getOrDefault("password", "");
        if (password.isEmpty() || !user.get("password").getAsString().equals(password)) return fail(WRONG_PASSWORD, "Wrong password");
        if (!user.get("confirmed").getAsBoolean()) return fail(NOT_CONFIRMED, "Please confirm your account");
        return ok(session(user));
    }

    /** POST v2/user/session/start/: provider (google/facebook), access_token → that user's session. */
    synchronized PublisherApiServer.Reply startSession(Matcher path, Map<String, String> q) {
        String provider = q.getOrDefault("provider", "").toLowerCase(Locale.ROOT);
        String token = q.getOrDefault("access_token", "");
        for (JsonObject user : users) {
            if (!token.isEmpty() && user.has(provider) && token.equals(user.get(provider).getAsString())) {
                return ok(session(user));
            }
        }
        return fail(INVALID_SOCIAL_TOKEN, "Could not sign in with " + provider);
    }

    /** POST v2/user/account/requestnewpassword: email → a code is mailed. */
    synchronized PublisherApiServer.Reply requestNewPassword(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        if (find(email) == null) return fail(NO_SUCH_USER, "No account with this email");
        sendCode(email, 6);
        return ok(new JsonObject());
    }

    /** POST v2/user/account/resetpassword: email, confirmation_code, password. */
    synchronized PublisherApiServer.Reply resetPassword(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        JsonObject user = find(email);
        if (user == null) return fail(NO_SUCH_USER, "No account with this email");
        if (q.getOrDefault("password", "").isEmpty()) return fail(MISSING_FIELD, "Enter password");
        if (!takeCode(email, q.get("confirmation_code"))) return fail(WRONG_CODE, "Wrong code");
        user.addProperty("password", q.get("password"));
        user.addProperty("confirmed", true);
        return ok(new JsonObject());
    }

    /** POST v2/user/session/destroy/: session_key. */
    synchronized PublisherApiServer.Reply destroySession(Matcher path, Map<String, String> q) {
        if (sessions.remove(q.getOrDefault("session_key", "")) == null) return fail(INVALID_SESSION, "Invalid session");
        loggedOut.add(q.get("session_key"));
        return ok(new JsonObject());
    }

    /** v1/user/profile/session_key/{key}: the name and picture shown for the signed-in user. */
    synchronized PublisherApiServer.Reply profile(Matcher path, Map<String, String> q) {
        JsonObject user = sessions.get(path.group(1));
        if (user == null) return fail(INVALID_SESSION, "Invalid session");
        JsonObject data = new JsonObject();
        String name = (user.get("first_name").getAsString() + " " + user.get("last_name").getAsString()).trim();
        data.addProperty("display_name", name.isEmpty() ? user.get("email").getAsString() : name);
        data.addProperty("image", user.get("image").getAsString());
        return new PublisherApiServer.Reply(200, success(data));
    }

    // ---- SSO login: v3/sso/{call}/token/{website key} (answers carry data, errors code + msg) ---

    /** login_id (e-mail or mobile), password → data{userToken, sessionKey, userData}. */
    synchronized PublisherApiServer.Reply ssoLogin(Matcher path, Map<String, String> q) {
        JsonObject user = find(q.getOrDefault("login_id", ""));
        String password = q.getOrDefault("password", "");
        if (user == null || password.isEmpty() || !user.get("password").getAsString().equals(password)) {
            return ssoFail(WRONG_CODE, "Invalid login id or password");
        }
        if (!user.get("confirmed").getAsBoolean()) return ssoFail(NOT_CONFIRMED, "Please verify your account first");
        return ssoSession(user);
    }

    /** email, first_name, last_name, social_id, access_token, profile_image, provider: finds or adds the user. */
    synchronized PublisherApiServer.Reply ssoSocialLogin(Matcher path, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        if (q.getOrDefault("access_token", "").isEmpty() || !isEmail(email)) {
            return ssoFail(INVALID_SOCIAL_TOKEN, "Could not sign in with " + q.get("provider"));
        }
        JsonObject user = find(email);
        if (user == null) {
            user = addUser(email, "", q.getOrDefault("first_name", ""), q.getOrDefault("last_name", ""), true);
            user.addProperty("image", q.getOrDefault("profile_image", ""));
        }
        return ssoSession(user);
    }

    /** login_id, password, first_name, last_name → a 4-digit code; again for one still waiting. */
    synchronized PublisherApiServer.Reply ssoRegister(Matcher path, Map<String, String> q) {
        String loginId = q.getOrDefault("login_id", "").trim();
        boolean mobile = loginId.matches("\\d{10}");
        if (!mobile && !isEmail(loginId)) return ssoFail(INVALID_EMAIL, "Invalid email/mobile");
        if (q.getOrDefault("password", "").isEmpty()) return ssoFail(MISSING_FIELD, "Enter password");
        JsonObject user = find(loginId);
        if (user != null && user.get("confirmed").getAsBoolean()) {
            return ssoFail(SSO_ALREADY_REGISTERED, "Already registered");
        }
        if (user == null) {
            user = addUser(mobile ? "" : loginId, mobile ? loginId : "", q.getOrDefault("first_name", ""), q.getOrDefault("last_name", ""), false);
        }
        user.addProperty("password", q.get("password"));
        sendCode(loginId, 4);
        return verification("We sent a 4-digit code to " + loginId);
    }

    /** otp, login_id → verified. */
    synchronized PublisherApiServer.Reply ssoConfirm(Matcher path, Map<String, String> q) {
        String loginId = q.getOrDefault("login_id", "");
        JsonObject user = find(loginId);
        if (user == null) return ssoFail(NO_SUCH_USER, "No account with this login id");
        if (!takeCode(loginId, q.get("otp"))) return ssoFail(WRONG_OTP, "Invalid OTP");
        user.addProperty("confirmed", true);
        return verification("Your account is verified");
    }

    /** login_id → a 4-digit code for a new password. */
    synchronized PublisherApiServer.Reply ssoForgotPassword(Matcher path, Map<String, String> q) {
        String loginId = q.getOrDefault("login_id", "");
        if (find(loginId) == null) return ssoFail(NO_SUCH_USER, "No account with this login id");
        sendCode(loginId, 4);
        return verification("We sent a 4-digit code to " + loginId);
    }

    /** login_id, otp, password. */
    synchronized PublisherApiServer.Reply ssoResetPassword(Matcher path, Map<String, String> q) {
        String loginId = q.getOrDefault("login_id", "");
        JsonObject user = find(loginId);
        if (user == null) return ssoFail(NO_SUCH_USER, "No account with this login id");
        if (q.getOrDefault("password", "").isEmpty()) return ssoFail(MISSING_FIELD, "Enter password");
        if (!takeCode(loginId, q.get("otp"))) return ssoFail(WRONG_OTP, "Invalid OTP");
        user.addProperty("password", q.get("password"));
        user.addProperty("confirmed", true);
        return verification("Your password is changed");
    }

    /** userId → data{credits{totalPoints}}. */
    synchronized PublisherApiServer.Reply credits(Matcher path, Map<String, String> q) {
        JsonObject user = findById(q.get("userId"));
        if (user == null) return ssoFail(NO_SUCH_USER, "No such user");
        return new PublisherApiServer.Reply(200, success(creditsOf(user)));
    }

    /** event_name, userId, app_name, uniqueKey: each event earns its credits once per item. */
    synchronized PublisherApiServer.Reply trackCreditEvent(Matcher path, Map<String, String> q) {
        JsonObject user = findById(q.get("userId"));
        if (user == null) return ssoFail(NO_SUCH_USER, "No such user");
        if (creditEvents.add(q.get("userId") + "/" + q.get("event_name") + "/" + q.get("uniqueKey"))) {
            user.addProperty("credits", user.get("credits").getAsInt() + CREDITS_PER_EVENT);
        }
        return new PublisherApiServer.Reply(200, success(creditsOf(user)));
    }

    /** sessionKey, url_destination (e.g. "redeem") → data{url}: the web page, signed in. */
    synchronized PublisherApiServer.Reply userUrl(Matcher path, Map<String, String> q) {
        JsonObject user = sessions.get(q.getOrDefault("sessionKey", ""));
        if (user == null) return ssoFail(INVALID_SESSION, "Please login");
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://www.publisher.example/" + q.getOrDefault("url_destination", "")
                + "?user_token=" + user.get("user_token").getAsString());
        return new PublisherApiServer.Reply(200, success(data));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private JsonObject find(String loginId) {
        if (loginId == null || loginId.isEmpty()) return null;
        for (JsonObject user : users) {
            if (loginId.equalsIgnoreCase(user.get("email").getAsString()) || loginId.equals(user.get("mobile").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject findById(String userId) {
        for (JsonObject user : users) if (user.get("user_id").getAsString().equals(userId)) return user;
        return null;
    }

    private JsonObject addUser(String email, String mobile, String firstName, String lastName, boolean confirmed) {
        int id = 101;
        for (JsonObject user : users) id = Math.max(id, user.get("user_id").getAsInt() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("email", email);
        user.addProperty("mobile", mobile);
        user.addProperty("password", "");
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("image", "");
        user.addProperty("confirmed", confirmed);
        user.addProperty("credits", 0);
        users.add(user);
        return user;
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void sendCode(String loginId, int digits) {
        int bound = (int) Math.pow(10, digits);
        codes.put(loginId.toLowerCase(Locale.ROOT), String.format(Locale.ROOT, "%0" + digits + "d", random.nextInt(bound)));
    }

    /** A right code is used up. */
    private boolean takeCode(String loginId, String code) {
        String key = loginId.toLowerCase(Locale.ROOT);
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private String newKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) key.append(Character.forDigit(random.nextInt(16), 16));
        return key.toString();
    }

    private JsonObject session(JsonObject user) {
        String key = newKey();
        sessions.put(key, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("session_key", key);
        answer.addProperty("email", user.get("email").getAsString());
        return answer;
    }

    private PublisherApiServer.Reply ssoSession(JsonObject user) {
        String sessionKey = newKey();
        sessions.put(sessionKey, user);
        user.addProperty("user_token", newKey());
        JsonObject userData = new JsonObject();
        userData.addProperty("user_id", user.get("user_id").getAsInt());
        for (String field : new String[]{"email", "mobile", "first_name", "last_name"}) {
            userData.addProperty(field, user.get(field).getAsString());
        }
        userData.addProperty("username", user.get("email").getAsString().isEmpty() ? user.get("mobile").getAsString() : user.get("email").getAsString());
        userData.addProperty("profile_image", user.get("image").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("userToken", user.get("user_token").getAsString());
        data.addProperty("sessionKey", sessionKey);
        data.add("userData", userData);
        return new PublisherApiServer.Reply(200, success(data));
    }

    private static JsonObject creditsOf(JsonObject user) {
        JsonObject credits = new JsonObject();
        credits.addProperty("totalPoints", user.get("credits").getAsInt());
        JsonObject data = new JsonObject();
        data.add("credits", credits);
        return data;
    }

    private static PublisherApiServer.Reply verification(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("verification", true);
        data.addProperty("msg", msg);
        return new PublisherApiServer.Reply(200, success(data));
    }

    /** The e-mail login's answer: status plus the fields at the top. */
    private static PublisherApiServer.Reply ok(JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("error", JsonNull.INSTANCE);
        return new PublisherApiServer.Reply(200, o);
    }

    private static PublisherApiServer.Reply fail(int code, String message) {
        return new PublisherApiServer.Reply(200, PublisherApiServer.failure(code, message));
    }

    /** SSO errors carry their text as "msg". */
    private static PublisherApiServer.Reply ssoFail(int code, String msg) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.add("data", JsonNull.INSTANCE);
        o.add("error", err);
        return new PublisherApiServer.Reply(200, o);
    }
}
