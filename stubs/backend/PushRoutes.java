/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Routes the push code calls, and the options switches the customer-service code reads:
 *   /game/push/bind     binds the device's push token to the logged-in account (push/firebase)
 *   /game/push/unbind   drops the account's push tokens at logout
 *   options ai_help_switch, entrance_id   AIHelp page on, and its entrance (plugin/aihelp)
 * The account is the one the cookies name (app_id, game_id, game_token); its token is not checked.
 */
package backend;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PushRoutes {

    /** Push tokens bound, by account "app_id/game_id". */
    private static final Map<String, Set<String>> bindings = new ConcurrentHashMap<>();

    private PushRoutes() {
    }

    public static void register(Backend b) {
        b.route("/game/push/bind", PushRoutes::bind);
        b.route("/game/push/unbind", PushRoutes::unbind);
        CoreRoutes.OPTIONS.put("ai_help_switch", "1");
        CoreRoutes.OPTIONS.put("entrance_id", "allin_demo_entrance");
    }

    /** The push tokens bound to an account (empty when none). */
    public static Set<String> tokensOf(String appId, String gameId) {
        Set<String> tokens = bindings.get(appId + "/" + gameId);
        return tokens == null ? Collections.emptySet() : Collections.unmodifiableSet(tokens);
    }

    private static Map<String, Object> error(String msg) {
        return Backend.obj("result", 0, "errorMsg", msg);
    }

    /** The account the cookies name, or null when they name none. */
    private static String account(Request r) {
        if (r.cookie("app_id").isEmpty() || r.cookie("game_id").isEmpty() || r.cookie("game_token").isEmpty()) {
            return null;
        }
        return r.cookie("app_id") + "/" + r.cookie("game_id");
    }

    /** POST /game/push/bind, cookies of the account, JSON body {"registerToken": token}. */
    static Object bind(Request r) {
        String account = account(r);
        String token = r.param("registerToken");
        if (account == null) {
            return error("not logged in");
        }
        if (token.isEmpty()) {
            return error("registerToken missing");
        }
        bindings.computeIfAbsent(account, k -> new CopyOnWriteArraySet<>()).add(token);
        System.out.println("[backend] push token " + token + " bound to " + account);
        return Backend.obj("result", 1, "errorMsg", "");
    }

    /** POST /game/push/unbind, cookies of the account (the one that logs out). */
    static Object unbind(Request r) {
        String account = account(r);
        if (account == null) {
            return error("not logged in");
        }
        Set<String> dropped = bindings.remove(account);
        System.out.println("[backend] push tokens " + (dropped == null ? "[]" : dropped) + " unbound from " + account);
        return Backend.obj("result", 1, "errorMsg", "");
    }
}
