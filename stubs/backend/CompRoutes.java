/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Routes the common components (allin/comp, allin/plugin) call; log upload and its
 * path report are CoreRoutes' /game/upload and /game/log:
 *   /gm/external/SDK/notice/original   notice list for the game to draw (gameNotice)
 *   /gm/external/SDK/notice            notice list for the SDK's notice dialog
 *   /sdk-web-h5/app/notice             the notice dialog's page
 *   /gm/external/SDK/hotfix            game zone (gateway)
 *   /gm/external/SDK/server/group      server groups, paged (gateway)
 *   /cdn/gm/<appId>/<channel>/..       the gateway's CDN copies: hotfix.json, server_group.json
 *   /game/role                         the player's roles (gateway)
 *   /gm/external/SDK/survey/list       open questionnaires; /survey/<key> a questionnaire page
 *   /game/sensitive/filter/client/batch  sensitive word check
 *   /game/jump                         quick jump configuration; /jump/.. its pages and pictures
 *   /gm/external/SDK/whiteList         developer white list (debug float)
 * A test may make any path fail (fail(path)) to see the SDK's fallbacks.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class CompRoutes {

    /** Words the sensitive filter masks. */
    static final List<String> SENSITIVE_WORDS = Arrays.asList("cheat", "hack", "scam");
    /** At most this many texts a sensitive check. */
    static final int MAX_SENSITIVE_INPUTS = 10;

    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static final Set<String> developerDevices = ConcurrentHashMap.newKeySet();
    private static final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    private CompRoutes() {
    }

    public static void register(Backend b) {
        // three server groups a page (gateway's game_server_page_size)
        CoreRoutes.OPTIONS.put("game_server_page_size", 3);
        b.route("/gm/external/SDK/notice/original", r -> guard(r, CompRoutes::notices));
        b.route("/gm/external/SDK/notice", r -> guard(r, CompRoutes::notices));
        b.route("/sdk-web-h5/app/notice", r -> guard(r, CompRoutes::noticePage));
        b.route("/gm/external/SDK/hotfix", r -> guard(r, CompRoutes::gameZone));
        b.route("/gm/external/SDK/server/group", r -> guard(r, CompRoutes::serverGroups));
        b.routePrefix("/cdn/gm/", r -> guard(r, CompRoutes::cdnFile));
        b.route("/game/role", r -> guard(r, CompRoutes::roles));
        b.route("/gm/external/SDK/survey/list", r -> guard(r, CompRoutes::surveys));
        b.routePrefix("/survey/", r -> guard(r, CompRoutes::surveyPage));
        b.route("/game/sensitive/filter/client/batch", r -> guard(r, CompRoutes::sensitive));
        b.route("/game/jump", r -> guard(r, CompRoutes::jumpConfig));
        b.routePrefix("/jump/", r -> guard(r, CompRoutes::jumpFile));
        b.route("/gm/external/SDK/whiteList", r -> guard(r, CompRoutes::whiteList));
    }

    /** Makes requests to this path (or, ending in '/', under it) answer HTTP 503 until restore(). */
    public static void fail(String path) {
        failing.add(path);
    }

    public static void restore() {
        failing.clear();
    }

    /** Puts a device on the developer white list (debug float). */
    public static void allowDeveloperDevice(String deviceId) {
        developerDevices.add(deviceId);
    }

    /** Paths requested so far, oldest first. */
    public static List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    private static Object guard(Request r, Backend.Route route) throws Exception {
        hits.add(r.path());
        for (String path : failing) {
            if (r.path().equals(path) || (path.endsWith("/") && r.path().startsWith(path))) {
                return Reply.json(503, Backend.obj("code", 503, "msg", "service unavailable"));
            }
        }
        return route.handle(r);
    }

    private static Map<String, Object> gmError(String msg) {
        return Backend.obj("code", 400001, "msg", msg, "data", new ArrayList<>());
    }

    private static int intParam(Request r, String name, int def) {
        try {
            return (int) Double.parseDouble(r.param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------- game notice ----------

    /** Notices of a type: 0 before login, 1 in game (the server's own notices for that type). */
    static List<Map<String, Object>> noticesOf(int type, String serverId) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (type == 0) {
            list.add(Backend.obj("id", 101, "type", 0, "title", "Server maintenance",
                    "content", "All servers are down for maintenance on Tuesday 02:00-04:00 UTC.", "sort", 1));
            list.add(Backend.obj("id", 102, "type", 0, "title", "Welcome",
                    "content", "Season 3 has begun: log in for a free pack.", "sort", 2));
        } else if (type == 1) {
            list.add(Backend.obj("id", 201, "type", 1, "title", "Event on server " + (serverId.isEmpty() ? "all" : serverId),
                    "content", "Double drop rate this weekend.", "sort", 1));
        }
        return list;
    }

    /** POST {appId, noticeType, serverId, version} */
    static Object notices(Request r) {
        if (r.param("appId").isEmpty()) {
            return gmError("appId missing");
        }
        int type = intParam(r, "noticeType", -1);
        if (type != 0 && type != 1) {
            return gmError("unknown noticeType: " + r.param("noticeType"));
        }
        return Backend.obj("code", 0, "msg", "success", "data", noticesOf(type, r.param("serverId")));
    }

    /** GET ?appId=&noticeType=&serverId=&version=: the notices as a page. */
    static Object noticePage(Request r) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Notice</title></head><body>");
        for (Map<String, Object> n : noticesOf(intParam(r, "noticeType", -1), r.query("serverId"))) {
            html.append("<h2>").append(n.get("title")).append("</h2><p>").append(n.get("content"))
                    .append(" <a href=\"").append(r.baseUrl()).append("/sdk-web-h5/app/notice/").append(n.get("id"))
                    .append("\">More</a></p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    // ---------- gateway ----------

    static Map<String, Object> zone(String appId) {
        return Backend.obj("zoneId", 3, "zoneName", "Asia", "appId", appId);
    }

    static List<Map<String, Object>> groups() {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int g = 1; g <= 7; g++) {
            groups.add(Backend.obj("groupId", g, "groupName", "Servers " + (g * 10 - 9) + "-" + g * 10,
                    "servers", Arrays.asList(
                            Backend.obj("serverId", String.valueOf(g * 10 - 9), "serverName", "S" + (g * 10 - 9), "status", 1),
                            Backend.obj("serverId", String.valueOf(g * 10), "serverName", "S" + g * 10, "status", g == 7 ? 2 : 1))));
        }
        return groups;
    }

    static Map<String, Object> recommend() {
        return Backend.obj("serverId", "70", "serverName", "S70", "status", 2);
    }

    /** POST {appId, gameVersion} */
    static Object gameZone(Request r) {
        if (r.param("appId").isEmpty()) {
            return Backend.obj("code", 400001, "msg", "appId missing");
        }
        return Backend.obj("code", 0, "msg", "success", "data", zone(r.param("appId")));
    }

    /** POST {appId, gameVersion, pageNumber, pageSize, ...}: one page of groups. */
    static Object serverGroups(Request r) {
        if (r.param("appId").isEmpty()) {
            return Backend.obj("code", 400001, "msg", "appId missing");
        }
        List<Map<String, Object>> all = groups();
        int size = Math.max(1, intParam(r, "pageSize", 100));
        int page = Math.max(1, intParam(r, "pageNumber", 1));
        int pages = (all.size() + size - 1) / size;
        if (page > pages) {
            return Backend.obj("code", 200002, "msg", "no more pages");
        }
        List<Map<String, Object>> datas = all.subList((page - 1) * size, Math.min(all.size(), page * size));
        return Backend.obj("code", 0, "msg", "success", "data", Backend.obj("count", all.size(), "pages", pages,
                "pageNumber", page, "recommend", recommend(), "datas", datas));
    }

    /** GET /cdn/gm/<appId>/<channel>/hotfix.json | server_group.json */
    static Object cdnFile(Request r) {
        String[] p = r.path().substring("/cdn/gm/".length()).split("/");
        if (p.length != 3) {
            return Reply.json(404, Backend.obj("msg", "no such file"));
        }
        if (p[2].equals("hotfix.json")) {
            return Backend.obj("data", zone(p[0]));
        }
        if (p[2].equals("server_group.json")) {
            return Backend.obj("data", Backend.obj("recommend", recommend(), "datas", groups()));
        }
        return Reply.json(404, Backend.obj("msg", "no such file"));
    }

    /** GET /game/role?app_id=&game_id=&game_token= */
    static Object roles(Request r) {
        String gameId = r.query("game_id");
        if (r.query("app_id").isEmpty() || gameId.isEmpty() || r.query("game_token").isEmpty()) {
            return Backend.obj("result", 109, "error_msg", "not logged in", "data", new ArrayList<>());
        }
        return Backend.obj("result", 1, "error_msg", "", "data", Arrays.asList(
                Backend.obj("serverId", "1", "serverName", "S1", "roleId", gameId + "-r1", "roleName", "Knight", "roleLevel", 12),
                Backend.obj("serverId", "70", "serverName", "S70", "roleId", gameId + "-r2", "roleName", "Mage", "roleLevel", 3)));
    }

    // ---------- questionnaires ----------

    /** POST {appId, roleId, gameId, serverId, zoneId} */
    static Object surveys(Request r) {
        if (r.param("roleId").isEmpty() || r.param("serverId").isEmpty()) {
            return Backend.obj("code", 400001, "message", "roleId and serverId are required", "data", null);
        }
        String query = "?roleId=" + r.param("roleId") + "&serverId=" + r.param("serverId");
        return Backend.obj("code", 0, "message", "success", "data", Arrays.asList(
                Backend.obj("surveyKey", "satisfaction", "surveyType", "google", "surveyUrl", r.baseUrl() + "/survey/satisfaction" + query),
                Backend.obj("surveyKey", "new_mode", "surveyType", "google", "surveyUrl", r.baseUrl() + "/survey/new_mode" + query)));
    }

    static Object surveyPage(Request r) {
        String key = r.path().substring("/survey/".length());
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>Survey: " + key + "</title></head><body><h1>"
                + key + "</h1><form><p>How do you like the game?</p><input name=\"score\"><button>Send</button></form></body></html>");
    }

    // ---------- sensitive words ----------

    /** POST ?app_id= {inputs: [...]} */
    @SuppressWarnings("unchecked")
    static Object sensitive(Request r) {
        if (r.query("app_id").isEmpty()) {
            return Backend.obj("result", 400, "error_msg", "app_id missing");
        }
        Object inputs = r.json().get("inputs");
        if (!(inputs instanceof List) || ((List<Object>) inputs).isEmpty()) {
            return Backend.obj("result", 400, "error_msg", "inputs missing");
        }
        List<Object> texts = (List<Object>) inputs;
        if (texts.size() > MAX_SENSITIVE_INPUTS) {
            return Backend.obj("result", 413, "error_msg", "at most " + MAX_SENSITIVE_INPUTS + " texts a check");
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (Object t : texts) {
            String text = String.valueOf(t);
            List<Map<String, Object>> matches = new ArrayList<>();
            String lower = text.toLowerCase();
            for (String word : SENSITIVE_WORDS) {
                for (int at = lower.indexOf(word); at >= 0; at = lower.indexOf(word, at + word.length())) {
                    matches.add(Backend.obj("action", 1, "position", at, "length", word.length(),
                            "replacement", "***", "matchedText", text.substring(at, at + word.length())));
                }
            }
            results.add(Backend.obj("input", text, "matchResults", matches));
        }
        return Backend.obj("result", 1, "error_msg", "", "sensitiveResults", results);
    }

    // ---------- quick jump ----------

    private static Map<String, Object> detail(int jumpType, String link) {
        return Backend.obj("jump_type", jumpType, "jump_link", link);
    }

    /** GET /game/jump?app_id=&platform=&server_id=&role_level= */
    static Object jumpConfig(Request r) {
        if (r.query("app_id").isEmpty()) {
            return Backend.obj("result", 400, "error_msg", "app_id missing");
        }
        String base = r.baseUrl();
        List<Map<String, Object>> conf = new ArrayList<>();
        conf.add(Backend.obj("conf_name", "Shop", "conf_key", "open_shop", "function_type", 0,
                "jump_detail", detail(1, "game://shop")));
        conf.add(Backend.obj("conf_name", "Community", "conf_key", "open_community", "function_type", 0,
                "jump_detail", detail(2, "https://community.example/game")));
        conf.add(Backend.obj("conf_name", "Event page", "conf_key", "open_event", "function_type", 0,
                "jump_detail", detail(3, base + "/jump/event?platform=" + r.query("platform"))));
        conf.add(Backend.obj("conf_name", "Nothing", "conf_key", "no_jump", "function_type", 0,
                "jump_detail", detail(4, "none")));
        conf.add(Backend.obj("conf_name", "Broken", "conf_key", "no_link", "function_type", 0,
                "jump_detail", detail(1, "")));
        Map<String, Object> first = new LinkedHashMap<>(detail(1, "game://bag"));
        first.putAll(Backend.obj("jump_rule_name", "bag", "image_link", base + "/jump/img/bag.png", "pop_show", 1));
        Map<String, Object> second = new LinkedHashMap<>(detail(3, base + "/jump/event?from=popup"));
        second.putAll(Backend.obj("jump_rule_name", "event", "image_link", base + "/jump/img/event.png",
                "pop_show", 0, "jump_times_per_day", 2));
        conf.add(Backend.obj("conf_name", "Daily popups", "conf_key", "daily_popups", "function_type", 1,
                "jump_rules", Arrays.asList(first, second)));
        conf.add(Backend.obj("conf_name", "Empty popups", "conf_key", "no_popups", "function_type", 1,
                "jump_rules", new ArrayList<>()));
        conf.add(Backend.obj("conf_name", "Rate us", "conf_key", "rate_us", "function_type", 2,
                "jump_detail", detail(2, "market://details?id=com.teltatra.sdk.game")));
        return Backend.obj("result", 1, "error_msg", "", "game_jump_conf", conf);
    }

    /** GET /jump/event (a page) or /jump/img/<name>.png (a picture, 300x400 or 400x300). */
    static Object jumpFile(Request r) {
        String name = r.path().substring("/jump/".length());
        if (name.equals("event")) {
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>Weekend event</title></head>"
                    + "<body><h1>Weekend event</h1><p>Double drop rate.</p></body></html>");
        }
        if (name.startsWith("img/") && name.endsWith(".png")) {
            boolean wide = name.contains("event");
            return Reply.bytes(200, "image/png", png(wide ? 400 : 300, wide ? 300 : 400,
                    wide ? new byte[]{(byte) 0x1f, (byte) 0x7a, (byte) 0xff} : new byte[]{(byte) 0xff, (byte) 0x9c, 0x12}));
        }
        return Reply.json(404, Backend.obj("msg", "no such file"));
    }

    /** A PNG of one colour. */
    static byte[] png(int w, int h, byte[] rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb, 0, 3);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, w);
        putInt(header, 4, h);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes();
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    // ---------- debug float ----------

    /** POST {appId, whiteListType, deviceId} */
    static Object whiteList(Request r) {
        if (!"DEVELOPER_WHITE_LIST".equals(r.param("whiteListType"))) {
            return Backend.obj("result", 400, "error_msg", "unknown white list: " + r.param("whiteListType"));
        }
        return Backend.obj("result", 1, "error_msg", "", "status", developerDevices.contains(r.param("deviceId")));
    }
}
