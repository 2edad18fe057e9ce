/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Routes the tools component (internaltools) calls:
 *   /app/channel/version                          latest version of the calling app (upgrade)
 *   /cdn/apk/..                                   a published version's APK
 *   /cdn/files/..                                 files a game downloads (startDownload); "slow..."
 *                                                 ones take ten seconds to send
 *   /game/ip/parse                                where the caller is (getLocation)
 *   /game/device-management/authorized-devices   devices an account is logged in on
 *   /game/device-management/cancel-authorized    logs an account out of a device
 * Picture uploads of the web bridge go to CoreRoutes' /game/upload.
 */
package backend;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ToolsRoutes {

    /** Bytes of each file under /cdn/files/, made up from its name ("big..." ones: 32 MB). */
    static final int FILE_SIZE = 200 * 1024;

    /** The version published for the app (-Dtools.release=versionCode[,force]), or null. */
    private static volatile Map<String, Object> release;
    /** Devices each account (game id) has logged in on, by device id. */
    private static final Map<String, Map<String, Map<String, Object>>> devices = new ConcurrentHashMap<>();
    /** GETs of each /cdn path. */
    private static final Map<String, AtomicInteger> fetches = new ConcurrentHashMap<>();

    private ToolsRoutes() {
    }

    public static void register(Backend b) {
        b.route("/app/channel/version", ToolsRoutes::version);
        b.routePrefix("/cdn/apk/", ToolsRoutes::apk);
        b.routePrefix("/cdn/files/", ToolsRoutes::file);
        b.route("/game/ip/parse", ToolsRoutes::location);
        b.route("/game/device-management/authorized-devices", ToolsRoutes::authorizedDevices);
        b.route("/game/device-management/cancel-authorized", ToolsRoutes::cancelAuthorized);
        String spec = System.getProperty("tools.release", "");
        if (!spec.isEmpty()) {
            publish(Integer.parseInt(spec.split(",")[0].trim()), spec.contains("force"));
        }
    }

    /** Publishes a newer version of the app (versionCode 0: none), forced or optional. */
    public static void publish(int versionCode, boolean force) {
        release = versionCode <= 0 ? null : Backend.obj("version", versionCode, "force", force);
    }

    /** How often a /cdn path was fetched. */
    public static int fetches(String path) {
        AtomicInteger n = fetches.get(path);
        return n == null ? 0 : n.get();
    }

    /** Logs an account in on another device (as that device would). */
    public static void authorize(String gameId, String deviceId, String deviceName) {
        devices.computeIfAbsent(gameId, k -> new ConcurrentHashMap<>()).put(deviceId, Backend.obj(
                "device_id", deviceId, "device_name", deviceName, "device_type", "ANDROID_PHONE",
                "login_country", "US", "login_province", "", "login_city", "",
                "latest_login_timestamp", System.currentTimeMillis()));
    }

    private static Map<String, Object> error(String msg) {
        return Backend.obj("result", 0, "error_msg", msg);
    }

    private static String appId(Request r) {
        String id = r.query("app_id");
        return id.isEmpty() ? r.header("app-id") : id;
    }

    /** GET /app/channel/version?app_id=: the caller's package and version come in the headers. */
    static Object version(Request r) throws Exception {
        if (appId(r).isEmpty()) {
            return error("app_id missing");
        }
        String pkg = r.header("package");
        String current = r.header("app-version-code");
        Map<String, Object> published = release;
        int latest = published == null ? 0 : (Integer) published.get("version");
        if (published == null || latest <= Integer.parseInt(current.isEmpty() ? "0" : current)) {
            return Backend.obj("result", 1, "package", pkg, "force_update", false,
                    "latest_version_code", current.isEmpty() ? 0 : Integer.parseInt(current),
                    "latest_version_name", r.header("app-version"), "description", "");
        }
        byte[] apk = apkBytes();
        String name = latest + ".0";
        return Backend.obj("result", 1, "package", pkg, "force_update", published.get("force"),
                "latest_version_code", latest, "latest_version_name", name,
                "description", "Version " + name + " is out: new levels and fixes.",
                "download_url", r.baseUrl() + "/cdn/apk/" + pkg + "-" + latest + ".apk",
                "file_size", apk.length, "checksum", md5(apk));
    }

    /** GET /cdn/apk/{package}-{version}.apk: the game's own package as the build packs it. */
    static Object apk(Request r) throws Exception {
        count(r.path());
        if (release == null) {
            return Reply.json(404, error("no version published"));
        }
        return Reply.bytes(200, "application/vnd.android.package-archive", apkBytes());
    }

    /** GET /cdn/files/{name}: bytes made from the name; "missing..." names are absent, "slow..." ones slow. */
    static Object file(Request r) {
        count(r.path());
        String name = r.path().substring("/cdn/files/".length());
        if (name.startsWith("missing")) {
            return Reply.json(404, error("no such file"));
        }
        Reply file = Reply.bytes(200, "application/octet-stream", fileBytes(name));
        return name.startsWith("slow") ? file.slow(10_000) : file;
    }

    public static byte[] fileBytes(String name) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[name.startsWith("big") ? 32 << 20 : FILE_SIZE];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        return data;
    }

    /**
     * GET /game/ip/parse: where the caller is. All callers are on this machine, so the country is
     * the one of the device's locale (header "locale", e.g. en_US); an unknown one cannot be placed.
     */
    static Object location(Request r) {
        String locale = r.header("locale").replace('-', '_');
        String country = locale.contains("_") ? locale.substring(locale.indexOf('_') + 1).toUpperCase(Locale.ROOT) : "";
        String name = Arrays.asList(Locale.getISOCountries()).contains(country)
                ? new Locale("", country).getDisplayCountry(Locale.ENGLISH) : "";
        if (name.isEmpty()) {
            return Backend.obj("result", 20041, "errorMsg", "cannot place " + r.header("locale"));
        }
        return Backend.obj("result", 1, "data", Backend.obj("ip", "127.0.0.1", "country_code", country,
                "country", name, "province", "", "city", ""));
    }

    /** GET /game/device-management/authorized-devices?app_id=: also records the calling device. */
    static Object authorizedDevices(Request r) {
        String gameId = r.header("game-id");
        if (appId(r).isEmpty() || gameId.isEmpty()) {
            return error("not logged in");
        }
        authorize(gameId, r.header("device-id"), r.header("device-name"));
        return Backend.obj("result", 1, "devices", new ArrayList<>(devices.get(gameId).values()));
    }

    /** POST /game/device-management/cancel-authorized?app_id=&device_id= */
    static Object cancelAuthorized(Request r) {
        String gameId = r.header("game-id");
        if (appId(r).isEmpty() || gameId.isEmpty()) {
            return error("not logged in");
        }
        Map<String, Map<String, Object>> mine = devices.get(gameId);
        if (mine == null || mine.remove(r.query("device_id")) == null) {
            return error("device not authorized: " + r.query("device_id"));
        }
        return Backend.obj("result", 1);
    }

    private static void count(String path) {
        fetches.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
    }

    /** The APK the build packs for the game (its manifest names the game's package). */
    private static byte[] apkBytes() throws Exception {
        Properties config = new Properties();
        try (InputStream in = ToolsRoutes.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
