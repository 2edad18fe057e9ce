/*
 * Wires the CrashSight crash reporter into the SDK's crash plugin. Setup runs through
 * initCrashSight, which is guarded by mInitState so that appOnCreate (after privacy consent) and
 * init can both call it. It then tags reports with user data as platform init, login and
 * role-update events arrive on the event bus. Manual exceptions go out through logCustomException,
 * which also keeps their type, message and stack so CrashCallBack can tell them apart from real
 * crashes. A real crash is written as one JSON string to a KwaiSP store, and the next init sends
 * it through Reporter and then clears it.
 */
package com.teltatra.sdk.allin.crash.crashsight;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.AppUtils;
import com.teltatra.sdk.allin.crash.CrashTemplate;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashSightImpl extends CrashTemplate {

    private static final String TAG = "CrashSightImpl";

    /**
     * SP_NAME and SP_KEY_BUGLY_CRASH_CALLBACK name a single slot, so each saved crash overwrites
     * the previous one and at most one pending crash survives until the next init.
     */
    private static final String SP_NAME = "all_config_channel";
    private static final String SP_KEY_BUGLY_CRASH_CALLBACK = "BUGLY_CRASH_CALLBACK";
    public static final String ALLIN_SDK_CRASH_INFO = "allin_sdk_crash_info";

    /**
     * Set on the first initCrashSight call that gets a non-null context, so later calls from
     * appOnCreate or init do not re-initialise CrashReport.
     */
    private boolean mInitState = false;
    /**
     * Filled in attachBaseContext; if initCrashSight runs before that, the empty default is what
     * reaches initCrashReport.
     */
    public static String appKey = "";
    public static boolean debug = false;

    /**
     * Hold the last manual exception exactly as posted, so checkError can recognise the matching
     * callback.
     */
    private String customErrorType = "";
    private String customErrorMessage = "";
    private String customErrorExtension = "";

    /**
     * KwaiSP，用来缓存待上报的crash信息
     */
    private KwaiSP mCrashSP;

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy creation of a
     * single instance without explicit locking.
     */
    public static CrashSightImpl getInstance() {
        return InstanceImpl.mInstance;
    }


    private static class InstanceImpl {
        private final static CrashSightImpl mInstance = new CrashSightImpl();
    }


    /**
     * Values for the "level" entry read by log; any other number falls through to verbose logging.
     */
    public static class LogLevel {
        public static final int DEBUG = 0;
        public static final int INFO = 1;
        public static final int WARN = 2;
        public static final int ERROR = 3;
    }

    /**
     * @param context Context
     * @param config  String of Args
     */
    @Override
    public void attachBaseContext(Context context, String config) {
        Flog.d(TAG, "attachBaseContext: config:" + config);
        appKey = getAppKey();
        // Debug mode is on only when the platform log level for tag "CrashSight_" allows DEBUG.
        debug = Log.isLoggable("CrashSight_", Log.DEBUG);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        // Without privacy consent CrashSight stays uninitialised here; init later makes a second
        // attempt.
        if (AllinDataManager.getInstance().isPrivacyAgree()) {
            this.initCrashSight(context);
        }
    }

    @Override
    public void init() {
        super.init();
        Flog.d(TAG, "init");
        this.initCrashSight(AllinBaseManager.getInstance().getContext());

        // Each listed event tag triggers one user-data refresh; other tags are ignored.
        KwaiEventBus.register(kwaiEvent -> {
            switch (kwaiEvent.tag()) {
                case "platform_init":
                    reportEnvData();
                    break;
                case "platform_login":
                    reportLoginData();
                    break;
                case "platform_role_update":
                    reportRoleData();
                    break;
                default:
                    break;
            }
        });

        // 上报缓存的crash信息
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                reportCacheCrashInfo();
            }
        });
    }

    private void reportLoginData() {
        Context context = AllinBaseManager.getInstance().getContext();
        String sdkUserId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        // An empty or null SDK user id is sent as "" rather than null.
        CrashReport.setUserId(TextUtils.isEmpty(sdkUserId) ? "" : (sdkUserId));
        putUserData(context, "game_id", sdkUserId);
    }

    private void reportRoleData() {
        AllinSDKGameData gameData;
        try {
            Context context = AllinBaseManager.getInstance().getContext();
            gameData = AllinDataManager
                    .getInstance()
                    .getGameData();
            // Any failure, such as a null game data object, is caught and logged, so role tagging
            // never breaks the event listener.
            putUserData(context, "role_id", gameData.roleId);
            putUserData(context, "level", gameData.roleLevel);
            putUserData(context, "game_server_id", gameData.serverId);
        } catch (Exception e) {
            Flog.e(TAG, " reportRoleData Exception e:" + e);
        }
    }

    private void initCrashSight(Context context) {
        if (!this.mInitState && context != null) {
            this.mInitState = true;
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
            // Assumes the application context is an Application instance; the result decides
            // whether this process uploads reports.
            boolean isMainProcess = AppUtils.isMainProcess((Application) context.getApplicationContext());
            userStrategy.setUploadProcess(isMainProcess);// 设置是否上报主进程
            userStrategy.setCrashHandleCallback(new CrashCallBack());
            // The custom server URL is applied before initCrashReport, and only when the
            // "crashsight_server_url" property is non-empty.
            String serverUrl = getServerUrl();
            if (!TextUtils.isEmpty(serverUrl)) {
                CrashReport.setServerUrl(serverUrl);
            }
            // Each putUserData call below adds its own prefix to its key, which depends on the
            // value's type.
            CrashReport.initCrashReport(context, appKey, debug, userStrategy);
            CrashReport.setDeviceId(AllinSystemUtils.getDeviceID());
            putUserData(context, "allin_sdk_version", AllinSDKInternal.getInstance().getPluginVersion());
            putUserData(context, "channel_sdk_version", AllinDataManager.getInstance().getPlatformVersion());
            putUserData(context, "distribution-channels", AllinDataManager.getInstance().getPublishAppMarket());
            putUserData(context, "random_id", AllinSystemUtils.getRandomId());
            putUserData(context, "location", AllinSystemUtils.getLocationStr());
            putUserData(context, "app_version_code", AllinSystemUtils.getPackageVersion()[1]);
            putUserData(context, "app_channel", AllinDataManager.getInstance().getChannel());
            putUserData(context, "app_product_name", AllinDataManager.getInstance().getAppId());
            putUserData(context, "time_zone", TimeZone.getDefault().getDisplayName());
            putUserData(context, "http_deviceid", AllinSystemUtils.getDeviceID());
            putUserData(context, "channel", AllinDataManager.getInstance().getChannel());
            putUserData(context, "package_channel", AllinDataManager.getInstance().getPublishAppMarket());
            CrashReport.setAppChannel(context, AllinDataManager.getInstance().getChannel());
        }
    }

    @Override
    public String getName() {
        return "crashsight-crash";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    public void reportEnvData() {
        Context context = AllinBaseManager.getInstance().getContext();
        String currentEnv = AllinHostConstant.getINS().getCurrentEnv();
        // The "online" environment is reported as "release"; every other value passes through
        // unchanged.
        if ("online".equals(currentEnv)) {
            currentEnv = "release";
        }
        Flog.d(TAG, "reportEnvData env=" + currentEnv);
        putUserData(context, "allin_sdk_env", currentEnv);
    }

    /**
     * Null values are skipped and the rest are turned into strings, so every stored key gets the
     * "K#" prefix. An exception stops the loop, and the remaining keys are not sent.
     */
    public void registerCustomReportParams(Map<String, Object> map) {
        Flog.d(TAG, "registerCustomReportParams start");
        try {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                Object object = map.get(key);
                Flog.d(TAG, "registerCustomReportParams, key = " + key + ", value = " + object);
                if (object == null) {
                    continue;
                }
                CrashSightImpl.putUserData(AllinBaseManager.getInstance().getContext(), key, String.valueOf(object));
            }
        } catch (Exception e) {
            Flog.e(TAG, "registerCustomReportParams error: " + e.getMessage());
        }
    }

    @Override
    public void logCustomException(Map<String, Object> map) {
        Flog.d(TAG, "logCustomException start");
        try {
            // A missing "name" or "msg" becomes the literal string "null" through String.valueOf.
            customErrorType = String.valueOf(map.get("name"));
            customErrorMessage = String.valueOf(map.get("msg"));
        } catch (Exception e) {
            // ignored
        }

        List<Map<String, String>> stackTraceList = new ArrayList<>();
        String stackTrace = "";
        try {
            // stackTrace first holds the text form of the value. If the value is not a List, the
            // cast throws and is ignored, which leaves stackTraceList empty so that text form is
            // used.
            if (map.containsKey("stackTrace") && map.get("stackTrace") != null) {
                stackTrace = String.valueOf(map.get("stackTrace"));
                stackTraceList = (List<Map<String, String>>) map.get("stackTrace");
            }
        } catch (Exception e) {
            // ignored
        }
        StringBuilder stackTraceSB = new StringBuilder();
        if (stackTraceList != null && !stackTraceList.isEmpty()) {
            // A frame such as {class:"Foo", method:"bar", file:"Foo.java", line:12} becomes
            // "Foo.bar(Foo.java:12)". A frame without a class or method is written as its Gson
            // JSON, and every frame ends with a newline.
            for (int i = 0; i < stackTraceList.size(); i++) {
                Map<String, String> frame = stackTraceList.get(i);
                String clsName = TextUtils.isEmpty(frame.get("class")) ? "" : frame.get("class");
                String methodName = TextUtils.isEmpty(frame.get("method")) ? "" : frame.get("method");
                String fileName = TextUtils.isEmpty(frame.get("file")) ? "" : frame.get("file");
                int line = 0;
                try {
                    // Reading through Map<?,?> lets a numeric "line" value be used directly. A
                    // string is parsed instead, and any failure leaves the line at 0.
                    Object lineValue = ((Map<?, ?>) frame).get("line");
                    line = lineValue instanceof Number ? ((Number) lineValue).intValue() : Integer.parseInt(TextUtils.isEmpty(frame.get("line")) ? "0" : frame.get("line") == null ? "0" : frame.get("line"));
                } catch (Exception e) {
                    // ignored
                }
                try {
                    if (!TextUtils.isEmpty(clsName) && !TextUtils.isEmpty(methodName)) {
                        StackTraceElement stackTraceElement = new StackTraceElement(clsName, methodName, fileName, line);
                        stackTraceSB.append(stackTraceElement);
                    } else {
                        stackTraceSB.append(new Gson().toJson(frame));
                    }
                    stackTraceSB.append("\n");
                } catch (Exception e) {
                    Flog.d(TAG, "logCustomException stackTraceElement e:" + e);
                }
            }
        }

        Map<String, String> extraInfoMap = null;
        String extraInfo = "";
        try {
            // extraInfoMap is created before the cast, so an extension that is not a Map leaves it
            // empty rather than null. Null entry values become "".
            if (map.containsKey("extension") && map.get("extension") != null) {
                extraInfo = String.valueOf(map.get("extension"));

                extraInfoMap = new HashMap<>();
                Map<String, Object> tmpExtension = (Map<String, Object>) map.get("extension");
                if (tmpExtension != null && !tmpExtension.isEmpty()) {
                    Set<Map.Entry<String, Object>> entrySet = tmpExtension.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        extraInfoMap.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        // A formatted trace built from frames takes precedence over the raw text of "stackTrace".
        if (!TextUtils.isEmpty(stackTraceSB.toString())) {
            stackTrace = stackTraceSB.toString();
        }
        // With no trace at all, the extension map serialised as JSON stands in for the stack; an
        // empty extension map gives "{}".
        if (TextUtils.isEmpty(stackTrace)) {
            if (extraInfoMap != null) {
                try {
                    extraInfo = new Gson().toJson(extraInfoMap);
                } catch (Exception e) {
                    Flog.d(TAG, "logCustomException extraInfo to json e:" + e);
                    extraInfo = stackTrace;
                }
            }
            customErrorExtension = extraInfo;
            stackTrace = extraInfo;
        }
        // customErrorExtension always ends up equal to the stack passed to postException, which is
        // what checkError compares against errorStack.
        customErrorExtension = stackTrace;
        Flog.d(TAG,
                "errorType: " + customErrorType + ", errorMessage: " + customErrorExtension + ", \nstackTrace: " + stackTrace
                        + ", \nextraInfo: " + extraInfoMap);

        CrashReport.postException(4, customErrorType, customErrorMessage, stackTrace, extraInfoMap);
    }

    /**
     * The Error escapes an uncaught new thread, so it goes through the installed crash handler and
     * CrashCallBack like a real Java crash.
     */
    public void testCrash(Map<String, Object> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                throw new Error("test crash...");
            }
        }).start();
    }

    public void testNativeCrash(Map<String, Object> map) {
        CrashReport.testNativeCrash();

    }

    private String getAppKey() {
        // The app id comes from the "crashsight_appid" property, with "" when the property is
        // absent.
        return AllinDataManager.getInstance().getPropertiesByKey("crashsight_appid", "");
    }

    private static String getServerUrl() {
        return AllinDataManager.getInstance().getPropertiesByKey("crashsight_server_url", "");
    }

    /**
     * Inner (non-static) class, so it reads and normalises the outer instance's custom error
     * fields.
     */
    public class CrashCallBack extends CrashReport.CrashHandleCallback {

        /**
         * Maps crash type codes 0 to 6 to readable names; any other code gives "unknown-" plus the
         * number, for example "unknown-7".
         */
        private String getType(int type) {
            if (type == 0) {
                return "CRASHTYPE_JAVA";
            }
            if (type == 1) {
                return "CRASHTYPE_JAVA_CATCH";
            }
            if (type == 2) {
                return "CRASHTYPE_NATIVE";
            }
            if (type == 3) {
                return "CRASHTYPE_U3D";
            }
            if (type == 4) {
                return "CRASHTYPE_ANR";
            }
            if (type == 5) {
                return "CRASHTYPE_COCOS2DX_JS";
            }
            if (type == 6) {
                return "CRASHTYPE_COCOS2DX_LUA";
            }
            return "unknown-" + type;
        }

        @Override
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {

            if (!checkError(errorType, errorMessage, errorStack)) {
                saveCrashInfo(getType(crashType), errorType, errorMessage, errorStack);
            }
            return new HashMap<>();
        }

        @Override
        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }

        /**
         * 检查是否手动上报的异常
         * 三个参数都一致，才认为是手动上报的异常
         *
         * @param errorType    类型
         * @param errorMessage 提示
         * @param errorStack   堆栈
         * @return true 是手动上报的异常 false 否
         */
        private boolean checkError(String errorType, String errorMessage, String errorStack) {
            if (customErrorType == null) {
                customErrorType = "";
            }

            if (customErrorMessage == null) {
                customErrorMessage = "";
            }

            if (customErrorExtension == null) {
                customErrorExtension = "";
            }

            // All three values must match exactly, so a real crash that shares only the type and
            // message is still cached.
            return customErrorType.equals(errorType) && customErrorMessage.equals(errorMessage)
                    && customErrorExtension.equals(errorStack);
        }
    }

    /**
     * The crash is stored as a JSON string under "crash_type", "error_type", "error_message",
     * "error_stack", "is_foreground" (1 or 0) and "error_timestamp" (milliseconds as a string).
     * Any exception is printed and the crash is not cached.
     */
    private void saveCrashInfo(String scenes, String errorType, String errorMessage, String errorStack) {
        try {
            JSONObject crash = new JSONObject();
            crash.put("crash_type", scenes);
            boolean isAppForeGround = AppForegroundStatusManager.getInstance().isAppForGround();
            crash.put("error_type", errorType);
            crash.put("error_message", errorMessage);
            crash.put("error_stack", errorStack);
            crash.put("is_foreground", isAppForeGround ? 1 : 0);
            crash.put("error_timestamp", "" + System.currentTimeMillis());
            Flog.d("crash", crash.toString());
            this.getCrashSP(AllinBaseManager.getInstance().getContext())
                    .putString(SP_KEY_BUGLY_CRASH_CALLBACK, crash.toString())
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报缓存的crash信息
     */
    private void reportCacheCrashInfo() {
        KwaiSP crashSP = this.getCrashSP(AllinBaseManager.getInstance().getContext());
        String crash = crashSP.getString(SP_KEY_BUGLY_CRASH_CALLBACK, "");
        // An empty string also marks a record that was already reported, since it is cleared to ""
        // after sending.
        if (TextUtils.isEmpty(crash)) {
            // 没有缓存的crash info
            return;
        }
        Map<String, Object> extraMap = new HashMap<>();
        try {
            // If the JSON is malformed, the map keeps whatever keys were filled before the parse
            // error, and that partial map is still reported.
            JSONObject crashJsonObj = new JSONObject(crash);
            extraMap.put("error_type", crashJsonObj.optString("error_type"));
            // Values are sent as strings; a missing flag is reported as "0".
            extraMap.put("is_foreground", "" + crashJsonObj.optInt("is_foreground", 0));
            extraMap.put("scenes", crashJsonObj.optString("scenes"));
            extraMap.put("crash_type", crashJsonObj.optString("crash_type"));
            extraMap.put("error_message", crashJsonObj.optString("error_message"));
            extraMap.put("error_stack", crashJsonObj.optString("error_stack"));
            extraMap.put("error_timestamp", crashJsonObj.optString("error_timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Reporter.report(this.getName(), this.getVersion(), ALLIN_SDK_CRASH_INFO, extraMap);
        // Clearing after report keeps the same crash from being sent again on the next init.
        crashSP.putString(SP_KEY_BUGLY_CRASH_CALLBACK, "")
                .apply();
    }

    /**
     * 获取KwaiSP，用来缓存待上报的crash信息
     *
     * @param context Context
     * @return KwaiSP
     */
    private KwaiSP getCrashSP(Context context) {
        // The store is created lazily on first use and then reused by both saving and reporting.
        if (mCrashSP == null) {
            mCrashSP = KwaiSPFactory.getInstance().newSP(context, SP_NAME);
        }
        return mCrashSP;
    }

    /**
     * Encodes the type in the key: Integer gives "I#key", a String or null gives "K#key", and a
     * Collection is joined with "#" under "S#key", so ["a","b"] with key "tags" becomes "S#tags" =
     * "a#b". Other types keep the key unchanged, and the value is sent as its String.valueOf text,
     * with null sent as "".
     */
    private static void putUserData(Context context, String key, Object value) {
        try {
            if (value instanceof Integer) {
                key = String.format("I#%s", key);
            } else if (value instanceof String || value == null) {
                key = String.format("K#%s", key);
            } else if (value instanceof Collection) {
                StringBuilder builder = new StringBuilder();
                Object[] list = ((Collection<?>) value).toArray();
                for (int i = 0; i < list.length; i++) {
                    builder.append(list[i]);
                    if (i != list.length - 1) {
                        builder.append("#");
                    }
                }
                value = builder.toString();
                key = String.format("S#%s", key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReport.putUserData(context, key, value == null ? "" : String.valueOf(value));
    }

    public void log(Map<String, Object> map) {
        int logLevel = 0;
        String message = "";
        try {
            if (map.containsKey("level")) {
                // A level that is not an Integer throws, the error is caught, and the level stays
                // 0 (DEBUG).
                logLevel = (Integer) map.get("level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (map.containsKey("message")) {
                message = String.valueOf(map.get("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no usable message, the whole argument map is logged as JSON instead.
        if (TextUtils.isEmpty(message)) {
            Gson gson = new Gson();
            message = gson.toJson(map);
        }
        switch (logLevel) {
            case LogLevel.DEBUG:
                CrashSightLog.d("", message);
                break;
            case LogLevel.INFO:
                CrashSightLog.i("", message);
                break;
            case LogLevel.WARN:
                CrashSightLog.w("", message);
                break;
            case LogLevel.ERROR:
                CrashSightLog.e("", message);
                break;
            default:
                CrashSightLog.v("", message);
                break;
        }

    }


}
