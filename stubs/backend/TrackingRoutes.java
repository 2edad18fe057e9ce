/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. Routes the tracking plugins call:
 *   /rest/gamecloud/gw/SDK/v2   Hive log upload (plugin/hive HiveTrackerTask, bi/hive BIHive)
 *   /game/log/block-list        events ThinkingData must not receive (bi/thinkingdata)
 *   /app/ad/active              attribution request (plugin/attribution AttributionManager)
 *   /rest/gamecloud/gw/monitor  per-request network records (plugin/monitor MonitorHelper)
 * Each upload is judged item by item; the items taken are kept in memory for reading.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackingRoutes {

    /** Event names the block list answers with (a test may change it). */
    public static final List<String> BLOCK_LIST = Collections.synchronizedList(new ArrayList<>(
            Collections.singletonList("allin_sdk_deviceid")));

    private static final List<Map<String, Object>> hiveLogs = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> monitorInfos = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, Object>> activations = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger hiveFailures = new AtomicInteger();

    private TrackingRoutes() {
    }

    public static void register(Backend b) {
        b.route("/rest/gamecloud/gw/SDK/v2", TrackingRoutes::hiveUpload);
        b.route("/game/log/block-list", TrackingRoutes::blockList);
        b.route("/app/ad/active", TrackingRoutes::adActive);
        b.route("/rest/gamecloud/gw/monitor", TrackingRoutes::monitor);
    }

    /** Hive logs taken so far, oldest first. */
    public static List<Map<String, Object>> hiveLogs() {
        synchronized (hiveLogs) {
            return new ArrayList<>(hiveLogs);
        }
    }

    /** Monitor records taken so far, oldest first. */
    public static List<Map<String, Object>> monitorInfos() {
        synchronized (monitorInfos) {
            return new ArrayList<>(monitorInfos);
        }
    }

    /** Attribution requests received: app_id, oaid, test_id, user_agent. */
    public static List<Map<String, Object>> activations() {
        synchronized (activations) {
            return new ArrayList<>(activations);
        }
    }

    /** The next n Hive uploads are answered as a server failure (status 0). */
    public static void failHiveUploads(int n) {
        hiveFailures.set(n);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    private static String text(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /**
     * POST {appId, logs:[TrackerBean]}: status 1 and failList = client_increment_id of each log
     * without an event name; the others are taken.
     */
    static Object hiveUpload(Request r) {
        Map<String, Object> body = r.json();
        if (text(body, "appId").isEmpty() || !(body.get("logs") instanceof List)) {
            return Backend.obj("status", 0, "error_msg", "appId or logs missing");
        }
        if (hiveFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return Backend.obj("status", 0, "error_msg", "server busy");
        }
        List<Object> failList = new ArrayList<>();
        for (Object item : (List<Object>) body.get("logs")) {
            Map<String, Object> log = map(item);
            if (text(map(log.get("event_package")), "element_action").isEmpty()) {
                failList.add(log.get("client_increment_id"));
            } else {
                hiveLogs.add(log);
            }
        }
        return Backend.obj("status", 1, "failList", failList);
    }

    /** GET ?app_id= : {result, data:[event names]}. */
    static Object blockList(Request r) {
        if (r.query("app_id").isEmpty()) {
            return Backend.obj("result", 0, "error_msg", "app_id missing");
        }
        synchronized (BLOCK_LIST) {
            return Backend.obj("result", 1, "data", new ArrayList<>(BLOCK_LIST));
        }
    }

    /** POST ?app_id= {oaid: md5}: 200 with result 1, or 400 without an app id. */
    static Object adActive(Request r) {
        if (r.query("app_id").isEmpty()) {
            return Reply.json(400, Backend.obj("result", 0, "error_msg", "app_id missing"));
        }
        activations.add(Backend.obj("app_id", r.query("app_id"), "oaid", r.jsonString("oaid"),
                "test_id", r.header("test-id"), "user_agent", r.header("user-agent")));
        return Backend.obj("result", 1);
    }

    /**
     * POST {deviceId, clientType, monitorInfos:[...]}: status 0 when every record names its
     * request (cmd); records without one make the answer status 1 with result 99999 (bad data, to
     * be dropped), the others are still taken.
     */
    static Object monitor(Request r) {
        Map<String, Object> body = r.json();
        if (text(body, "deviceId").isEmpty() || !(body.get("monitorInfos") instanceof List)) {
            return Backend.obj("status", 1, "result", 0, "error_msg", "deviceId or monitorInfos missing");
        }
        int bad = 0;
        for (Object item : (List<Object>) body.get("monitorInfos")) {
            Map<String, Object> info = map(item);
            if (text(info, "cmd").isEmpty()) {
                bad++;
            } else {
                monitorInfos.add(info);
            }
        }
        return bad == 0 ? Backend.obj("status", 0)
                : Backend.obj("status", 1, "result", 99999, "error_msg", bad + " records without cmd");
    }
}
