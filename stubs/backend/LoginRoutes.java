/*
 * Part of the stand-in for the SDK's own backend (the game server and its passport, the email
 * account service); not the real server. Logins by Google, Facebook and email, kept in memory:
 *   /game/login ?platform=google               JSON {user_id, id_token, userName}: the ID token's payload
 *                                              (an unsigned JWT from Google's stand-in) must name user_id (sub)
 *               ?platform=facebook             JSON {user_id, access_token, userName}: the token must be one
 *                                              given to user_id (Facebook's stand-in writes it into the token)
 *               ?platform=game_cloud_passport  JSON {passportToken}: a token a passport login handed out (once)
 *               other platforms: PlatformRoutes
 *   /passport/api/email/verify-code/send   JSON {email, type}: mails a 6-digit code to the player's mailbox
 *   /passport/api/account/login/email      JSON {email, code}: the last code mailed there, within 10 minutes
 *                                          (once); the first login makes the passport account
 *   /passport/api/account/login/password   JSON {identity, password}: the password the account stores
 * Passport answers are {result, error_msg, data{passportToken}}. The register / recover-password web
 * page does its part through register(): a code mailed to the address sets the password.
 * The passport account player@example.com with password Passw0rd! exists from the start.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoginRoutes {

    static final int THIRD_TOKEN_INVALID = 100201003;
    static final int EMAIL_INVALID = 100110001;
    static final int PASSWORD_WRONG = 100110002;
    static final int CODE_WRONG = 100110003;
    static final int PASSPORT_TOKEN_INVALID = 100110004;
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    /** A code mailed to an address and when. */
    private static final class Code {
        final String value;
        final long sentAt = System.currentTimeMillis();

        Code(String value) {
            this.value = value;
        }
    }

    /** passport accounts: email -> password ("" when none set yet) */
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** the last code mailed to each address */
    private static final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** mails sent to each address, oldest first */
    private static final Map<String, List<String>> mailboxes = new ConcurrentHashMap<>();
    /** passport tokens not yet used -> email */
    private static final Map<String, String> passportTokens = new ConcurrentHashMap<>();
    /** "platform:user id" -> game id */
    private static final Map<String, String> players = new ConcurrentHashMap<>();

    private LoginRoutes() {
    }

    public static void register(Backend b) {
        passwords.put("player@example.com", "Passw0rd!");
        // registered after PlatformRoutes: this route answers /game/login and hands the platforms
        // it does not know to PlatformRoutes.login
        b.route("/game/login", LoginRoutes::login);
        b.route("/passport/api/email/verify-code/send", r -> sendCode(r.jsonString("email"), r.jsonString("type")));
        b.route("/passport/api/account/login/email", LoginRoutes::loginByCode);
        b.route("/passport/api/account/login/password", LoginRoutes::loginByPassword);
    }

    /** Mails sent to this address so far, oldest first. */
    public static List<String> mailbox(String email) {
        List<String> mails = mailboxes.get(email);
        return mails == null ? new ArrayList<>() : new ArrayList<>(mails);
    }

    /** The code in the newest mail to this address, or "". */
    public static String lastCode(String email) {
        List<String> mails = mailbox(email);
        Matcher m = Pattern.compile("\\d{6}").matcher(mails.isEmpty() ? "" : mails.get(mails.size() - 1));
        return m.find() ? m.group() : "";
    }

    /** Mails a new code to the address (type LOGIN from the SDK, REGISTER from the web page). */
    public static Map<String, Object> sendCode(String email, String type) {
        if (!validEmail(email) || type.isEmpty()) {
            return PlatformRoutes.error(EMAIL_INVALID, "Invalid email address");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes.put(email, new Code(code));
        mailboxes.computeIfAbsent(email, e -> new ArrayList<>())
                .add("Your verification code (" + type + ") is " + code + ". It is valid for 10 minutes.");
        return Backend.obj("result", 1);
    }

    /**
     * What the register / recover-password web page asks of the passport: with a code mailed to
     * the address, sets its password (making the account when new); answers a passport token.
     */
    public static Map<String, Object> register(String email, String code, String password) {
        if (!useCode(email, code)) {
            return PlatformRoutes.error(CODE_WRONG, "Incorrect or expired verification code");
        }
        passwords.put(email, password);
        return passportToken(email);
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+");
    }

    /** Whether code is the last one mailed to email and still fresh; it cannot be used again. */
    private static boolean useCode(String email, String code) {
        Code c = codes.get(email);
        if (c == null || !c.value.equals(code) || System.currentTimeMillis() - c.sentAt > CODE_LIFETIME_MS) {
            return false;
        }
        codes.remove(email);
        return true;
    }

    private static Map<String, Object> passportToken(String email) {
        String token = UUID.randomUUID().toString();
        passportTokens.put(token, email);
        return Backend.obj("result", 1, "data", Backend.obj("passportToken", token));
    }

    /** POST /passport/api/account/login/email, JSON {email, code}. */
    static Object loginByCode(Request r) {
        String email = r.jsonString("email");
        if (!useCode(email, r.jsonString("code"))) {
            return PlatformRoutes.error(CODE_WRONG, "Incorrect or expired verification code");
        }
        passwords.putIfAbsent(email, "");
        return passportToken(email);
    }

    /** POST /passport/api/account/login/password, JSON {identity, password}. */
    static Object loginByPassword(Request r) {
        String email = r.jsonString("identity");
        String stored = passwords.get(email);
        if (stored == null || stored.isEmpty() || !stored.equals(r.jsonString("password"))) {
            return PlatformRoutes.error(PASSWORD_WRONG, "Incorrect email or password");
        }
        return passportToken(email);
    }

    /** POST /game/login?platform=..&app_id=..: JSON body by platform. */
    static Object login(Request r) {
        String platform = r.query("platform");
        if (!platform.matches("google|facebook|game_cloud_passport")) {
            return PlatformRoutes.login(r);
        }
        Object userId = signedIn(platform, r);
        if (!(userId instanceof String)) {
            return userId;
        }
        String name = platform.equals("game_cloud_passport") ? ((String) userId).split("@")[0] : r.jsonString("userName");
        if (r.param("app_id").isEmpty() && r.header("app-id").isEmpty()) {
            return PlatformRoutes.error(0, "app_id missing");
        }
        PlatformRoutes.Account a = PlatformRoutes.account(linkedTo(platform, (String) userId));
        if (a == null) {
            a = PlatformRoutes.newAccount(name.isEmpty() ? "Player" : name);
            link(a, platform, (String) userId);
        }
        return PlatformRoutes.loginAnswer(a);
    }

    /**
     * The user a Google, Facebook or passport credential (JSON user_id with id_token or
     * access_token, or passportToken) proves, else the error answer.
     */
    static Object signedIn(String platform, Request r) {
        String userId = r.jsonString("user_id");
        switch (platform) {
            case "google":
                return !userId.isEmpty() && userId.equals(googleSubject(r.jsonString("id_token")))
                        ? userId : PlatformRoutes.error(THIRD_TOKEN_INVALID, "invalid id_token");
            case "facebook":
                String token = r.jsonString("access_token");
                String owner = token.startsWith("EAA") ? decode(token.substring(3)).split(":")[0] : "";
                return !userId.isEmpty() && userId.equals(owner)
                        ? userId : PlatformRoutes.error(THIRD_TOKEN_INVALID, "invalid access_token");
            case "game_cloud_passport":
                String email = passportTokens.remove(r.jsonString("passportToken"));
                return email != null ? email : PlatformRoutes.error(PASSPORT_TOKEN_INVALID, "invalid passportToken");
            default:
                return PlatformRoutes.error(0, "unsupported platform: " + platform);
        }
    }

    /** The game id of the account this sign-in reaches, or "". */
    static String linkedTo(String platform, String userId) {
        return players.getOrDefault(platform + ":" + userId, "");
    }

    /** From now on the sign-in reaches the account; null unlinks the account's sign-in of that platform. */
    static void link(PlatformRoutes.Account a, String platform, String userId) {
        String old = userId == null ? a.bindings.remove(platform) : a.bindings.put(platform, userId);
        if (old != null) {
            players.remove(platform + ":" + old);
        }
        if (userId != null) {
            players.put(platform + ":" + userId, a.gameId);
        }
    }

    /** The user (sub) an unsigned Google ID token names, for some audience (server client id), or "". */
    private static String googleSubject(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            return "";
        }
        try {
            Map<?, ?> payload = (Map<?, ?>) Json.parse(decode(parts[1]));
            boolean fromGoogle = "https://accounts.google.com".equals(payload.get("iss"))
                    && payload.get("aud") != null && !payload.get("aud").toString().isEmpty();
            return fromGoogle && payload.get("sub") != null ? payload.get("sub").toString() : "";
        } catch (IllegalArgumentException | ClassCastException e) {
            return "";
        }
    }

    private static String decode(String base64url) {
        try {
            return new String(Base64.getUrlDecoder().decode(base64url), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
