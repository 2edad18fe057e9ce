/*
 * Loads tracking plugins named in a JSON config, fans analytics events out to them and forwards
 * Activity lifecycle callbacks to each one. attachBaseContext builds the type-to-plugin registry,
 * and init later starts every plugin and marks the wrapper ready. Events sent through track,
 * trackByType, trackBySDKId or the Reporter callbacks before init are cached, then replayed once
 * init has set the ready flag. Before delivery each event is enriched with shared SDK, device and
 * game fields plus any extra report params. traceRoute runs a network trace and reports its result
 * as its own event.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.TrackingType;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.plugin.network.diagnosis.NetworkDiagnosisManager;
import com.teltatra.sdk.allin.plugin.network.diagnosis.task.TaskCallBack;
import com.teltatra.sdk.allin.uniqueid.OnLoadUniqueIdCallback;
import com.teltatra.sdk.allin.uniqueid.UniqueId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackingWrapperInternal extends WrapperLifecycleTemplate implements Reporter.IReporter {

    /**
     * Holder class: the JVM creates the singleton on the first getInstance call, and class
     * initialisation makes that creation thread-safe without explicit locking.
     */
    private static class InstanceImpl {
        private static final TrackingWrapperInternal mInstance = new TrackingWrapperInternal();
    }

    public static TrackingWrapperInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static final String TAG = "TrackingWrapperInternal";

    /**
     * Set once by init, under the instance lock. The tracking methods read it twice
     * (double-checked) to choose between caching an event and delivering it.
     */
    private volatile boolean mInitilized;
    /**
     * Plugins grouped by tracking type. It is a plain HashMap filled only in attachBaseContext;
     * every other method only reads it.
     */
    private final Map<TrackingType, CopyOnWriteArrayList<TrackingTemplate>> mTrackingPluginMap = new HashMap<>();
    /**
     * Flattened list of all plugins, used for default-type events. It is built lazily by
     * getTrackingPluginList the first time it is found empty, and then reused.
     */
    private List<WrapperLifecycleTemplate> mAllTrackingPlugins = new CopyOnWriteArrayList<>();
    /**
     * Pre-init cache keyed by tracking type, then by event name, holding one extras map per cached
     * call.
     */
    private final Map<TrackingType, Map<String, List<Map<String, Object>>>> mCachedDataByType = new ConcurrentHashMap<>();
    /**
     * Pre-init cache for trackBySDKId calls, keyed by sdk id, then by event name.
     */
    private final Map<String, Map<String, List<Map<String, Object>>>> mCachedDataBySDKId = new ConcurrentHashMap<>();

    /**
     * Caller-supplied fields merged into every event by supplyCommonParams, but only under keys
     * the event does not already hold.
     */
    private Map<String, Object> mExtraReportParams = new ConcurrentHashMap<>();

    /**
     * Registers this instance as the Reporter sink before parsing, so report calls are routed here
     * even when the config turns out to be invalid. Each "sdk_list" entry is loaded reflectively
     * as a TrackingTemplate and registered under its "tracking_type".
     */
    void attachBaseContext(Application application, Context context, String initContent) {
        Reporter.setReporter(this);
        JSONObject contentJson = KwaiJSON.parseObject(initContent);
        if (contentJson == null) {
            Flog.e(TAG, "advert module init failed, please check config file");
            return;
        }
        JSONArray sdkArray = contentJson.optJSONArray("sdk_list");
        if (sdkArray != null && sdkArray.length() > 0) {
            for (int i = 0; i < sdkArray.length(); i++) {
                JSONObject pluginObject = sdkArray.optJSONObject(i);
                if (pluginObject != null) {
                    String pluginName = pluginObject.optString("plugin_class_name");
                    TrackingTemplate plugin = null;
                    // The class is instantiated only when checkClass accepts it against
                    // TrackingTemplate. Otherwise plugin stays null and the entry is logged as a
                    // failure instead of aborting the whole list.
                    if (ClassUtils.checkClass(pluginName, TrackingTemplate.class)) {
                        plugin = ClassUtils.getInstance(pluginName, TrackingTemplate.class);
                    }
                    if (plugin != null) {
                        // The plugin receives only its own JSON entry, not the whole config. The
                        // sdk id is set after attachBaseContext, so a plugin cannot rely on it
                        // during that call.
                        plugin.attachBaseContext(application, context, pluginObject.toString());
                        // An entry without "tracking_type" is registered under the default type.
                        int type = pluginObject.optInt("tracking_type", TrackingType.TRACKING_TYPE_DEFAULT.type);
                        String sdkId = pluginObject.optString("sdk_id");
                        plugin.setSdkId(sdkId);
                        addTemplate(type, plugin);
                        Flog.d(TAG, "load plugin success for " + pluginName + ", type = " + type);
                    } else {
                        Flog.e(TAG, "load plugin fail for " + pluginName);
                    }
                } else {
                    Flog.e(TAG, "load plugin fail, plugin config is invalid ");
                }
            }
        } else {
            Flog.e(TAG, "advert module init failed, please check config file");
        }
    }

    /**
     * Appends the plugin to the list for its resolved TrackingType, creating that list on first
     * use. Several plugins can share a type, and they are kept in registration order.
     */
    private void addTemplate(int type, TrackingTemplate plugin) {
        TrackingType trackingType = TrackingType.get(type);
        CopyOnWriteArrayList<TrackingTemplate> list = mTrackingPluginMap.get(trackingType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }
        list.add(plugin);
        mTrackingPluginMap.put(trackingType, list);
    }

    /**
     * Passes the application-level onCreate to every registered plugin, across all types.
     */
    void appOnCreate(Context context) {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onAppCreate(context);
            }
        }
    }

    /**
     * 打点接口
     *
     * @param param params 约定的打点数据，类型为 Map<String, Object>，必填项如下：
     *              event_name : 事件名；
     *              tracking_type : 该事件通知回调的模块，模块类型通过 TrackingType 进行约束，此为可选参数，
     *                           未传入或无法解析时认为是默认类型，发送回调给接入的所有模块；
     *              extra : 打点携带的其它参数，key/value 形式传递；
     */
    public void track(final Map<String, Object> param) {
        // A missing event name rejects the whole call, because every downstream delivery and cache
        // key needs it.
        if (param == null || param.get("event_name") == null) {
            Flog.e(TAG, "event: params is null, finish");
            return;
        }

        Flog.e(TAG, "track, params = " + new Gson().toJson(param));

        String eventName = String.valueOf(param.get("event_name"));
        String trackingTypeStr;
        // The type may arrive as any object, so it is turned into a string and parsed. For
        // example, 3 or "3" becomes type 3, while "abc" throws NumberFormatException, which is
        // caught and leaves the default type.
        if (param.containsKey("tracking_type")) {
            trackingTypeStr = String.valueOf(param.get("tracking_type"));
        } else {
            trackingTypeStr = String.valueOf(TrackingType.TRACKING_TYPE_DEFAULT.type);
        }

        int trackingType = TrackingType.TRACKING_TYPE_DEFAULT.type;
        try {
            trackingType = Integer.parseInt(trackingTypeStr);
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, "failed to parse trackingType, type = " + trackingTypeStr);
        }

        Map<String, Object> extra = null;
        // A non-Map "extra" (for example a String) throws ClassCastException here, which is
        // caught. Extra then stays null and an empty map is used instead.
        if (param.containsKey("extra")) {
            try {
                extra = (Map<String, Object>) param.get("extra");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> tempExtra = extra == null ? new HashMap<>() : extra;
        this.trackByType(TrackingType.get(trackingType), eventName, tempExtra);
    }

    /**
     * 打点接口
     *
     * @param trackingType 该事件通知回调的模块，传入 TRACKING_TYPE_DEFAULT 时发送回调给接入的所有模块；
     * @param eventName 事件名；
     * @param extra 打点携带的其它参数，key/value 形式传递；
     */
    public void trackByType(TrackingType trackingType, String eventName, Map<String, Object> extra) {
        // Returns without caching when no plugin was loaded, so such events are dropped rather
        // than replayed later.
        if (mTrackingPluginMap.isEmpty()) {
            Flog.e(TAG, "tracking impl unload, finish");
            return;
        }

        // The second check under the lock pairs with init setting the flag under the same lock. An
        // event is either cached before the flag flips, and so is seen by reportCacheData, or
        // delivered directly afterwards, and never lost in between.
        if (!mInitilized) {
            synchronized (this) {
                if (!mInitilized) {
                    saveDataByType(trackingType, eventName, extra);
                    Flog.d(TAG, "not yet initilized, cache eventName: " + eventName);
                    return;
                }
            }
        }

        // Common fields are written into the caller's own map when one is given. Each plugin then
        // gets a separate copy, so one plugin changing its map does not affect the others.
        Map<String, Object> params = (extra != null) ? extra : new HashMap<>();
        supplyCommonParams(params);

        // For the default type this is every plugin. For any other type it is a copy of that
        // type's list, or an empty list when none is registered.
        List<WrapperLifecycleTemplate> plugins = getTrackingPluginList(trackingType);
        for (WrapperLifecycleTemplate plugin : plugins) {
            try {
                if (!(plugin instanceof TrackingTemplate)) {
                    continue;
                }

                ((TrackingTemplate) plugin).track(eventName, new HashMap<>(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 打点给指定的 SDK
     *
     * @param sdkId 指定接收回调的 sdk id
     * @param eventName 事件名；
     * @param extra 打点携带的其它参数，key/value 形式传递；
     */
    public void trackBySDKId(String sdkId, String eventName, Map<String, Object> extra) {
        // Same early-out as trackByType: with no plugins loaded the event is dropped instead of
        // cached.
        if (mTrackingPluginMap.isEmpty()) {
            Flog.e(TAG, "tracking impl unload, finish");
            return;
        }

        // Rejected before caching, because an empty id could never match a plugin when the cache
        // is replayed.
        if (TextUtils.isEmpty(sdkId)) {
            Flog.e(TAG, "sdkId cannot be empty, stop track for eventName: " + eventName);
            return;
        }

        if (!mInitilized) {
            synchronized (this) {
                if (!mInitilized) {
                    saveDataBySDKId(sdkId, eventName, extra);
                    Flog.d(TAG, "not yet initilized, cache eventName: " + eventName);
                    return;
                }
            }
        }

        // Unlike trackByType, the single target plugin gets this map itself, including the common
        // fields added below, not a copy.
        Map<String, Object> params = (extra != null) ? extra : new HashMap<>();

        // The lookup happens only after init, so cached events for an unknown sdk id are dropped
        // at replay time with this log message.
        TrackingTemplate plugin = getTrackingPluginBySDKId(sdkId);
        if (plugin == null) {
            Flog.e(TAG, "no found plugin for sdkId: " + sdkId);
            return;
        }

        supplyCommonParams(params);
        plugin.track(eventName, params);
    }

    public void setExtraReportParams(Map<String, Object> params) {
        Flog.d(TAG, "setExtraReportParam");
        // Replaces the previous extras instead of merging with them. The copy means later changes
        // to the caller's map have no effect, and ConcurrentHashMap rejects null keys or values.
        mExtraReportParams = new ConcurrentHashMap<>(params);
    }

    /**
     * Adds SDK, environment, device, game and channel fields to the event map in place. Each field
     * is added only when its source value is non-empty, and the built-in puts overwrite a caller
     * value under the same key.
     */
    private void supplyCommonParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("allin_sdk_version", AllinSDKInternal.getInstance().getPluginVersion());

        String env = AllinHostConstant.getINS().getCurrentEnv();
        // The environment name "online" is reported as "release"; any other non-empty name passes
        // through unchanged.
        if ("online".equals(env)) {
            env = "release";
        }
        if (!TextUtils.isEmpty(env)) {
            params.put("allin_sdk_env", env);
        }

        String headerSign = AllinSystemUtils.getApkSign(AllinBaseManager.getInstance().getContext());
        if (!TextUtils.isEmpty(headerSign)) {
            params.put("allin_header_sign", headerSign);
        }

        String channelSdkVersion = AllinDataManager.getInstance().getPlatformVersion();
        if (!TextUtils.isEmpty(channelSdkVersion)) {
            params.put("channel_sdk_version", channelSdkVersion);
        }

        // "distribution-channels" and "package_channel" are both read from getPublishAppMarket, so
        // they always carry the same value.
        String distributionChannels = AllinDataManager.getInstance().getPublishAppMarket();
        if (!TextUtils.isEmpty(distributionChannels)) {
            params.put("distribution-channels", distributionChannels);
        }

        String gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        if (!TextUtils.isEmpty(gameId)) {
            params.put("game_id", gameId);
        }

        String gameServerId = AllinDataManager.getInstance().getGameData().serverId;
        if (!TextUtils.isEmpty(gameServerId)) {
            params.put("game_server_id", gameServerId);
        }

        String roleId = AllinDataManager.getInstance().getGameData().roleId;
        if (!TextUtils.isEmpty(roleId)) {
            params.put("role_id", roleId);
        }

        String roleLevel = AllinDataManager.getInstance().getGameData().roleLevel;
        if (!TextUtils.isEmpty(roleLevel)) {
            params.put("level", roleLevel);
        }

        String gameExtension = AllinDataManager.getInstance().getGameData().extension;
        if (!TextUtils.isEmpty(gameExtension)) {
            params.put("game_extension", gameExtension);
        }

        String kwaiDeviceId = AllinDataManager.getInstance().getKwaiAndroidId();
        if (!TextUtils.isEmpty(kwaiDeviceId)) {
            params.put("kwai_device_id", kwaiDeviceId);
        }

        String randomId = AllinSystemUtils.getRandomId();
        if (!TextUtils.isEmpty(randomId)) {
            params.put("random_id", randomId);
        }

        String systemDeviceId = AllinSystemUtils.getIMEI();
        if (!TextUtils.isEmpty(systemDeviceId)) {
            params.put("system_deviceid", systemDeviceId);
        }

        String oaid = AllinSystemUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }

        String acceptLanguage = AllinSystemUtils.getAcceptLanguage(false);
        if (!TextUtils.isEmpty(acceptLanguage)) {
            params.put("location", acceptLanguage);
        }

        String testId = AllinDataManager.getInstance().getTestId();
        if (!TextUtils.isEmpty(testId)) {
            params.put("test_id", testId);
        }

        String channel = AllinDataManager.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        String packageChannel = AllinDataManager.getInstance().getPublishAppMarket();
        if (!TextUtils.isEmpty(packageChannel)) {
            params.put("package_channel", packageChannel);
        }

        // Extra report params come last and never overwrite a key already present. For example,
        // with extras {level: 9} and game data roleLevel "7", "level" stays "7" and the log notes
        // the ignored key.
        if (mExtraReportParams == null || mExtraReportParams.isEmpty()) {
            return;
        }

        Flog.d(TAG, "parse extra report params");
        for (Map.Entry<String, Object> entry : mExtraReportParams.entrySet()) {
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            } else {
                Flog.d(TAG, "ignored repeated entry for key: " + entry.getKey());
            }
        }
    }

    /**
     * Scans every type group and returns the first plugin whose sdk id equals the argument, or
     * null if none does. When ids repeat, the winner depends on HashMap iteration order.
     */
    private TrackingTemplate getTrackingPluginBySDKId(String sdkId) {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                if (template != null && template.getSdkId().equals(sdkId)) {
                    return template;
                }
            }
        }

        return null;
    }

    /**
     * The default type means every plugin. The flattened list is built once, under the lock, from
     * all groups and then returned as the shared instance.
     */
    private List<WrapperLifecycleTemplate> getTrackingPluginList(TrackingType trackingType) {
        if (trackingType == TrackingType.TRACKING_TYPE_DEFAULT) {
            if (mAllTrackingPlugins == null) {
                mAllTrackingPlugins = new CopyOnWriteArrayList<>();
            }
            synchronized (this) {
                // Filled only when empty, so plugins registered after the first default-type event
                // would not appear in this list.
                if (mAllTrackingPlugins.isEmpty()) {
                    for (Map.Entry<TrackingType, CopyOnWriteArrayList<TrackingTemplate>> entry : mTrackingPluginMap.entrySet()) {
                        mAllTrackingPlugins.addAll(entry.getValue());
                    }
                }
            }
            return mAllTrackingPlugins;
        } else {
            List<WrapperLifecycleTemplate> list = null;
            if (trackingType != null) {
                List<TrackingTemplate> tmp = mTrackingPluginMap.get(trackingType);
                // Returns a snapshot copy for a specific type, and an empty list for a null or
                // unregistered type, so callers never need a null check.
                list = tmp != null ? new ArrayList<>(tmp) : null;
            }

            return list == null ? new CopyOnWriteArrayList<>() : list;
        }
    }

    /**
     * Returns the shared flattened list, which stays empty until the first default-type event has
     * been routed.
     */
    public List<WrapperLifecycleTemplate> getImplList() {
        return mAllTrackingPlugins;
    }

    /**
     * Passes the named function and its params to every plugin through
     * ClassUtils.invokeWithoutCallback, under the "tracking" label. It is skipped entirely when no
     * plugin is loaded.
     */
    void callFunction(String func, Map<String, Object> commonParams) {
        if (mTrackingPluginMap.isEmpty()) {
            Flog.e(TAG, "advert impl unload,finish");
            return;
        }
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                ClassUtils.invokeWithoutCallback(template, "tracking", func, commonParams);
            }
        }
    }

    /**
     * One-time start-up. Plugins are initialised first, then OAID loading is started, then the
     * ready flag is set. The flag must be set before reportCacheData, otherwise the replayed
     * trackByType calls would simply cache the events again.
     */
    void init(Map<String, String> commonParams, OnWrapperListener listener) {
        if (mInitilized) {
            Flog.d(TAG, "already init tracking plugins, cannot init again");
            return;
        }

        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.init();
            }
        }

        loadOaid();
        synchronized (this) {
            mInitilized = true;
        }

        reportCacheData();
    }

    /**
     * Probes at runtime whether the UniqueId class is on the classpath. A failed lookup throws and
     * is caught, which reports the plugin as absent.
     */
    private boolean hasUniqueIdPlugin() {
        boolean hasUniqueIdPlugin = true;
        try {
            Class.forName("com.teltatra.sdk.allin.uniqueid.UniqueId");
        } catch (Exception e) {
            hasUniqueIdPlugin = false;
        }
        return hasUniqueIdPlugin;
    }

    /**
     * Loads the OAID asynchronously when the UniqueId plugin is present. A start event is posted
     * first, and the callback later posts success or failure. Only a non-empty id is stored in
     * SharedDataManager.
     */
    private void loadOaid() {
        if (!hasUniqueIdPlugin()) {
            Flog.d(TAG, " no need to load oaid");
            return;
        }

        Flog.d(TAG, "start uploadOAID");
        KwaiEventBus.buildEvent().setTag("uploadOAIDStart").post();
        UniqueId.loadOAID(AllinBaseManager.getInstance().getContext(), new OnLoadUniqueIdCallback() {
            @Override
            public void onLoad(String oaId) {
                Flog.d(TAG, "load oaid = " + oaId);
                if (!TextUtils.isEmpty(oaId)) {
                    SharedDataManager.getInstance().setOaId(oaId);
                    KwaiEventBus.buildEvent().setTag("uploadOAIDSuccess").post();
                } else {
                    KwaiEventBus.buildEvent().setTag("uploadOAIDFailed").post();
                }
            }
        });
    }

    /**
     * Replays the pre-init caches through the normal tracking paths, which now deliver because the
     * flag is set. Replay order follows map iteration by type or sdk id and then by event name,
     * not the original call order.
     */
    private void reportCacheData() {
        if (mCachedDataByType.isEmpty() && mCachedDataBySDKId.isEmpty()) {
            Flog.d(TAG, "mCacheData is empty");
            return;
        }

        for (Map.Entry<TrackingType, Map<String, List<Map<String, Object>>>> entry : mCachedDataByType.entrySet()) {
            if (entry == null) {
                continue;
            }

            TrackingType trackingType = entry.getKey();
            for (Map.Entry<String, List<Map<String, Object>>> eventEntry : entry.getValue().entrySet()) {
                String eventName = eventEntry.getKey();
                List<Map<String, Object>> list = eventEntry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (Map<String, Object> params : list) {
                        trackByType(trackingType, eventName, params);
                    }
                }
            }
        }
        // Each cache is cleared after its replay loop, so a later init attempt, which init itself
        // refuses, would find nothing to resend.
        mCachedDataByType.clear();

        for (Map.Entry<String, Map<String, List<Map<String, Object>>>> entry : mCachedDataBySDKId.entrySet()) {
            if (entry == null) {
                continue;
            }

            String sdkId = entry.getKey();
            for (Map.Entry<String, List<Map<String, Object>>> eventEntry : entry.getValue().entrySet()) {
                String eventName = eventEntry.getKey();
                List<Map<String, Object>> list = eventEntry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (Map<String, Object> params : list) {
                        trackBySDKId(sdkId, eventName, params);
                    }
                }
            }
        }
        mCachedDataBySDKId.clear();
    }

    /**
     * Caches one call under type, then event name. Because list.contains compares maps by value,
     * two pre-init calls with the same type, name and equal extras are kept only once; for
     * example, two "login" events with {a: 1} become one entry.
     */
    private void saveDataByType(TrackingType trackingType, String eventName, Map<String, Object> commonParams) {
        Map<String, List<Map<String, Object>>> map = mCachedDataByType.get(trackingType);
        if (map == null) {
            map = new HashMap<>();
        }

        List<Map<String, Object>> list = null;
        if (map.containsKey(eventName)) {
            list = map.get(eventName);
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // A null extras map is cached as null, and trackByType later replaces it with an empty map
        // during replay.
        if (!list.contains(commonParams)) {
            list.add(commonParams);
        }

        map.put(eventName, list);
        mCachedDataByType.put(trackingType, map);
    }

    /**
     * Same structure and value-based de-duplication as saveDataByType, keyed by sdk id instead of
     * tracking type.
     */
    private void saveDataBySDKId(String sdkId, String eventName, Map<String, Object> commonParams) {
        Map<String, List<Map<String, Object>>> map = mCachedDataBySDKId.get(sdkId);
        if (map == null) {
            map = new HashMap<>();
        }

        List<Map<String, Object>> list = null;
        if (map.containsKey(eventName)) {
            list = map.get(eventName);
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        if (!list.contains(commonParams)) {
            list.add(commonParams);
        }

        map.put(eventName, list);
        mCachedDataBySDKId.put(sdkId, map);
    }

    /*------------------- 以下是 Activity 生命周期回调 -------------------*/

    @Override
    public void onStart() {
        // Each lifecycle callback below is forwarded to every registered plugin of every type, in
        // group iteration order. None of them catches exceptions, so one failing plugin stops
        // delivery to the plugins after it.
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onStop();
            }
        }
    }

    @Override
    public void onRestart() {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onRestart();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onDestroy() {
        for (List<TrackingTemplate> list : mTrackingPluginMap.values()) {
            for (TrackingTemplate template : list) {
                template.onDestroy();
            }
        }
    }

    // Reporter 回调，按模块类型转发打点
    @Override
    public void report(int trackingType, String eventName, Map<String, Object> params) {
        // Resolves the integer type and goes through trackByType, so events from Reporter are
        // cached before init and enriched afterwards like any direct call.
        this.trackByType(TrackingType.get(trackingType), eventName, params);
    }

    // Reporter 回调，转发打点给指定的 SDK
    @Override
    public void report(String sdkId, String eventName, Map<String, Object> params) {
        // Delegates to trackBySDKId, inheriting its empty-id rejection and its pre-init caching.
        this.trackBySDKId(sdkId, eventName, params);
    }

    /**
     * Runs a trace to params["host"] and always ends in one onTraceRoute report. A missing host
     * reports code 50000 at once, a finished trace reports 1 with the log, and a failure reports
     * 50001 with the exception message.
     */
    public void traceRoute(Map<String, Object> params) {
        if (params == null || !params.containsKey("host")) {
            onTraceRoute(50000, "", "", "");
            return;
        }

        final String host = String.valueOf(params.get("host"));
        boolean useJNITrace = false;
        try {
            // useJNITrace is honoured only when it is a real Boolean; a string such as "true"
            // leaves it false.
            if (params.containsKey("useJNITrace") && params.get("useJNITrace") instanceof Boolean) {
                useJNITrace = (boolean) params.get("useJNITrace");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkDiagnosisManager.getInstance().traceRoute(
                AllinBaseManager.getInstance().getContext(),
                host,
                useJNITrace,
                new TaskCallBack() {
                    @Override
                    public void onFinish(String log) {
                        // The callback captures the final host, so the report names the host even
                        // though it runs after traceRoute has returned.
                        onTraceRoute(1, "", host, log);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        e.printStackTrace();
                        onTraceRoute(50001, e.getMessage(), host, "");
                    }
                });
    }

    /**
     * Packs the code, message, host and trace log into a map and sends it as the
     * "allin_sdk_diagnosis_trace_route" event through AllinReport.
     */
    private void onTraceRoute(int ret, String errMsg, String host, String traceLog) {
        Flog.d(TAG, "code: " + ret
                + ", msg: " + errMsg
                + ", host: " + host
                + ", log: \n" + traceLog);

        Map<String, Object> params = new HashMap<>();
        params.put("result", ret);
        params.put("msg", errMsg);
        params.put("host", host);
        params.put("route", traceLog);
        AllinReport.report("allin_sdk_diagnosis_trace_route", params);
    }
}
