/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Account management of the game's accounts (PlatformRoutes keeps the accounts):
 *   /game/bind                   ?platform=&app_id=, JSON google {user_id, id_token, userName},
 *                                facebook {user_id, access_token, userName} or
 *                                game_cloud_passport {passportToken}, checked as LoginRoutes' login
 *                                does: links that sign-in (one not linked to another account), whose
 *                                login then reaches this account
 *   /game/unbind                 ?platform=&app_id=: unlinks it (never the account's last sign-in)
 *   /game-logout/index           account deletion page (H5) ?app_id&game_id&platform&game_token
 *   /game-logout/submit          its "delete" link: the account is deleted in 15 days
 *   /game/account/cancel-delete  ?app_id&game_id&game_token&platform: cancels that
 *   /game-global/userCenter      user center page (H5): a link to each bridge and redirect
 *   /game-global/device_manage   device management page (H5)
 * The session is game_id/game_token from the query, else the game-id/game-token headers, else the
 * cookies. Refusals carry result 0 (100201002 without a session) and error_msg. The pages talk to
 * the SDK by navigating: jsbridge://<bridge>?callback=show answers into show(), and
 * com.kwai.game.sdk://<redirect>; a result page sends its redirect with a meta refresh.
 */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class AccountRoutes {

    static final long DELETE_AFTER = TimeUnit.DAYS.toMillis(15);
    private static final String SDK = "com.kwai.game.sdk://";

    private AccountRoutes() {
    }

    public static void register(Backend b) {
        CoreRoutes.OPTIONS.put("device_management_switch", true);
        b.route("/game/bind", AccountRoutes::bind);
        b.route("/game/unbind", AccountRoutes::unbind);
        b.route("/game-logout/index", AccountRoutes::logoffPage);
        b.route("/game-logout/submit", AccountRoutes::logoffSubmit);
        b.route("/game/account/cancel-delete", AccountRoutes::cancelDelete);
        b.route("/game-global/userCenter", AccountRoutes::userCenter);
        b.route("/game-global/device_manage", AccountRoutes::deviceManage);
    }

    static PlatformRoutes.Account session(Request r) {
        String id = first(r.param("game_id"), r.header("game-id"), r.cookie("game_id"));
        String token = first(r.param("game_token"), r.header("game-token"), r.cookie("game_token"));
        PlatformRoutes.Account a = PlatformRoutes.account(id);
        return a != null && !a.gameToken.isEmpty() && a.gameToken.equals(token) ? a : null;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static Object notLoggedIn() {
        return PlatformRoutes.error(PlatformRoutes.TOKEN_INVALID, "not logged in");
    }

    /**
     * POST /game/bind: the credential is checked as its login does (the passport token for email);
     * its user then reaches this account when signing in.
     */
    static Object bind(Request r) {
        PlatformRoutes.Account a = session(r);
        if (a == null) {
            return notLoggedIn();
        }
        String platform = r.query("platform");
        if (a.bindings.containsKey(platform)) {
            return PlatformRoutes.error(0, "a " + platform + " account is already linked");
        }
        Object user = LoginRoutes.signedIn(platform, r);
        if (!(user instanceof String)) {
            return user;
        }
        if (!LoginRoutes.linkedTo(platform, (String) user).isEmpty()) {
            return PlatformRoutes.error(0, "this " + platform + " account is linked to another game account");
        }
        LoginRoutes.link(a, platform, (String) user);
        return Backend.obj("result", 1);
    }

    /** POST /game/unbind: the account keeps at least one sign-in. */
    static Object unbind(Request r) {
        PlatformRoutes.Account a = session(r);
        if (a == null) {
            return notLoggedIn();
        }
        String platform = r.query("platform");
        if (!a.bindings.containsKey(platform)) {
            return PlatformRoutes.error(0, "no " + platform + " account is linked");
        }
        if (a.bindings.size() == 1) {
            return PlatformRoutes.error(0, "the only sign-in of the account cannot be unlinked");
        }
        LoginRoutes.link(a, platform, null);
        return Backend.obj("result", 1);
    }

    /** GET /game-logout/index: what deletion means, back and delete. */
    static Object logoffPage(Request r) {
        PlatformRoutes.Account a = session(r);
        String back = link("back", "Back", SDK + "logoffAccount?backFlag=1&page=0&pageType=click");
        if (a == null) {
            return page("Delete account", "<p>Please sign in again.</p>" + back);
        }
        return page("Delete account", "<p>" + a.userName + " and all its game data will be deleted "
                + TimeUnit.MILLISECONDS.toDays(DELETE_AFTER) + " days after you ask. Signing in before then"
                + " lets you cancel.</p>" + back
                + link("delete", "Delete my account", "/game-logout/submit?" + r.rawQuery()));
    }

    /** GET /game-logout/submit: the deletion is scheduled and the page tells the SDK (page 2 click). */
    static Object logoffSubmit(Request r) {
        PlatformRoutes.Account a = session(r);
        if (a == null) {
            return page("Delete account", "<p>Please sign in again.</p>", SDK
                    + "logoffAccount?backFlag=0&page=2&pageType=click&code=" + PlatformRoutes.TOKEN_INVALID
                    + "&msg=not%20logged%20in");
        }
        a.deleteAt = System.currentTimeMillis() + DELETE_AFTER;
        return page("Account deletion requested", "<p>" + a.userName + " will be deleted in "
                + TimeUnit.MILLISECONDS.toDays(DELETE_AFTER) + " days.</p>"
                + link("done", "Done", SDK + "logoffAccount?backFlag=0&page=3&pageType=click"),
                SDK + "logoffAccount?backFlag=0&page=2&pageType=click&code=1&msg=ok");
    }

    /** POST /game/account/cancel-delete: keeps the account. */
    static Object cancelDelete(Request r) {
        PlatformRoutes.Account a = session(r);
        if (a == null) {
            return notLoggedIn();
        }
        if (a.deleteAt == 0) {
            return PlatformRoutes.error(0, "no deletion pending");
        }
        a.deleteAt = 0;
        return Backend.obj("result", 1);
    }

    /** GET /game-global/userCenter (the SDK's cookies carry the session). */
    static Object userCenter(Request r) {
        PlatformRoutes.Account a = session(r);
        if (a == null) {
            return page("User center", "<p>Please sign in again.</p>" + link("finish", "Close", "jsbridge://finish"));
        }
        String report = "jsbridge://reportAction?actionName=user_center_help_click&actionParams="
                + URLEncoder.encode("{\"from\":\"user_center\"}", StandardCharsets.UTF_8);
        return page("User center", "<p>" + a.userName + " (ID " + a.gameId + ")</p>"
                + link("accountManager", "Linked accounts", "jsbridge://accountManager?callback=show")
                + link("emailBindSwitch", "Can link email?", "jsbridge://emailBindSwitch?callback=show")
                + link("multiLoginSwitch", "Device management on?", "jsbridge://multiLoginSwitch?callback=show")
                + link("multiLogin", "Devices", "jsbridge://multiLogin")
                + link("customServiceSwitch", "Customer service on?", "jsbridge://customServiceSwitch?callback=show")
                + link("customService", "Customer service", "jsbridge://customService")
                + link("accountDeleteSwitch", "Can delete account?", "jsbridge://accountDeleteSwitch?callback=show")
                + link("accountCancellation", "Delete account", SDK + "accountCancellation")
                + link("switchAccount", "Switch account", SDK + "logoutAccount")
                + link("setTitle", "Rename page", SDK + "setTitle?name=Account")
                + link("reportAction", "Help", report)
                + link("getDefaultHeaders", "Headers", "jsbridge://getDefaultHeaders?callback=show")
                + link("finish", "Close", "jsbridge://finish"));
    }

    /** GET /game-global/device_manage: the devices signed in to the account. */
    static Object deviceManage(Request r) {
        PlatformRoutes.Account a = session(r);
        String close = link("finish", "Close", "jsbridge://finish");
        if (a == null) {
            return page("Devices", "<p>Please sign in again.</p>" + close);
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Map.Entry<String, String> e : a.bindings.entrySet()) {
            if (e.getKey().equals("visitor")) {
                list.append("<li>").append(e.getValue()).append(" (guest device)</li>");
            }
        }
        return page("Devices", "<p>" + a.userName + " is signed in on this device.</p>" + list + "</ul>" + close);
    }

    private static String link(String id, String text, String href) {
        return "<p><a id=\"" + id + "\" href=\"" + href.replace("&", "&amp;").replace("\"", "&quot;") + "\">"
                + text + "</a></p>";
    }

    private static Reply page(String title, String body) {
        return page(title, body, null);
    }

    /** An HTML page; refresh: an address the page goes to as soon as it is shown. */
    private static Reply page(String title, String body, String refresh) {
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + (refresh == null ? "" : "<meta http-equiv=\"refresh\" content=\"0;url=" + refresh.replace("&", "&amp;") + "\">")
                + "<script>function show(r){document.getElementById('out').textContent=JSON.stringify(r);}</script>"
                + "</head><body><h1>" + title + "</h1>" + body + "<pre id=\"out\"></pre></body></html>");
    }
}
