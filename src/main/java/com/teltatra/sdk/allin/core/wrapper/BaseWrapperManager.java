/*
 * Holds the single registry of SDK modules and routes every setup step, API call and host
 * lifecycle event to them. attachBaseContext must run first: it reads the properties and plugin
 * config, creates one wrapper per configured module in descending module_priority order, notes
 * which ones carry the monitoring annotations, hands each its own JSON config and sets the privacy
 * flag. init later starts the modules, waiting for the privacy module's verdict when one is
 * registered. Afterwards call, the lifecycle methods and onKeyDown all work over the same
 * insertion-ordered map, and failures reach the host through wrapperCallback and the listener
 * stored by init.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.allin.deviceinfo.DeviceInfoManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.monitor.Monitorable;
import com.teltatra.sdk.allin.core.monitor.Unmonitorable;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块管理器 [核心]
 */
public class BaseWrapperManager {
    private static final String TAG = "BaseWrapperManager";

    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes that happen once even across threads.
     */
    private static class InstanceImpl {
        private static final BaseWrapperManager mInstance = new BaseWrapperManager();
    }

    public static BaseWrapperManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private BaseWrapperManager() {
    }

    /**
     * Keyed by module_name; insertion order follows the sorted priority, so init and lifecycle
     * loops visit modules from highest to lowest priority, with a tools wrapper added by init
     * placed last unless a module named tools already holds a slot. getWrappersCache hands out
     * this live map, not a copy.
     */
    private final LinkedHashMap<String, BaseCoreWrapper> mWrappersCache = new LinkedHashMap<>();
    /**
     * Subsets of the cache for wrappers whose class carries the Monitorable or Unmonitorable
     * annotation, filled by attachBaseContext; a class with both annotations appears in both maps.
     */
    private final LinkedHashMap<String, Pair<Monitorable, BaseCoreWrapper>> mMonitorableWrapper = new LinkedHashMap<>();
    private final LinkedHashMap<String, Pair<Unmonitorable, BaseCoreWrapper>> mUnmonitorableWrapper = new LinkedHashMap<>();

    public LinkedHashMap<String, BaseCoreWrapper> getWrappersCache() {
        return mWrappersCache;
    }

    /**
     * Set by init before any module starts, so callbacks raised during the privacy check or module
     * init can reach the host; until then wrapperCallback only logs.
     */
    private OnWrapperListener globalWrapperListener;

    /**
     * Does nothing when attachBaseContext registered no wrappers. With a privacy module present,
     * startup of all modules moves into its callback: approval runs coreWrapperInit, refusal
     * reports code -1003 under platform/init and no module is started. If the module named privacy
     * is not a PrivacyBaseWrapper, the gate is skipped and startup proceeds directly.
     */
    public void init(final Map<String, String> args, OnWrapperListener listener) {
        Flog.v(TAG, "init");
        int wrapperSize = mWrappersCache.size();
        if (wrapperSize <= 0) {
            Flog.w(TAG, "init error, may be no config application, or failed to read config file, please check!");
            return;
        }

        this.globalWrapperListener = listener;

        if (mWrappersCache.containsKey("privacy")) {
            Flog.v(TAG, "start privacy module");
            BaseCoreWrapper baseWrapper = mWrappersCache.get("privacy");
            if (baseWrapper instanceof PrivacyBaseWrapper) {
                ((PrivacyBaseWrapper) baseWrapper).init(args, privacyPass -> {
                    if (privacyPass) {
                        coreWrapperInit(args, listener);
                    } else {
                        wrapperCallback("platform", "init", -1003, "privacy refused, allinsdk module forbid", null);
                    }
                });
                // Returning here keeps modules from also being started synchronously; the privacy
                // callback owns startup.
                return;
            } else {
                Flog.v(TAG, "init error, privacy module instanceof error. plz check!");
            }
        }

        coreWrapperInit(args, listener);
    }

    /**
     * Collects device info against the main activity on a worker thread and reports it under two
     * SDK ids, the first chosen by isOverseaEnv and the second fixed.
     */
    private void reportDeviceInfo() {
        Flog.d(TAG, "reportDeviceInfo");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
                Map<String, Object> deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(activity);
               List<String> sdkIdList = new ArrayList<>();
                if (AllinDataManager.getInstance().isOverseaEnv()) {
                    sdkIdList.add("kanas_oversea");
                } else {
                    sdkIdList.add("kanas_mainland");
                }
                sdkIdList.add("hive");
                AllinReport.reportBySdkId(sdkIdList, "allin_sdk_device_info", deviceInfo);
            }
        });

    }

    private void reissueOptionsEvent() {
        // 若配置事件已在 init 之前发出，则重新发送
        if (ConfigTask.hasPostOptionsEvent()) {
            KwaiEventBus.buildEvent().setTag("global_options_received").post();
        }
    }

    /**
     * Reaching here means the privacy gate passed or was not applied, so the flag is set to
     * agreed. The tools wrapper is loaded before the loop so it is initialized with the others;
     * after all modules run init, the init event is reported, the options event replayed and the
     * device info report started.
     */
    private void coreWrapperInit(Map<String, String> args, OnWrapperListener listener) {
        AllinDataManager.getInstance().setPrivacyAgree(true);

        // 初始化 tools 模块
        toolsInit(args, listener);

        // 初始化
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.init(args, listener);
        }

        AllinReport.report("allin_sdk_init", null);

        // 重发平台配置成功事件
        reissueOptionsEvent();

        reportDeviceInfo();
    }

    /**
     * Loads the tools wrapper class by name; if it cannot be created nothing is registered and
     * startup continues without it.
     */
    private void toolsInit(Map<String, String> args, OnWrapperListener listener) {
        // 初始化 tools 模块
        BaseCoreWrapper toolsWrapper = ClassUtils.classLoading("com.kwai.sdk.allin.tools.ToolsWrapper");
        if (toolsWrapper != null) {
            mWrappersCache.put("tools", toolsWrapper);
        }
    }

    /**
     * Developer properties read in attachBaseContext; null until then or when loading failed, in
     * which case getAppProperty returns defaults.
     */
    private Properties mProperties;

    public Properties getProperties() {
        return mProperties;
    }

    /**
     * Stops at the first missing input: no properties file or an empty plugin config leaves the
     * cache unfilled, and init then returns early.
     */
    public void attachBaseContext(final Application application, final Context context) {
        Properties properties = WrapperConfigInternal.getInstance().getConfig(context);
        if (properties == null) {
            Flog.e(TAG, "init allin properties file failed, application end");
            return;
        }
        mProperties = properties;

        LinkedHashMap<String, JSONObject> wrapperConfig = WrapperConfigInternal.getInstance().getWrapperConfig(context);
        if (wrapperConfig == null || wrapperConfig.isEmpty()) {
            Flog.e(TAG, "init allin plugins file failed, application end");
            return;
        }

        // 用ArrayList来存储各模块的配置
        List<JSONObject> list = new ArrayList<>(wrapperConfig.values());

        // 对ArrayList进行排序
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject javaBean1, JSONObject javaBean2) {
                // Orders configs by module_priority descending, with a missing or non-numeric
                // value read as 0; Collections.sort is stable, so equal priorities keep config
                // order. Example: priorities 5, 10, 0 come out as 10, 5, 0.
                int priority1 = javaBean1.optInt("module_priority");
                int priority2 = javaBean2.optInt("module_priority");

                // 降序
                return Integer.compare(priority2, priority1);
            }
        });

        // A module with an empty name or a class that fails to load is skipped and never
        // registered, so it gets no attachBaseContext, init or lifecycle calls. The privacy module
        // is created through its own loader.
        for (JSONObject jsonObject : list) {
            String wrapperName = jsonObject.optString("module_name");

            BaseCoreWrapper baseWrapper;
            if (wrapperName.equals("privacy")) {
                baseWrapper = ClassUtils.classLoadingPrivacy(jsonObject.optString("module_class_name"));
            } else {
                baseWrapper = ClassUtils.classLoading(jsonObject.optString("module_class_name"));
            }
            if (TextUtils.isEmpty(wrapperName) || baseWrapper == null) {
                Flog.w(TAG, "wrapper: " + wrapperName + " init instance failed");
                continue;
            }

            mWrappersCache.put(wrapperName, baseWrapper);

            Monitorable monitorable = baseWrapper.getClass().getAnnotation(Monitorable.class);
            if (monitorable != null) {
                mMonitorableWrapper.put(wrapperName, new Pair<>(monitorable, baseWrapper));
            }

            Unmonitorable unmonitorable = baseWrapper.getClass().getAnnotation(Unmonitorable.class);
            if (unmonitorable != null) {
                mUnmonitorableWrapper.put(wrapperName, new Pair<>(unmonitorable, baseWrapper));
            }

            Flog.v(TAG, "wrapper: " + wrapperName + "_v" + baseWrapper.getWrapperVersion() + " init instance success");
        }

        // Passes each registered module its own config as a JSON string; this loop follows plugin
        // config order, not the priority order of the cache.
        for (JSONObject jsonObject : wrapperConfig.values()) {
            String wrapperName = jsonObject.optString("module_name");
            BaseCoreWrapper baseWrapper = mWrappersCache.get(wrapperName);
            if (baseWrapper != null) {
                baseWrapper.attachBaseContext(application, context, jsonObject.toString());
            }
        }

        // With a privacy module, the flag takes its getPrivacyState answer only when that is a
        // Boolean and is otherwise left unchanged; without one, privacy counts as agreed.
        if (mWrappersCache.containsKey("privacy")) {
            BaseCoreWrapper coreWrapper = mWrappersCache.get("privacy");
            if (coreWrapper instanceof PrivacyBaseWrapper) {
                Object privacyAgree = ((PrivacyBaseWrapper) coreWrapper).callFunction("getPrivacyState", null);
                if (privacyAgree instanceof Boolean) {
                    AllinDataManager.getInstance().setPrivacyAgree((Boolean) privacyAgree);
                }
            }
        } else {
            AllinDataManager.getInstance().setPrivacyAgree(true);
        }
    }

    public void appOnCreate(Context context) {
        mWrappersCache.size();
        // 初始化
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.appOnCreate(context);
        }
    }

    /**
     * Returns whatever the module's callFunction returns; args must be non-null because it is
     * logged first. ApiMonitor decides whether the call is tracked, and only a non-null result is
     * reported back to it. An unknown module yields null plus a -1001 callback to the host
     * listener.
     */
    public Object call(String wrapperName, String functionName, Map<String, Object> args) {
        Flog.d(TAG, "call: " + wrapperName + ", " + functionName);
        Flog.v(TAG, args.toString());

        BaseCoreWrapper wrapper = mWrappersCache.get(wrapperName);
        if (wrapper != null) {
            boolean recordDuration = ApiMonitor.onApiCall(ApiMonitor.Section.WRAPPER, wrapperName, functionName, args);
            Object result = wrapper.callFunction(functionName, args);
            if (recordDuration && result != null) {
                ApiMonitor.onApiResult(ApiMonitor.Section.WRAPPER, wrapperName, functionName, result);
            }
            return result;
        } else {
            wrapperCallback(wrapperName, functionName, -1001, "NoSuchModule, please check whether call moduleName error, or module has forbid", null);
            return null;
        }
    }

    /**
     * 获取配置的参数
     */
    public String getAppProperty(String key, String def) {
        // Falls back to def both before attachBaseContext has loaded properties and when the key
        // is absent; e.g. getAppProperty("x", "a") with no properties loaded returns "a".
        if (mProperties != null && mProperties.containsKey(key)) {
            String value = mProperties.getProperty(key, def);
            Flog.d(TAG, "getAppProperty for key: " + key + ", return value = " + value);
            return value;
        }

        Flog.d(TAG, "getAppProperty for key: " + key + ", return defaultValue = " + def);
        return def;
    }

    /**
     * Wraps the result as code, msg and data, with null data replaced by an empty object, e.g.
     * code -1001 gives {"code":-1001,"msg":"...","data":{}}. Without a listener it only logs;
     * exceptions, including any thrown by the listener, are caught and logged so callers never see
     * them.
     */
    public void wrapperCallback(String wrapperName, String funcName, int code, String msg, JSONObject data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("data", data == null ? new JSONObject() : data);
            if (globalWrapperListener != null) {
                Flog.i(TAG, "AllinSDK Callback ==>\nwrapperName:" + wrapperName + "  \nfuncName:" + funcName + " \nresult:" + jsonObject);
                globalWrapperListener.onModule(wrapperName, funcName, jsonObject.toString());
            } else {
                Flog.e(TAG, "AllinSDK Callback Fail[must set global listener]==>wrapperName:" + wrapperName + "  funcName:" + funcName + " result:" + jsonObject);
            }
        } catch (JSONException e) {
            Flog.w(TAG, "AllinSDK Callback Fail:JSONException:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Flog.w(TAG, "AllinSDK Callback Fail:Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle hook below forwards to every registered module in cache order; a module that
     * throws ends the loop, so later modules are not called.
     */
    public void onStart() {
        Flog.v(TAG, "onStart");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStart();
        }
    }

    public void onResume() {
        Flog.v(TAG, "onResume");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onResume();
        }
    }

    public void onPause() {
        Flog.v(TAG, "onPause");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onPause();
        }
    }

    public void onStop() {
        Flog.v(TAG, "onStop");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStop();
        }
    }

    public void onRestart() {
        Flog.v(TAG, "onRestart");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        Flog.v(TAG, "onNewIntent");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onNewIntent(intent);
        }
    }

    /**
     * Every module receives all request codes and decides for itself which ones belong to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Flog.v(TAG, "onActivityResult" + " requestCode:" + requestCode + "  resultCode:" + resultCode);
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Flog.v(TAG, "onRequestPermissionsResult" + " requestCode:" + requestCode);
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Flog.v(TAG, "onConfigurationChanged");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Modules stay in the cache after this, so call and getWrapper still find them.
     */
    public void onDestroy() {
        Flog.v(TAG, "onDestroy");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onDestroy();
        }
    }

    /**
     * The platform module decides whether the key is consumed: only a Boolean result counts,
     * anything else gives false, and a missing platform module also triggers the -1001 callback
     * through call.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Flog.v(TAG, "onKeyDown");
        Map<String, Object> param = new HashMap<>();
        param.put("keyCode", keyCode);
        param.put("event", event);
        Object consumer = call("platform", "onKeyDown", param);
        if (consumer instanceof Boolean) {
            return (boolean) consumer;
        }

        return false;
    }

    public BaseCoreWrapper getWrapper(String moduleName) {
        return mWrappersCache.get(moduleName);
    }

    /**
     * Both lookups return null for a module that is unknown or whose class lacks the matching
     * annotation.
     */
    public Pair<Monitorable, BaseCoreWrapper> getMonitorableWrapper(String moduleName) {
        return mMonitorableWrapper.get(moduleName);
    }

    public Pair<Unmonitorable, BaseCoreWrapper> getUnmonitorableWrapper(String moduleName) {
        return mUnmonitorableWrapper.get(moduleName);
    }
}
