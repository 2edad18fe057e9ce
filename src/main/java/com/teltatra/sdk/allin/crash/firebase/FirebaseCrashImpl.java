/*
 * Feeds Firebase Crashlytics with context for crash reports and forwards handled errors to it.
 * init sets a batch of fixed app and device keys, then listens on KwaiEventBus and adds user, role
 * and environment keys as login, role update and platform init events arrive. A later crash
 * carries whatever keys were set up to that moment. logException and logCustomException turn
 * caller-supplied maps into recorded non-fatal exceptions; the latter rebuilds an Exception whose
 * stack trace is supplied as a list of maps. registerCustomReportParams lets callers add their own
 * keys, and testCrash forces a fatal crash.
 */
package com.teltatra.sdk.allin.crash.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.crash.CrashTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class FirebaseCrashImpl extends CrashTemplate {
    private static final String TAG = FirebaseCrashImpl.class.getSimpleName();

    /**
     * Holder class: the singleton is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class InstanceImpl {
        private static final FirebaseCrashImpl mInstance = new FirebaseCrashImpl();
    }

    public static FirebaseCrashImpl getInstance() {
        return FirebaseCrashImpl.InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        // The config is only logged; nothing from it is kept.
        Flog.d(TAG, "attachBaseContext: config:" + config);
    }

    @Override
    public void init() {
        // super.init runs first, and the fixed keys are set before the listener is registered, so
        // they are in place before any event-driven key.
        super.init();
        Flog.d(TAG, "init");
        initFirebase();

        // Events with any other tag are ignored. Each handler reads the current values from
        // AllinDataManager when the event arrives, not a copy taken here.
        KwaiEventBus.register(kwaiEvent -> {
            String tag = kwaiEvent.tag();
            switch (tag) {
                case "platform_login":
                    reportLoginData();
                    break;
                case "platform_init":
                    reportEnvData();
                    break;
                case "platform_role_update":
                    reportRoleData();
                    break;
            }
        });
    }

    private void reportLoginData() {
        String gameUserId = com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getUserData().getSdkUserId();
        // The SDK user id goes under the key "game_id"; Crashlytics keeps one value per key, so a
        // later login overwrites it.
        FirebaseCrashlytics.getInstance().setCustomKey("game_id", gameUserId);
    }

    private void reportRoleData() {
        AllinSDKGameData gameData = com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getGameData();
        // Each role update replaces the earlier role keys, so a crash carries the last role
        // reported before it.
        FirebaseCrashlytics.getInstance().setCustomKey("role_id", gameData.roleId);
        FirebaseCrashlytics.getInstance().setCustomKey("level", gameData.roleLevel);
        FirebaseCrashlytics.getInstance().setCustomKey("game_server_id", gameData.serverId);
    }

    public void logException(Map<String, Object> params) {
        Flog.e(TAG, "logException start");
        try {
            // A value that is not a Throwable makes this cast throw ClassCastException, which is
            // caught and printed, and nothing is recorded.
            Throwable throwable = (Throwable) params.get("exception");
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerCustomReportParams(Map<String, Object> params) {
        Flog.i(TAG, "registerCustomReportParams start");
        try {
            // Each entry is dispatched on its boxed runtime type to the matching typed
            // setCustomKey overload, and null values are skipped silently. For example, {"vip": 3,
            // "name": "a", "x": (short) 2} sets vip as an int and name as a string, while the
            // Short matches no branch and is only logged as unsupported.
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                Object value = params.get(key);
                Flog.i(TAG, "registerCustomReportParams, key = " + key + ", value = " + value);
                if (value != null) {
                    if (value instanceof String) {
                        FirebaseCrashlytics.getInstance().setCustomKey(key, value.toString());
                    } else if (value instanceof Integer) {
                        FirebaseCrashlytics.getInstance().setCustomKey(key, (int) value);
                    } else if (value instanceof Long) {
                        FirebaseCrashlytics.getInstance().setCustomKey(key, (long) value);
                    } else if (value instanceof Float) {
                        FirebaseCrashlytics.getInstance().setCustomKey(key, (float) value);
                    } else if (value instanceof Double) {
                        FirebaseCrashlytics.getInstance().setCustomKey(key, (double) value);
                    } else if (value instanceof Boolean) {
                        FirebaseCrashlytics.getInstance().setCustomKey(key, (boolean) value);
                    } else {
                        Flog.e(TAG, "registerCustomReportParams: value type not support, value = " + value);
                    }
                }

            }
        } catch (Exception e) {
            // An exception ends the loop: keys after the failing entry are not set, and those
            // already set stay.
            Flog.e(TAG, "registerCustomReportParams error: " + e.getMessage());
        }

    }

    @Override
    public void logCustomException(Map<String, Object> params) {
        try {
            Flog.d(TAG, "logCustomException start");
            // These casts are unchecked, so params must hold "name" and "msg" as Strings,
            // "extension" as a map and "stackTrace" as a list of maps. A wrongly typed value
            // surfaces as an exception caught by the Throwable handler below, which logs it and
            // records nothing.
            String name = (String) params.get("name");
            String msg = (String) params.get("msg");
            Map<String, String> extension = (Map<String, String>) params.get("extension");
            List<HashMap<String, String>> stackTrace = (List<HashMap<String, String>>) params.get("stackTrace");

            Flog.e(TAG, "AllIn sdk firebase crashlytics 内部需要上传的事件：" + name);
            Exception recordException;
            // The message joins name and msg with a colon, so name "IOError" and msg "read failed"
            // give "IOError:read failed". A non-empty extension is appended in the map's toString
            // form.
            if (extension != null && extension.size() > 0) {
                recordException = new Exception(name + ":" + msg + " extension:" + extension);
            } else {
                recordException = new Exception(name + ":" + msg);
            }
            // Without a supplied trace, the exception keeps the trace of its creation here. With
            // one, setStackTrace replaces it, so Crashlytics shows the caller's frames in list
            // order.
            if (stackTrace != null && stackTrace.size() > 0) {
                int len = stackTrace.size();
                StackTraceElement[] stackTraceElements = new StackTraceElement[len];
                for (int i = 0; i < len; i++) {
                    HashMap<String, String> elementMap = stackTrace.get(i);
                    // A missing or empty class, method or file value becomes an empty string.
                    String clsName = !TextUtils.isEmpty(elementMap.get("class")) ? elementMap.get("class") : "";
                    String method = !TextUtils.isEmpty(elementMap.get("method")) ? elementMap.get("method") : "";
                    String file = !TextUtils.isEmpty(elementMap.get("file")) ? elementMap.get("file") : "";
                    int line = 0;
                    try {
                        // The lookup goes through a raw Map because at runtime the "line" value
                        // may be a Number despite the declared String type, and reading it as a
                        // String would fail the cast.
                        Object lineValue = ((Map<?, ?>) elementMap).get("line");
                        // A Number is truncated with intValue, so 42.0 gives 42. A string such as
                        // "17" parses to 17, and an empty value becomes "0". A non-numeric string
                        // such as "abc" throws in parseInt and leaves line at 0.
                        String lineStr = lineValue instanceof Number ? String.valueOf(((Number) lineValue).intValue()) : (!TextUtils.isEmpty(elementMap.get("line")) ? elementMap.get("line") : "0");
                        line = Integer.parseInt(lineStr != null ? lineStr : "0");
                    } catch (Exception ignored) {
                        // unparsable line numbers fall back to 0
                    }

                    try {
                        StackTraceElement stackTraceElement = new StackTraceElement(clsName, method, file, line);
                        stackTraceElements[i] = stackTraceElement;
                    } catch (Exception e) {
                        Flog.d(TAG, "logCustomException stackTraceElement e:" + e);
                    }
                }

                recordException.setStackTrace(stackTraceElements);
            }
            Flog.d(TAG, "logCustomException recordException=" + recordException.toString());
            FirebaseCrashlytics.getInstance().recordException(recordException);
            Flog.d(TAG, "logCustomException end");
        } catch (Throwable e) {
            Flog.e(TAG, "reportCutsomException error: " + e.getMessage());
        }
    }

    private void initFirebase() {
        // The keys are built once at init and set in one batch. "app_channel" and "channel" both
        // take getChannel, and "distribution-channels" and "package_channel" both take
        // getPublishAppMarket. The app version code comes from index 1 of the array
        // getPackageVersion returns.
        CustomKeysAndValues customKeysAndValues = new CustomKeysAndValues.Builder()
                .putString("allin_sdk_version", AllinSDKInternal.getInstance().getPluginVersion())
                .putString("channel_sdk_version", com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getPlatformVersion())
                .putString("distribution-channels", com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getPublishAppMarket())
                .putString("random_id", AllinSystemUtils.getRandomId())
                .putString("location", AllinSystemUtils.getLocationStr())
                .putString("app_version_code", AllinSystemUtils.getPackageVersion()[1])
                .putString("app_channel", com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getChannel())
                .putString("app_product_name", com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getAppId())
                .putString("time_zone", TimeZone.getDefault().getDisplayName())
                .putString("http_deviceid", AllinSystemUtils.getDeviceID())
                .putString("channel", com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getChannel())
                .putString("package_channel", com.teltatra.sdk.allin.core.data.AllinDataManager.getInstance().getPublishAppMarket()).build();
        FirebaseCrashlytics.getInstance().setCustomKeys(customKeysAndValues);

    }

    public void reportEnvData() {
        String currentEnv = AllinHostConstant.getINS().getCurrentEnv();
        // The env name "online" is reported as "release"; any other value passes through
        // unchanged, so "test" stays "test".
        if ("online".equals(currentEnv)) {
            currentEnv = "release";
        }
        Flog.d(TAG, "reportEnvData env=" + currentEnv);
        FirebaseCrashlytics.getInstance().setCustomKey("allin_sdk_env", currentEnv);
    }


    public void testCrash(Map<String, Object> params) {
        // The Error is thrown on a fresh thread with no handler of its own, so it reaches the
        // uncaught-exception handler, which Crashlytics uses to record a fatal crash.
        new Thread(new Runnable() {
            @Override
            public void run() {
                throw new Error("firebase crash test...");
            }
        }).start();
    }

    @Override
    public String getName() {
        return "firebase-crash";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
