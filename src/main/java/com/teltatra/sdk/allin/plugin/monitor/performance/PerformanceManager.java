/*
 * Collects performance and device data and reports it as named events through PerformanceReport,
 * as one process-wide singleton. init must run first: it stores the Activity and config, registers
 * a connectivity receiver, resends data cached from an earlier session and sends device info. The
 * scene calls start and stop a background ReportTask. Its FPS and performance maps are saved to
 * SpUtil storage when the tracked Activity is destroyed, then resent on the next init. A remote
 * JSON config can turn reporting off and tune the task's intervals, and every public report method
 * returns early while reporting is off.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.gpuinfo.RendererUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.net.MonitorHelper;
import com.teltatra.sdk.allin.plugin.monitor.performance.ping.PingManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.utils.NetworkStateReceiver;
import com.teltatra.sdk.allin.plugin.monitor.performance.utils.SpUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PerformanceManager {
    public final static String TAG = "Performance";
    /**
     * Tag key under which the current scene name is added to scene, device, network and expand
     * events.
     */
    public static String KEY_SCENE = "allinScene";
    private static final String DEFAULT_SCENE_NAME = "0";
    /**
     * SpUtil key that holds the FPS and performance maps saved on Activity destroy until the next
     * init sends them.
     */
    private static String SP_KEY_CACHE_REPORT = "kwai_performance_cache_report";
    private Activity mActivity;         // 用于获取网络状态因子
    private PerformanceConfig mPerformanceConfig;  // 初始化配置
    /**
     * "0" means no scene has been entered yet; reportScene uses it to skip stopping the task on
     * the first enter.
     */
    private String mSceneName = DEFAULT_SCENE_NAME;
    /**
     * Starts true, so reports flow before any remote config arrives; only setIsReportEnable
     * changes it.
     */
    private boolean isReportEnable = true;
    private String mTargetFps = "";
    private String mPictureQuality = "";
    /**
     * Raw remote config string, kept as given even if empty or invalid, and reparsed on each
     * isSdkOldHttpReport call.
     */
    private String mGlobalConfig = "";
    // To ensure the initialization process is only performed once
    private AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Started once in the constructor and kept for the process lifetime; scenes only start and
     * stop its work through startScene and quite.
     */
    private ReportTask mHandlerThread = new ReportTask();
    private NetworkStateReceiver mNetworkStateReceiver;
    private Context mReceiverContext;


    /**
     * Runs on the first get(): it starts the task and hooks Activity destruction, so saving and
     * unregistering happen without the host calling anything.
     */
    private PerformanceManager() {
        // start main task
        mHandlerThread.start();
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl(){
            @Override
            public void onDestroy(Activity activity) {
                // Only the Activity given to init triggers saving of unsent task data.
                if (mActivity == activity) {
                    saveCacheReportData();
                }
                if (mReceiverContext == activity && mNetworkStateReceiver != null) {
                    activity.unregisterReceiver(mNetworkStateReceiver);
                    mNetworkStateReceiver = null;
                    mReceiverContext = null;
                }
            }
        });
    }

    /**
     * The holder makes the singleton lazy: the manager is built when get() first loads this class,
     * and class initialization runs only once.
     */
    private static class PerformanceManagerHolder {
        private static PerformanceManager instance = new PerformanceManager();
    }

    public static PerformanceManager get() {
        return PerformanceManagerHolder.instance;
    }

    public void init(Activity activity, PerformanceConfig config) {
        // A second call only logs and returns, keeping the first Activity and config.
        if (isInit.get()) {
            Flog.d(TAG, "already init Performance, no need to init again");
            return;
        }
        isInit.set(true);
        mActivity = activity;
        mPerformanceConfig = config;
        MonitorHelper.init(activity);
        registerNetworkStateReceiver(activity);
        // Cached data is sent before the fresh device info, and this step does not check
        // isReportEnable.
        reportCacheData();
        reportDeviceInfo();
        Flog.d(TAG, "init Performance success");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Without init, this creates an empty config, so privacy reads false and device fields are
     * left out of reports.
     */
    public PerformanceConfig getConfig() {
        if (mPerformanceConfig == null) {
            mPerformanceConfig = new PerformanceConfig();
        }
        return mPerformanceConfig;
    }

    public boolean isPrivacyAgree() {
        return getConfig().isPrivacyAgree();
    }

    public void attachBaseContext(Context context) {

    }


    /**
     * Each call replaces the tracked receiver and context, so the destroy hook unregisters only
     * the most recent one.
     */
    public void registerNetworkStateReceiver(Context context) {
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
        mNetworkStateReceiver = receiver;
        mReceiverContext = context;
    }

    public void updateSignalLevel() {
        DeviceUtil.updateSignalLevel(mActivity);
    }

    public void onLoginSuccess() {
        reportDeviceInfo();
    }


    public void onConfigSync(String config) {
        taskConfig(config);
    }


    /**
     * Example: {"is_performance_report":false} turns reporting off and stops the task. A config
     * without that key turns reporting back on, because the default is true. Invalid JSON is
     * printed and leaves the switch and the intervals unchanged.
     */
    private void taskConfig(String config) {
        mGlobalConfig = config;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configObj = new JSONObject(config);
                setIsReportEnable(configObj.optBoolean("is_performance_report", true));
                JSONObject dataObj = configObj.optJSONObject("sdk_tracking_config");

                // 处理数据采集的时间间隔
                if (dataObj != null) {
                    // A missing key takes its default. For example, a block of
                    // {"fps_print_rate":5} sets print 5, FPS report 120, performance print 20 and
                    // performance report 300. With no sdk_tracking_config block, the intervals
                    // stay as they were.
                    int fps_report_rate = dataObj.optInt("fps_print_rate", 10);
                    mHandlerThread.setFPSPrintInterval(fps_report_rate);

                    fps_report_rate = dataObj.optInt("fps_report_rate", 120);
                    mHandlerThread.setFPSReportInterval(fps_report_rate);

                    int performanceInfo_print_rate = dataObj.optInt("performanceInfo_print_rate", 20);
                    mHandlerThread.setPerformancePrintInterval(performanceInfo_print_rate);

                    performanceInfo_print_rate = dataObj.optInt("performanceInfo_report_rate", 300);
                    mHandlerThread.setPerformanceReportInterval(performanceInfo_print_rate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False when no config has arrived, when it fails to parse, or when the key is absent.
     */
    public boolean isSdkOldHttpReport() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("sdk_old_http_report", false);
        }
        return false;
    }

    private JSONObject getConfigAsJsonObject() {
        if (!TextUtils.isEmpty(mGlobalConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(mGlobalConfig);
                return jsonObject;
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Sends the scene event first, then drives the task, then records the scene for later events.
     */
    public void reportScene(String sceneName, String action) {
        if (!isReportEnable) {
            log("reportScene 日志上报开关未打开");
            return;
        }
        log(String.format("reportScene: sceneName=%s action=%s", sceneName, action));
        HashMap<String, Object> data = new HashMap();
        data.put(KEY_SCENE, sceneName);
        data.put("allinSceneAction", action);
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_SCENE, data);

        if (PerformanceConstant.KwaiGamePerformanceReportSceneActionEnter.equals(action)) {
            // Switching scenes stops the old run first. With "A" current, entering "B" calls quite
            // then startScene; entering "A" again, or entering from "0", only calls startScene.
            if (!DEFAULT_SCENE_NAME.equals(mSceneName) && !mSceneName.equals(sceneName)) {
                mHandlerThread.quite();
            }
            mHandlerThread.startScene();
        }
        if (PerformanceConstant.KwaiGamePerformanceReportSceneActionQuit.equals(action)) {
            mHandlerThread.quite();
        }
        // Stored for every action, including quit and loaded, so later events carry the last
        // reported scene name.
        mSceneName = sceneName;
    }

    public String getSceneName() {
        return mSceneName;
    }

    /**
     * 上报KEY_CPU_MODEL、KEY_GPU_MODEL、KEY_CPU_CORE、KEY_CPU_FREQ、KEY_OPEN_GLES_VERSION、KEY_MAC_ADDRESS数据
     */
    public void reportDeviceInfo() {
        reportDeviceInfo(null);
    }

    /**
     * 上报KEY_CPU_MODEL、KEY_GPU_MODEL、KEY_CPU_CORE、KEY_CPU_FREQ、KEY_OPEN_GLES_VERSION、KEY_MAC_ADDRESS数据
     */
    public void reportDeviceInfo(Map<String, Object> params) {
        if (!isReportEnable) {
            log("reportDeviceInfo 日志上报开关未打开");
            return;
        }
        log(String.format("reportDeviceInfo"));
        // A passed-in map is filled in place, so the caller's map gains these entries.
        if (params == null) {
            params = new HashMap<>();
        }
        // Hardware fields are collected only after privacy consent; counts and sizes are turned
        // into strings with + "".
        if (isPrivacyAgree()) {
            params.put("allinCpuModel", DeviceUtil.getCpuModel());
            params.put("allinGpuModel", RendererUtil.get().getGpuModel());
            params.put("allinCpuCore", DeviceUtil.getCpuCores() + "");
            params.put("allinCpuFreq", DeviceUtil.getCpuFreq() + "");
            params.put("allinOpenGLESVersion", DeviceUtil.getGLESVersion(mActivity));
            params.put("allinMacAddress", DeviceUtil.getMacAddress(mActivity));
            params.put("allinAllMemory", DeviceUtil.getAllMemory(mActivity) + "");
            params.put("allinAllDisk", DeviceUtil.getAllDisk() + "");
            params.put("allinResidueDisk", DeviceUtil.getResidueDisk() + "");
        }
        // These three fields are sent even without consent, and the scene from mSceneName
        // overwrites any caller value under the same key.
        params.put("pictureQuality", mPictureQuality);
        params.put("targetFps", mTargetFps);
        params.put(KEY_SCENE, mSceneName);
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_DEVICE_INFO, params);
    }

    public void reportGameNetworkWithDelayTime(Map<String, Object> params) {
        if (!isReportEnable) {
            log("reportGameNetworkWithDelayTime 日志上报开关未打开");
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        log("reportGameNetworkWithDelayTime: params = " + params);
        // Same rule as device info: the signal, proxy and DNS fields need consent, while the scene
        // tag is always set.
        if (isPrivacyAgree()) {
            params.put("allinWifiRssi", DeviceUtil.getWifiRssi(mActivity) + "");

            params.put("allinSignalLevel", DeviceUtil.getSignalLevel(mActivity) + "");
            params.put("allinProxy", DeviceUtil.getProxyState(mActivity) + "");
            params.put("allinIdns", DeviceUtil.getLDNS(mActivity));
        }
        params.put(KEY_SCENE, mSceneName);
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_NETWORK, params);
    }


    public void reportGameTargetFPS(String targetFps) {
        if (!isReportEnable) {
            log("reportGameTargetFPS 日志上报开关未打开");
            return;
        }
        log(String.format("reportGameTargetFPS: targetFPS=%s", targetFps));
        // Stored only while reporting is on, then the full device-info event is resent with it;
        // reportGamePictureQuality works the same way.
        mTargetFps = targetFps;
        reportDeviceInfo();
    }

    public void reportGamePictureQuality(String pictureQuality) {
        if (!isReportEnable) {
            log("reportGamePictureQuality 日志上报开关未打开");
            return;
        }
        log(String.format("reportGamePictureQuality: pictureQuality=%s", pictureQuality));
        mPictureQuality = pictureQuality;
        reportDeviceInfo();
    }

    public void reportGameExpandInfo(Map<String, Object> params) {
        if (!isReportEnable) {
            log("reportGameExpandInfo 日志上报开关未打开");
            return;
        }
        log(String.format("reportGameExpandInfo"));
        if (params == null) {
            params = new HashMap<>();
        }
        // Caller entries pass through as given, with only the scene tag added.
        params.put(KEY_SCENE, mSceneName);
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_EXPAND, params);
    }

    /**
     * Output depends on the loggable level of the "All_" tag, not on TAG, so nothing is written
     * until that tag is set to DEBUG on the device.
     */
    public void log(String info) {
        if (Log.isLoggable("All_", Log.DEBUG)) {
            Flog.d(TAG, info);
        }
    }


    /**
     * Same gate as log, but writes through android.util.Log instead of Flog.
     */
    public void printLog(String info) {
        if (Log.isLoggable("All_", Log.DEBUG)) {
            Log.d(TAG, info);
        }
    }

    /**
     * Turning reporting on does not restart the task; only a later scene enter does.
     */
    public void setIsReportEnable(boolean enable) {
        isReportEnable = enable;
        log(String.format("上报是否开启：%s", enable));
        // disable performance report
        if (!enable) {
            mHandlerThread.quite();
        }
    }

    /**
     * Skipped when reporting is off or the task has not started. Each map is stored as a Gson JSON
     * string under the key later used as its event name; on any failure the exception is printed
     * and nothing is stored.
     */
    public void saveCacheReportData() {
        try {
            if (!isReportEnable || !mHandlerThread.isStart()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            HashMap<String, Object> fpsMap = mHandlerThread.getFPSMap();
            jsonObject.put("allin_sdk_performance_fps", new Gson().toJson(fpsMap));
            HashMap<String, Object> performanceInfoMap = mHandlerThread.getPerformanceInfoMap();
            jsonObject.put("allin_sdk_performance_Info", new Gson().toJson(performanceInfoMap));
            SpUtil.saveSPValue(SP_KEY_CACHE_REPORT, jsonObject.toString());
            log("保存未上报的打点数据......");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key of the saved object becomes the event name, and its string value is parsed back
     * into a HashMap. The slot is emptied only after every entry is sent, so a parse failure
     * leaves the data in place to be tried again on the next init.
     */
    private void reportCacheData() {
        String cacheReportData = SpUtil.getSPValue(SP_KEY_CACHE_REPORT);
        if (!TextUtils.isEmpty(cacheReportData)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheReportData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        PerformanceReport.report(key, new Gson().fromJson(value, HashMap.class));
                    }
                }
                log("上传保存的打点数据......");
                SpUtil.saveSPValue(SP_KEY_CACHE_REPORT, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The params argument is not read; startPing and stopPing only forward to PingManager.
     */
    public void startPing(Map<String, Object> params) {
        PingManager.getInstance().startPing();
    }

    public void stopPing(Map<String, Object> params) {
        PingManager.getInstance().stopPing();
    }

    /**
     * params must be non-null. A "hosts" List replaces the game host set, and a "custom_params"
     * Map sets custom params, each only when present and non-empty. Other types or empty values
     * leave PingManager's current settings as they are.
     */
    public void setPingConfig(Map<String, Object> params) {
        List<String> hosts = null;
        try {
            if (params.containsKey("hosts") && params.get("hosts") instanceof List) {
                hosts = (List<String>) params.get("hosts");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hosts != null && !hosts.isEmpty()) {
            PingManager.getInstance().setGameHostSet(hosts);
        }
        Map<String, Object> customParams = null;
        try {
            if (params.containsKey("custom_params") && params.get("custom_params") instanceof Map) {
                customParams = (Map<String, Object>) params.get("custom_params");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customParams != null && !customParams.isEmpty()) {
            PingManager.getInstance().setCustomParams(customParams);
        }
    }

    /**
     * This name goes to Reporter with every event that PerformanceReport sends.
     */
    public String getPluginName() {
        return "performance";
    }

}
