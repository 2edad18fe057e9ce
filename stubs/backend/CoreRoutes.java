/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Routes the core, privacy and heartbeat code calls:
 *   /game/options                   global options (ConfigTask)
 *   /game/user-status               heartbeat (channel/heartbeat ActionTask)
 *   /game/upload                    log zip upload, multipart part "file" (FileUploadManager)
 *   /game/log, /game/log/device     report of an uploaded log's path (LogReportManager, comp/log)
 *   /api/gm/service/sdk/reminder    privacy reminder text (plugin/privacy PermissionModel)
 *   /api/gm/service/sdk/reminder/.. protocol pages the privacy text links to (opened in a browser)
 *   /cdn/logs/..                    the uploaded files, at cdnDomain + uri
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CoreRoutes {

    /** Heartbeat period handed to the client, in milliseconds. */
    static final long HEARTBEAT_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Switches sent with every /game/options answer (besides result and the values computed from
     * the request). Other areas may add the switches their code reads from their own register().
     */
    public static final Map<String, Object> OPTIONS = Collections.synchronizedMap(Backend.obj(
            "privacy_remind", true,
            "account_delete_switch", true,
            "email_bind_switch", true,
            "coupon_switch", false,
            "feedback_enable", false,
            "allin_pay_use_ks_unified", 1));

    private static final String ANY_DEVICE = "*";
    /** Log uploads asked of a device (or of ANY_DEVICE), until it reports a log path. */
    private static final Map<String, Map<String, Object>> logAsks = new ConcurrentHashMap<>();
    /** Uploaded files by uri. */
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Log path reports received, oldest first. */
    private static final List<Map<String, Object>> logReports = Collections.synchronizedList(new ArrayList<>());
    /** Last heartbeat per device: type and time. */
    private static final Map<String, Map<String, Object>> heartbeats = new ConcurrentHashMap<>();
    private static final AtomicInteger uploadCount = new AtomicInteger();

    private CoreRoutes() {
    }

    public static void register(Backend b) {
        b.route("/game/options", CoreRoutes::options);
        b.route("/game/user-status", CoreRoutes::userStatus);
        b.route("/game/upload", CoreRoutes::upload);
        b.route("/game/log", CoreRoutes::logPath);
        b.route("/game/log/device", CoreRoutes::logPath);
        b.route("/api/gm/service/sdk/reminder", CoreRoutes::reminder);
        b.routePrefix("/api/gm/service/sdk/reminder/", CoreRoutes::protocolPage);
        b.routePrefix("/cdn/logs/", CoreRoutes::uploadedFile);
    }

    /**
     * Makes the server ask for the logs of a device (null: of any device) in its next options and
     * heartbeat answers, until that device reports an uploaded log path.
     */
    public static void askLogUpload(String deviceId, boolean force) {
        logAsks.put(deviceId == null ? ANY_DEVICE : deviceId, Backend.obj("need_upload", true, "force_upload", force));
    }

    /** The bytes uploaded under this uri, or null. */
    public static byte[] uploadedFile(String uri) {
        return uploads.get(uri);
    }

    /** Log path reports received so far (log_file_path, app_id, device_id, game_id, query). */
    public static List<Map<String, Object>> logReports() {
        synchronized (logReports) {
            return new ArrayList<>(logReports);
        }
    }

    /** The last heartbeat a device sent (type, game_id, time), or null. */
    public static Map<String, Object> lastHeartbeat(String deviceId) {
        return heartbeats.get(deviceId);
    }

    private static String deviceId(Request r) {
        String id = r.header("device-id");
        return id.isEmpty() ? r.cookie("did") : id;
    }

    private static String appId(Request r) {
        String id = r.query("app_id");
        return id.isEmpty() ? r.header("app-id") : id;
    }

    private static Map<String, Object> error(String msg) {
        return Backend.obj("result", 0, "error_msg", msg);
    }

    private static Map<String, Object> logAsk(String device) {
        Map<String, Object> ask = logAsks.get(device);
        return ask != null ? ask : logAsks.get(ANY_DEVICE);
    }

    /** GET /game/options?app_id= */
    static Object options(Request r) {
        if (appId(r).isEmpty()) {
            return error("app_id missing");
        }
        Map<String, Object> answer = Backend.obj("result", 1);
        synchronized (OPTIONS) {
            answer.putAll(OPTIONS);
        }
        // The CDN the gateway reads files from is this server too.
        answer.put("cdn_gm_domain", r.baseUrl() + "/cdn");
        Map<String, Object> ask = logAsk(deviceId(r));
        if (ask != null) {
            answer.put("upload_log", Backend.obj("upload_log", ask));
        }
        return answer;
    }

    /** GET /game/user-status?app_id=&type=HEARTBEAT|FOR_FRONT|FOR_BACKEND */
    static Object userStatus(Request r) {
        String type = r.query("type");
        if (appId(r).isEmpty()) {
            return error("app_id missing");
        }
        if (!type.equals("HEARTBEAT") && !type.equals("FOR_FRONT") && !type.equals("FOR_BACKEND")) {
            return error("unknown type: " + type);
        }
        String device = deviceId(r);
        heartbeats.put(device, Backend.obj("type", type, "game_id", r.header("game-id"), "time", System.currentTimeMillis()));
        Map<String, Object> actions = Backend.obj();
        Map<String, Object> ask = logAsk(device);
        if (ask != null) {
            actions.put("upload_log", ask);
        }
        return Backend.obj("result", 1, "interval", HEARTBEAT_INTERVAL_MS, "actions", actions);
    }

    /** POST /game/upload?app_id=[&game_user_id=&server_id=...], multipart part "file". */
    static Object upload(Request r) {
        if (appId(r).isEmpty()) {
            return error("app_id missing");
        }
        Request.Part file = r.part("file");
        if (file == null || file.fileName == null) {
            return error("no file part");
        }
        String name = file.fileName.substring(file.fileName.lastIndexOf('/') + 1);
        String device = deviceId(r).isEmpty() ? "unknown-device" : deviceId(r);
        String uri = "/logs/" + appId(r) + "/" + device + "/" + uploadCount.incrementAndGet() + "-" + name;
        uploads.put(uri, file.data);
        return Backend.obj("result", 1, "cdnDomain", r.baseUrl() + "/cdn", "uri", uri);
    }

    /** GET /cdn/logs/...: an uploaded file. */
    static Object uploadedFile(Request r) {
        byte[] data = uploads.get(r.path().substring("/cdn".length()));
        if (data == null) {
            return Reply.json(404, error("no such file"));
        }
        return Reply.bytes(200, "application/octet-stream", data);
    }

    /**
     * POST /game/log?app_id=..  (logged in: user from the game-id header) or
     * POST /game/log/device?app_id=..&deviceId=..; JSON body {"log_file_path": uri}.
     */
    static Object logPath(Request r) {
        String path = r.param("log_file_path");
        boolean byDevice = r.path().endsWith("/device");
        String device = byDevice ? r.query("deviceId") : deviceId(r);
        if (appId(r).isEmpty()) {
            return error("app_id missing");
        }
        if (byDevice ? device.isEmpty() : r.header("game-id").isEmpty()) {
            return error(byDevice ? "deviceId missing" : "not logged in");
        }
        if (!uploads.containsKey(path)) {
            return error("unknown log_file_path: " + path);
        }
        logReports.add(Backend.obj("log_file_path", path, "app_id", appId(r), "device_id", device,
                "game_id", r.header("game-id"), "query", r.rawQuery()));
        logAsks.remove(device);
        logAsks.remove(ANY_DEVICE);
        return Backend.obj("result", 1);
    }

    /** GET /api/gm/service/sdk/reminder?language=&channel=&app_id=&package_channel= */
    static Object reminder(Request r) throws UnsupportedEncodingException {
        String language = language(r);
        String links = r.baseUrl() + "/api/gm/service/sdk/reminder/";
        String query = r.rawQuery().isEmpty() ? "" : "?" + r.rawQuery();
        String[] text = TEXTS.get(language);
        String html = text[0] + "<br>" + text[1] + "<br><br>" + text[2]
                + " <a href=\"" + links + "policy" + query + "\">" + text[3] + "</a>"
                + " " + text[4] + " <a href=\"" + links + "privacy" + query + "\">" + text[5] + "</a>.";
        return Backend.obj("result", 1, "data", Backend.obj("content", URLEncoder.encode(html, "UTF-8")));
    }

    /** GET /api/gm/service/sdk/reminder/{policy|privacy|id}?language=...: a protocol page. */
    static Object protocolPage(Request r) {
        String id = r.path().substring("/api/gm/service/sdk/reminder/".length());
        String[] text = TEXTS.get(language(r));
        String title = id.equals("policy") ? text[3] : id.equals("privacy") ? text[5] : id;
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text[1] + "</p></body></html>");
    }

    /** en, zh-CN or zh-TW from the language asked (query, else cookie), English by default. */
    private static String language(Request r) {
        String lang = r.query("language");
        if (lang.isEmpty()) {
            lang = r.cookie("language");
        }
        lang = lang.toLowerCase().replace('_', '-');
        if (lang.startsWith("zh")) {
            return lang.contains("tw") || lang.contains("hk") || lang.contains("mo") || lang.contains("hant") ? "zh-TW" : "zh-CN";
        }
        return "en";
    }

    /** welcome, what is used, "read", terms title, "and", privacy title */
    private static final Map<String, String[]> TEXTS = new HashMap<>();

    static {
        TEXTS.put("en", new String[]{
                "Welcome! Before you play, please read how the game uses your data.",
                "The game uses the network to run online features, storage to keep your progress, and a device identifier to keep your account safe.",
                "By tapping Agree you accept the",
                "Terms of Service", "and the", "Privacy Policy"});
        TEXTS.put("zh-CN", new String[]{
                "欢迎！开始游戏前，请阅读游戏如何使用您的数据。",
                "游戏使用网络来运行在线功能，使用存储来保存您的进度，使用设备标识来保护您的账号安全。",
                "点击同意即表示您接受",
                "服务条款", "和", "隐私政策"});
        TEXTS.put("zh-TW", new String[]{
                "歡迎！開始遊戲前，請閱讀遊戲如何使用您的資料。",
                "遊戲使用網路來執行線上功能，使用儲存空間來保存您的進度，使用裝置識別碼來保護您的帳號安全。",
                "點擊同意即表示您接受",
                "服務條款", "和", "隱私權政策"});
    }
}
