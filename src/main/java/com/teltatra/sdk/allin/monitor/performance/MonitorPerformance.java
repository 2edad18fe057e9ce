/*
 * Wires the performance-monitoring plugin (PerformanceManager) into the SDK lifecycle and exposes
 * report and ping entry points that hand their work to it. attachBaseContext adds a network
 * interceptor to the HTTP config. init then fills the probe host set, builds a PerformanceConfig
 * whose listener answers runtime queries from this object's fields, and subscribes to bus events.
 * The fields enableNetworkPing, pingIntervalMillis, invokeStop and retryIfOptionsEventDelay are
 * shared by the event handler, the listener and the public startPing/stopPing calls, and together
 * decide when an automatic ping starts.
 */
package com.teltatra.sdk.allin.monitor.performance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import okhttp3.Interceptor;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.config.HttpConfigCollector;
import com.teltatra.sdk.allin.core.allin.config.PluginConfigCollector;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceConfig;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.net.HttpCostInterceptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton tracking module whose shared instance is held by InstanceImpl.
 */
public class MonitorPerformance extends TrackingTemplate {
    private static final String TAG = "MonitorPerformance";
    /**
     * Hosts handed to the plugin through the "getSdkHostSet" query; the listener returns this
     * field itself, so hosts added later are visible through it.
     */
    private Set<String> mSdkHostSet = new HashSet<>();
    /**
     * Set by stopPing and cleared by startPing; while true, pingIfAllowed starts no automatic
     * ping, so a caller's explicit stop survives later option and role events.
     */
    private AtomicBoolean invokeStop = new AtomicBoolean(false);
    /**
     * Both are read from the options JSON in setupPingConfig; until that runs they stay false and
     * 0, so no automatic ping can start.
     */
    private boolean enableNetworkPing;
    private long pingIntervalMillis;
    /**
     * Becomes true on the first role update and is never reset; it lets a later options event
     * start the ping that the role update could not, because the ping flag was still false then.
     */
    private boolean retryIfOptionsEventDelay;

    /**
     * The holder class is initialised on first access, which the JVM does once and thread-safely,
     * so the instance is created lazily.
     */
    public static MonitorPerformance getInstance() {
        return MonitorPerformance.InstanceImpl.mInstance;
    }

    @Override
    public String getTrackingName() {
        return "monitor-performance";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.0";
    }

    @Override
    protected void doTrack(String eventName, Map<String,Object> eventInfo) {
    }

    @Override
    public void attachBaseContext(Application application, Context context, String bundleName) {
        PerformanceManager.get().attachBaseContext(context);

        // The provider builds a new list with a fresh HttpCostInterceptor on every call, so each
        // caller gets its own interceptor instance.
        PluginConfigCollector.getHttpConfigCollector().addHttpConfigProvider(new HttpConfigCollector.HttpConfigProvider() {
            @Override
            public List<Interceptor> getNetworkInterceptors() {
                List<Interceptor> interceptorList = new ArrayList<>();
                interceptorList.add(new HttpCostInterceptor());
                return interceptorList;
            }
        });
    }

    @Override
    public void init() {
        // Hosts are filled before the plugin is initialised with the listener that hands them out,
        // and bus events, which may start a ping, are only handled once the plugin is set up.
        super.init();
        initHost();

        initPlugin();

        registerEvents();
    }

    private void initHost() {
        // The probe host depends on the environment (oversea: property ping_probe_host, else
        // 8.8.8.8). The SDK API host is added after it, so the set normally holds one or two entries.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            mSdkHostSet.add(AllinDataManager.getInstance().getPropertiesByKey("ping_probe_host", "8.8.8.8"));
        } else {
            mSdkHostSet.add("www.baidu.com");
        }

        // The SDK API host is added second; because this is a set, a value equal to the probe host
        // is stored only once.
        appendSdkHost();
    }

    private void appendSdkHost() {
        String sdkHost = AllinHostConstant.getINS().getHost();
        if (!TextUtils.isEmpty(sdkHost) && sdkHost.startsWith("http")) {
            try {
                Uri uri = Uri.parse(sdkHost);
                String uriHost = uri.getHost();
                // A host without a dot, such as "localhost", or a null host from a URL with no
                // authority, is logged as an error and not added.
                if (!TextUtils.isEmpty(uriHost) && uriHost.contains(".")) {
                    mSdkHostSet.add(uriHost);
                    Flog.d(TAG, "sdk host: " + uriHost);
                } else {
                    Flog.e(TAG, "failed to parse sdk host: " + uriHost);
                }
            } catch (Exception e) {
                Flog.e(TAG, "failed to parse sdk host");
            }
        }
    }

    private void initPlugin() {
        PerformanceConfig config = new PerformanceConfig();
        // Element 0 of getPackageVersion() is used as the version name; these values are fixed
        // once here, while values that change at runtime are pulled through the listener below.
        config.setAppId(AllinDataManager.getInstance().getAppId())
                        .setHost(AllinHostConstant.getINS().getHost())
                        .setChannel(AllinDataManager.getInstance().getChannel())
                        .setSdkVersion(AllinSDKInternal.getInstance().getPluginVersion())
                        .setVersionName(AllinSystemUtils.getPackageVersion()[0]);
        config.setDynamicParamsListener(new PerformanceConfig.DynamicParamsListener() {
            @Override
            public Object getParam(String key) {
                // Guards the switch, which would throw on a null string; null, empty and unknown
                // keys all yield null.
                if (TextUtils.isEmpty(key)) {
                    return null;
                }

                switch (key) {

                    // Returns the value last read by setupPingConfig, boxed as a Long; it is 0
                    // before any options event or when the key is missing.
                    case "getPingIntervalMillis": {
                        return pingIntervalMillis;
                    }

                    case "getSdkUserId": {
                        return AllinDataManager.getInstance().getUserData().getSdkUserId();
                    }

                    case "getSdkHostSet": {
                        return mSdkHostSet;
                    }

                    case "getDeviceId": {
                        return AllinSystemUtils.getDeviceID();
                    }

                    case "getGlobalId": {
                        return AllinSystemUtils.getOaid();
                    }

                    case "getLocalDNS": {
                        return DeviceUtil.getDns(AllinBaseManager.getInstance().getContext());
                    }

                    case "isPrivacyAgree": {
                        return AllinDataManager.getInstance().isPrivacyAgree();
                    }

                    case "getNetworkType": {
                        return NetworkUtil.getNetWorkType(AllinBaseManager.getInstance().getContext());
                    }

                    default: {
                        return null;
                    }
                }
            }
        });

        // The game activity current at init time is passed; nothing here passes a later activity
        // to the plugin.
        Activity mainActivity = ActivityStackManager.getInstance().getGameActivity();
        PerformanceManager.get().init(mainActivity, config);
    }

    private void registerEvents() {
        KwaiEventBus.register(event -> {
            // Events without a tag are dropped here, so the switch never receives a null string.
            if (event == null || TextUtils.isEmpty(event.tag())) {
                Flog.d(getTag(), "received invalid kwaiEvent");
                return;
            }
            switch (event.tag()) {
                // Posted by the platform login callback after the new user data has been stored.
                case "platform_login": {
                    PerformanceManager.get().onLoginSuccess();
                    break;
                }

                // Config sync runs before ping setup; setupPingConfig then rereads the same
                // options JSON for the two ping fields and may start the deferred ping.
                case "global_options_received": {
                    Flog.d(TAG, "receive options event");
                    syncConfig();
                    setupPingConfig();
                    break;
                }

                // Arms the retry flag and tries to ping now. Trace: a role update arrives first
                // while enableNetworkPing is still false, so no ping; options later arrive with
                // enable_network_ping true, setupPingConfig sees the flag and pings. If options
                // came first, this call pings directly.
                case "platform_role_update": {
                    Flog.d(TAG, "update role data, enableNetworkPing: " + enableNetworkPing +
                                        ", invokeStop: " + invokeStop.get());
                    retryIfOptionsEventDelay = true;
                    pingIfAllowed();
                    break;
                }

                default:
                    break;
            }

        });
    }

    private void syncConfig() {
        String allinOptionJson = AllinDataManager.getInstance().getAllinOptionJSON();
        PerformanceManager.get().onConfigSync(allinOptionJson);
    }

    private void setupPingConfig() {
        try {
            String allinOptionJson = AllinDataManager.getInstance().getAllinOptionJSON();
            // A JSONException, for example when the options string is not JSON, leaves both ping
            // fields at their previous values, and the retry below still runs with them.
            JSONObject js = new JSONObject(allinOptionJson);
            // optBoolean and optLong give false and 0 for missing keys, so
            // {"enable_network_ping":true} yields ping enabled with interval 0.
            enableNetworkPing = js.optBoolean("enable_network_ping");
            pingIntervalMillis = js.optLong("network_ping_interval");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Checked on every options event, so each options event after a role update can start the
        // ping again.
        if (retryIfOptionsEventDelay) {
            pingIfAllowed();
        }
    }

    private void pingIfAllowed() {
        Flog.d(TAG, "pingIfAllowed, invokeStop: " + invokeStop.get() + ", enableNetworkPing: " + enableNetworkPing);
        // A caller stop blocks automatic pings even when the options enable them; null is passed,
        // so the plugin gets no caller parameters.
        if (!invokeStop.get() && enableNetworkPing) {
            PerformanceManager.get().startPing(null);
        }
    }

    public void reportNetworkDelay(Map<String, Object> params) {
        PerformanceManager.get().reportGameNetworkWithDelayTime(params);
    }

    public void reportSceneAction(Map<String, Object> params) {
        if (params == null) {
            Flog.e(getTag(), "failed to report scene, params = null");
            return;
        }
        String sceneName = "", action = "";
        // Values of any other type count as missing, so {"sceneName":"lobby","action":1} leaves
        // action empty and the report is rejected.
        if (params.get("sceneName") instanceof String) {
            sceneName = (String) params.get("sceneName");
        }
        if (params.get("action") instanceof String) {
            action = (String) params.get("action");
        }
        if (TextUtils.isEmpty(sceneName) || TextUtils.isEmpty(action)) {
            Flog.e(getTag(), "failed to report scene, invalid param, sceneName = " + sceneName + ", action = " + action);
            return;
        }

        PerformanceManager.get().reportScene(sceneName, action);
    }

    public void reportTargetFPS(Map<String, Object> params) {
        String fps = "";
        try {
            if (params.containsKey("fps") && !JSONObject.NULL.equals(params.get("fps"))) {
                // Any value type is converted with String.valueOf, so 60 becomes "60". A null value
                // (JSON null included) is skipped. If params is null, the catch logs it, fps stays
                // empty and nothing is reported.
                fps = String.valueOf(params.get("fps"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(getTag(), "failed to parse params for reportGameTargetFPS, params = " + new Gson().toJson(params));
        }

        // A missing key, a null value and a failed read all leave fps empty, which ends the call
        // here.
        if (TextUtils.isEmpty(fps)) {
            Flog.e(getTag(), "reportGameTargetFPS, fps is empty, stop report");
            return;
        }

        PerformanceManager.get().reportGameTargetFPS(fps);
    }

    public void reportPictureQuality(Map<String, Object> params) {
        String pictureQuality = "";
        try {
            if (params != null && params.containsKey("pictureQuality")) {
                // A non-String value throws ClassCastException, which is caught and logged,
                // leaving the empty default; a null value or null params also ends with nothing
                // reported.
                pictureQuality = (String) params.get("pictureQuality");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(getTag(), "failed to parse params for reportGamePictureQuality, params = " + new Gson().toJson(params));
        }

        if (TextUtils.isEmpty(pictureQuality)) {
            Flog.e(getTag(), "reportGamePictureQuality, pictureQuality is empty, stop report");
            return;
        }

        PerformanceManager.get().reportGamePictureQuality(pictureQuality);
    }

    public void reportExpandInfo(Map<String, Object> params) {
        PerformanceManager.get().reportGameExpandInfo(params);
    }

    /**
     * Clearing invokeStop first lets later role and options events start automatic pings again,
     * then the caller's parameters go to the plugin.
     */
    public void startPing(Map<String, Object> params) {
        invokeStop.set(false);
        PerformanceManager.get().startPing(params);
    }

    public void stopPing(Map<String, Object> params) {
        // The flag is set before stopping, so an event handled afterwards cannot restart the ping
        // through pingIfAllowed.
        invokeStop.set(true);
        PerformanceManager.get().stopPing(params);
    }

    public void setPingConfig(Map<String, Object> params) {
        PerformanceManager.get().setPingConfig(params);
    }

    private static class InstanceImpl {
        private static final MonitorPerformance mInstance = new MonitorPerformance();
    }
}
