/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Accounts of the game, kept in memory, and the routes the platform and the Google
 * channel's account code call:
 *   /game/anonymous         guest login of this device (form app_id; device from the device-id header)
 *   /game/login             ?platform=ks_game_cloud: the guest's cloud account, JSON {user, password}
 *   /game/refresh_token     automatic login by a stored refresh token (form app_id, game_id, refresh_token)
 *   /game/logout            ends the session of game_id/game_token
 *   /game/user_info         the account behind game_id/game_token
 * Success is result 1; errors carry result and error_msg. Each login hands out a new game_token and
 * refresh_token; only the latest ones count.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformRoutes {

    static final int TOKEN_INVALID = 100201002;
    static final int USER_BANNED = 100201116;
    static final int CLOUD_USER_NOT_EXISTS = 201113;
    static final int CLOUD_PASSWORD_WRONG = 201114;

    /** One account of the game. */
    public static final class Account {
        public final String gameId;
        public final String uid;
        public final String userName;
        /** Login platforms that reach the account (visitor, google, ...) -> that platform's user id. */
        public final Map<String, String> bindings = new ConcurrentHashMap<>();
        public volatile String gameToken = "";
        public volatile String refreshToken = "";
        public volatile String cloudUser = "";
        public volatile String cloudPassword = "";
        public volatile boolean banned;
        /** When the account is deleted (ms), 0 when no deletion is pending (AccountRoutes). */
        public volatile long deleteAt;
        volatile boolean newUser = true;

        Account(String gameId, String uid, String userName) {
            this.gameId = gameId;
            this.uid = uid;
            this.userName = userName;
        }
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** guest account of each device */
    private static final Map<String, Account> guests = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    /** game ids that logged out, oldest first */
    private static final List<String> logouts = new ArrayList<>();

    private PlatformRoutes() {
    }

    public static void register(Backend b) {
        // the guest gets a cloud account (user + password) to log in with on other devices
        CoreRoutes.OPTIONS.put("create_account_for_visitor", true);
        b.route("/game/anonymous", PlatformRoutes::anonymous);
        b.route("/game/login", PlatformRoutes::login);
        b.route("/game/refresh_token", PlatformRoutes::refreshToken);
        b.route("/game/logout", PlatformRoutes::logout);
        b.route("/game/user_info", PlatformRoutes::userInfo);
    }

    /** The account with this game id, or null. */
    public static Account account(String gameId) {
        return accounts.get(gameId);
    }

    /** Game ids that logged out so far, oldest first. */
    public static List<String> logouts() {
        synchronized (logouts) {
            return new ArrayList<>(logouts);
        }
    }

    /** A new account (no login yet). */
    public static Account newAccount(String userName) {
        String gameId = String.valueOf(ids.incrementAndGet());
        Account a = new Account(gameId, "u" + gameId, userName);
        accounts.put(gameId, a);
        return a;
    }

    /**
     * The login answer for the account: new tokens, or the banned error for an account banned by a
     * test or named by the start's -Dbackend.banned (its user name, its email, or "guest": the
     * device's guest account).
     */
    public static Map<String, Object> loginAnswer(Account a) {
        String named = System.getProperty("backend.banned", "");
        if (a.banned || named.equals(a.userName) || named.equals(a.bindings.get("game_cloud_passport"))
                || named.equals("guest") && a.bindings.containsKey("visitor")) {
            return error(USER_BANNED, "This account has been banned");
        }
        a.gameToken = UUID.randomUUID().toString();
        a.refreshToken = UUID.randomUUID().toString();
        Map<String, Object> answer = Backend.obj("result", 1, "game_id", a.gameId, "game_token", a.gameToken,
                "refresh_token", a.refreshToken, "uid", a.uid, "new_user", a.newUser, "is_submit_delete", a.deleteAt > 0,
                "delete_last_time", Math.max(0, a.deleteAt - System.currentTimeMillis()));
        a.newUser = false;
        return answer;
    }

    /** The account whose game_id and game_token (query, form or JSON) are the current session, or null. */
    public static Account session(Request r) {
        Account a = accounts.get(r.param("game_id"));
        return a != null && !a.gameToken.isEmpty() && a.gameToken.equals(r.param("game_token")) ? a : null;
    }

    static Map<String, Object> error(int code, String msg) {
        return Backend.obj("result", code, "error_msg", msg);
    }

    private static String appId(Request r) {
        String id = r.param("app_id");
        return id.isEmpty() ? r.header("app-id") : id;
    }

    /** POST /game/anonymous, form app_id: the device's guest account, made on first use. */
    static Object anonymous(Request r) {
        if (appId(r).isEmpty()) {
            return error(0, "app_id missing");
        }
        String device = r.header("device-id").isEmpty() ? r.cookie("did") : r.header("device-id");
        Account a = guests.computeIfAbsent(device, d -> {
            Account guest = newAccount("Guest " + (ids.get() + 1));
            guest.bindings.put("visitor", d);
            return guest;
        });
        boolean newUser = a.newUser;
        Map<String, Object> answer = loginAnswer(a);
        if (Boolean.TRUE.equals(CoreRoutes.OPTIONS.get("create_account_for_visitor"))) {
            // the player enters with the cloud account next: that login is the account's first
            a.newUser = newUser;
            if (a.cloudUser.isEmpty()) {
                a.cloudUser = "guest" + a.gameId;
                a.cloudPassword = "pw" + UUID.randomUUID().toString().substring(0, 6);
            }
            answer.put("game_cloud_user", Backend.obj("user", a.cloudUser, "password", a.cloudPassword));
        }
        return answer;
    }

    /** POST /game/login?platform=..&app_id=..: JSON body by platform. */
    static Object login(Request r) {
        String platform = r.query("platform");
        if (appId(r).isEmpty()) {
            return error(0, "app_id missing");
        }
        if (!platform.equals("ks_game_cloud")) {
            return error(0, "unsupported platform: " + platform);
        }
        String user = r.jsonString("user");
        for (Account a : accounts.values()) {
            if (!a.cloudUser.isEmpty() && a.cloudUser.equals(user)) {
                return a.cloudPassword.equals(r.jsonString("password"))
                        ? loginAnswer(a) : error(CLOUD_PASSWORD_WRONG, "wrong password");
            }
        }
        return error(CLOUD_USER_NOT_EXISTS, "no such user: " + user);
    }

    /** POST /game/refresh_token, form app_id, game_id, refresh_token. */
    static Object refreshToken(Request r) {
        Account a = accounts.get(r.param("game_id"));
        if (a == null || a.refreshToken.isEmpty() || !a.refreshToken.equals(r.param("refresh_token"))) {
            return error(TOKEN_INVALID, "Login expired, please log in again");
        }
        String refresh = a.refreshToken;
        Map<String, Object> answer = loginAnswer(a);
        // the stored refresh token stays good: the client keeps it
        a.refreshToken = refresh;
        answer.remove("refresh_token");
        return answer;
    }

    /** POST /game/logout, form app_id, game_id, game_token. */
    static Object logout(Request r) {
        Account a = session(r);
        if (a == null) {
            return error(TOKEN_INVALID, "not logged in");
        }
        a.gameToken = "";
        a.refreshToken = "";
        synchronized (logouts) {
            logouts.add(a.gameId);
        }
        return Backend.obj("result", 1);
    }

    /** GET /game/user_info?app_id=&game_id=&game_token= */
    static Object userInfo(Request r) {
        Account a = session(r);
        if (a == null) {
            return error(TOKEN_INVALID, "not logged in");
        }
        List<Object> platformAccounts = new ArrayList<>();
        List<Object> bindChannels = new ArrayList<>();
        for (Map.Entry<String, String> e : a.bindings.entrySet()) {
            platformAccounts.add(Backend.obj("channel", e.getKey(), "nickname", a.userName));
            bindChannels.add(e.getKey());
        }
        return Backend.obj("result", 1, "game_id", a.gameId, "uid", a.uid, "user_name", a.userName,
                "unionID", "", "user_head", "", "user_gender", "", "user_city", "",
                "anonymous", a.bindings.containsKey("visitor") && a.bindings.size() == 1,
                "certificated", false, "adult", false, "ks_openid", "",
                "bind_channel", bindChannels, "platform_account", platformAccounts);
    }
}
