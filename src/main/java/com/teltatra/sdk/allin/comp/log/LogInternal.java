/*
 * Writes game log messages to a tracer and the crash component, and starts log uploads in response
 * to server signals. Calling init registers a single event-bus handler. That handler reacts to
 * heartbeat results, received global options and zip requests by calling LogUploadManager. The
 * public methods serve direct calls from CompLog. The class keeps no mutable state, only constants
 * and its singleton.
 */
package com.teltatra.sdk.allin.comp.log;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracer;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInternal {
    private static final String TAG_GAME = "All_";
    private static final String TAG = CompLog.class.getSimpleName();
    private static final LogInternal sInstance = new LogInternal();

    public static final String EVENT_RECEIVED_HEART_BEAT_RESULT = "received_heart_beat_result";
    public static final String EVENT_ZIP_LOGS = "zip_logs";

    public static LogInternal getInstance() {
        return sInstance;
    }

    public void init() {
        // Until this runs, the heartbeat, option and zip events have no effect here.
        registerEvents();
    }

    private void registerEvents() {
        KwaiEventBus.register(event -> {
            // Switching on a null String would throw, so untagged events are dropped first.
            if (event.tag() == null) {
                return;
            }
            HashMap data = event.data();
            switch (event.tag()) {
                case EVENT_RECEIVED_HEART_BEAT_RESULT:
                    JSONObject jsonObject = null;
                    // The instanceof check skips the event when the value is missing or of another
                    // type.
                    if (data.get("heartBeatResultJSON") instanceof JSONObject) {
                        jsonObject = (JSONObject) data.get("heartBeatResultJSON");
                    }
                    if (null != jsonObject) {
                        onHeartBeatResultReceived(jsonObject);
                    }
                    break;
                case "global_options_received":
                    // This case ignores the event data and re-parses the stored option JSON; a
                    // malformed string is caught and only printed.
                    String allinOptionJSON = AllinDataManager.getInstance().getAllinOptionJSON();
                    try {
                        JSONObject respJson = new JSONObject(allinOptionJSON);
                        onGlobalOptionsReceived(respJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case EVENT_ZIP_LOGS:
                    LogUploadManager.zipLogs();
                    break;
            }
        });
    }

    /**
     * Decision table: result 1 with actions.upload_log reports that log request, and result 1 with
     * actions but no upload_log triggers a retry check. Any other result, including a missing one
     * read as 0, also triggers a retry check. Result 1 without actions does nothing.
     */
    private void onHeartBeatResultReceived(JSONObject respJSON) {
        if (null == respJSON) {
            return;
        }
        int result = respJSON.optInt("result");
        if (result == 1) {
            JSONObject actions = respJSON.optJSONObject("actions");
            if (null != actions) {
                JSONObject uploadLog = actions.optJSONObject("upload_log");
                if (null != uploadLog) {
                    LogUploadManager.reportLog(uploadLog);
                } else {
                    LogUploadManager.checkNeedRetryReportLog();
                }
            }
        } else {
            LogUploadManager.checkNeedRetryReportLog();
        }
    }

    private void onGlobalOptionsReceived(JSONObject globalOptions) {
        try {
            // Expects "upload_log" nested inside "upload_log"; if the outer value is not an
            // object, getJSONObject throws, and the exception is caught and printed.
            if (globalOptions.has("upload_log") && globalOptions.getJSONObject("upload_log").has("upload_log")) {
                LogUploadManager.reportLog(globalOptions.getJSONObject("upload_log").getJSONObject("upload_log"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStartUploadLog(LogReportManager.UploadListener uploadListener) {
        // The wrapper forwards every callback to the caller's listener, which may be null, and on
        // completion also reports the uploaded file path.
        LogUploadListenerWrapper listenerWrapper = new LogUploadListenerWrapper(uploadListener) {
            @Override
            public void onComplete(String domain, String filePath) {
                // Calling super first lets the caller see completion before the path is reported.
                super.onComplete(domain, filePath);
                LogUploadManager.uploadLogCDNPath(filePath, null);
            }
        };
        // The upload starts on a ThreadUtil worker, so the caller's thread does not wait for it.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LogUploadManager.startUploadLog(listenerWrapper);
            }
        });
    }

    public void uploadLog(Map<String, Object> map) {
        // The upload's code and message go to the "commonComp" "uploadLog" callback with no data.
        LogUploadManager.uploadLogFile(new LogReportManager.LogUploadListener() {
            @Override
            public void onResult(int code, String msg) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "uploadLog", code, msg, null);
            }
        });
    }

    /**
     * Each option is read on its own with a default: level 0, crash upload on, empty message. A
     * wrongly typed value keeps its default, for example a Long 2 for "level" fails the int cast
     * and logs at level 0.
     */
    public void log(Map<String, Object> map) {
        int level = 0;
        try {
            if (map.containsKey("level")) {
                level = (int) map.get("level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean uploadToCrashPlatform = true;
        try {
            if (map.containsKey("uploadToCrashPlatform")) {
                uploadToCrashPlatform = (boolean) map.get("uploadToCrashPlatform");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = "";
        try {
            if (map.containsKey("message")) {
                // A key present with a null value becomes the text "null", so that message is
                // logged instead of the serialized map.
                message = String.valueOf(map.get("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the message is empty, the whole map serialised by Gson becomes the log text.
        writeToLog(level, TextUtils.isEmpty(message) ? (new Gson().toJson(map)) : message);
        if (uploadToCrashPlatform) {
            writeToCrashPlatform(map);
        }
    }

    private void writeToLog(int level, String message) {
        final KwaiTracer tracer = getGameTracer();
        // Without a tracer the message is dropped, but log() still forwards the map to the crash
        // component.
        if (tracer == null) {
            Flog.e(TAG, "mGameTracer is null, failed to write game log");
            return;
        }
        // Levels 0 to 3 map to debug, info, warn and error; any other value, negative or above 3,
        // logs as verbose.
        switch (level) {
            case 0:
                tracer.d(TAG_GAME, message);
                break;
            case 1:
                tracer.i(TAG_GAME, message);
                break;
            case 2:
                tracer.w(TAG_GAME, message);
                break;
            case 3:
                tracer.e(TAG_GAME, message);
                break;
            default:
                tracer.v(TAG_GAME, message);
                break;
        }
    }

    private KwaiTracer getGameTracer() {
        return AllinLogManager.getInstance().getGameTracer();
    }

    /**
     * The whole map, including level and flags, is passed to the "crash" component's "log" method.
     */
    private void writeToCrashPlatform(Map<String, Object> map) {
        AllinSDK.invoke("crash", "log", map);
    }
}
