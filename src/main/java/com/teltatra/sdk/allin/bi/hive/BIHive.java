/*
 * Sends analytics events to a Hive tracker through one lazily created instance. When the app is
 * created it builds a single randomId record by hand and posts it over KwaiHttp, without going
 * through HiveTracker. init sets up HiveTracker with the game activity and a config of device, app
 * and channel data, plus a listener that reads changing values at call time, and then subscribes
 * to the event bus. Custom events reach HiveTracker through doTrack, and purchase results on the
 * bus become one tracked purchase event.
 */
package com.teltatra.sdk.allin.bi.hive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.report.SessionManager;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;
import com.teltatra.sdk.allin.plugin.hive.HiveTracker;
import com.teltatra.sdk.allin.plugin.hive.bean.CommonPackageBean;
import com.teltatra.sdk.allin.plugin.hive.bean.EventPackageBean;
import com.teltatra.sdk.allin.plugin.hive.bean.ResponseBean;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;
import com.teltatra.sdk.allin.plugin.hive.network.HiveUploadRequestV2;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AllinSDK 数据分析Hive上报功能类，单例模式<br>
 */
public class BIHive extends TrackingTemplate {

    // 批量日志上报时的上报间隔
    public static final int LOG_REPORT_INTERVAL = 30;
    // 批量日志上报时的条数
    public static final int LOG_REPORT_COUNT = 30;
    // 缓存区的上限
    public static final int LOG_MAX_CACHE_COUNT = 30;

    // 单例模式
    public static BIHive getInstance() {
        // Returns the one instance held by the nested holder class, which is created the first
        // time this is called.
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        // Only logs the config; app and base are not kept, so the later steps read their data from
        // the manager singletons instead.
        Flog.d(getTag(), "attachBaseContext: config:" + config);
    }

    @Override
    public void onAppCreate(Context context) {
        // Runs the template's own handling first, then sends the randomId record, whose upload
        // goes over KwaiHttp directly and does not need HiveTracker to have been set up by init.
        super.onAppCreate(context);
        // 上报 randomId
        reportRandomId();
    }

    /**
     * allin 一些必要的参数上传
     */
    private void reportRandomId() {
        // Builds one tracker record by hand and uploads it as a one-element JSON array to the Hive
        // host, with appId passed alongside; the outcome is only logged, and nothing retries.
        final String appId = AllinDataManager.getInstance().getAppId();
        final String host = AllinHostConstant.getINS().getHostHive();
        // With no Hive host there is no endpoint to post to, so the record is dropped before
        // anything is built.
        if (TextUtils.isEmpty(host)) {
            Flog.e(getTag(), "host cannot be empty, stop upload hive data");
            return;
        }
        // The element params name the plugin itself, for example allin_plugin_name bi-hive and
        // allin_plugin_version 3.3.5 from the two getters below.
        Map<String, Object> params = new HashMap<>();
        params.put("allin_plugin_name", getTrackingName());
        params.put("allin_plugin_version", getTrackingVersion());
        TrackerBean trackerBean = new TrackerBean();
        CommonPackageBean commonPackageBean = new CommonPackageBean();
        commonPackageBean.setAppId(appId);
        commonPackageBean.setRandomId(AllinSystemUtils.getRandomId());
        commonPackageBean.setChannel(AllinDataManager.getInstance().getChannel());
        commonPackageBean.setPackageChannel(AllinDataManager.getInstance().getPublishAppMarket());
        commonPackageBean.setAllinSdkVersion(AllinSDKInternal.getInstance().getPluginVersion());

        EventPackageBean eventPackageBean = new EventPackageBean();
        eventPackageBean.setAction("allin_sdk_randomid");
        eventPackageBean.setClientTimestamp(System.currentTimeMillis());
        eventPackageBean.setElementParams(params);

        trackerBean.setCommonPackage(commonPackageBean);
        // The increment id is fixed at 0 for this standalone record, and the time zone is sent as
        // its display name in the default locale, not as a zone id.
        trackerBean.setClientIncrementId(0L);
        trackerBean.setEventPackage(eventPackageBean);
        trackerBean.setTimeZone(TimeZone.getDefault().getDisplayName());

        JSONArray uploadArray = new JSONArray();
        try {
            // toJSON's output is turned into a string and parsed again into a new JSONObject; if
            // that throws, only an error is logged and the upload below still runs with an empty
            // array.
            JSONObject json = new JSONObject(trackerBean.toJSON().toString());
            uploadArray.put(json);
        } catch (JSONException e) {
            Flog.e(getTag(), "json data exception, stop upload hive data");
        }
        Flog.d(getTag(), "uploadArray: config:" + uploadArray);
        // The subscriber's two callbacks only log the response status or the failure message, so
        // callers never learn whether the upload succeeded.
        KwaiHttp.ins()
            .create(HiveUploadRequestV2.class)
            .uploadTrackerData(host, appId, uploadArray)
            .subscribe(
                new KwaiHttp.KwaiHttpSubscriber<ResponseBean>() {
                    @Override
                    public void onResponse(ResponseBean result) {
                        Flog.d(getTag(), String.format("日志上传结果 result：%s", result.getStatus()));
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(getTag(), String.format("日志上传结果 onFailure：%s", exception.getMessage()));
                    }
                });
    }

    /**
     * 模块初始化，该方法调用{@link HiveTracker}来初始化<br>
     */
    @Override
    public void init() {
        // Builds a fresh config on each call, so values read once, such as network type or
        // operator, are the ones current when init runs; the bus subscription is made only after
        // HiveTracker.init returns.
        super.init();
        Flog.d(getTag(), "init");
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        //初始化的第一步
        HiveConfig hiveConfig = generateHiveConfig();
        HiveTracker.getInstance().init(activity, hiveConfig);
        //注册Event
        registerEvents();
    }

    /**
     * 注册内部事件监听器，用于聚合内部事件分类<br>
     */
    private void registerEvents() {
        // Each bus event is filtered: a null tag or a null or empty data map is ignored, and only
        // the tag purchase_event is handled, so any other tag passes through the switch with no
        // effect.
        KwaiEventBus.register(
            event -> {
                if (event.tag() == null) {
                    return;
                }
                HashMap data = event.data();
                if (data == null || data.isEmpty()) {
                    // 如果数据为空或者空map，不处理
                    return;
                }
                switch (event.tag()) {
                    // 如果是支付结果的回调，回传支付成功
                    case "purchase_event":
                        // 处理支付结果
                        onReceivePayResult(data);
                        break;
                }
            });
    }

    /**
     * 支付回调监听<br>
     * @param data 支付回调数据
     */
    private void onReceivePayResult(Map<String, Object> data) {
        // pay_result should hold a JSONObject. If the key is missing, the cast gives null and the
        // method returns. If it holds another type, the ClassCastException is caught, json keeps
        // the empty object above, and the event is still tracked with empty strings and zero
        // prices.
        JSONObject json = new JSONObject();
        try {
            json = (JSONObject) data.get("pay_result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            return;
        }
        Map<String, Object> elementParams = new HashMap<>();
        // The price is read with optInt, so 6.99 becomes 6 and a missing price becomes 0; the same
        // number is sent twice, as value and as purchase_price.
        elementParams.put("currency", json.optString("currencyType"));
        elementParams.put(
            "value", json.optInt("price"));

        elementParams.put("purchase_price", json.optInt("price"));
        elementParams.put("item_id", json.optString("productId"));
        elementParams.put("item_name", json.optString("productName"));
        // transaction_id comes from TraceIdManager's current pay trace id, not from the pay_result
        // data.
        elementParams.put(
            "transaction_id", TraceIdManager.getInstance().getPayTraceId());
        // The purchase is reported under the fixed name allin_sdk_dspsdk_purchase through the
        // inherited track method.
        track("allin_sdk_dspsdk_purchase", elementParams);
    }

    /**
     * 维护 Hive 相关的配置信息，Tracking 内部使用<br>
     */
    private HiveConfig generateHiveConfig() {
        // Each setter value is read once, when the config is built; values that change later, such
        // as user, server and session, are supplied by the dynamic listener at the end.
        HiveConfig hiveConfig = new HiveConfig();
        hiveConfig
            // 设置上报数据到日志服务器 Host
            .setHost(AllinHostConstant.getINS().getHostHive())
            // 设置游戏AppId
            .setAppId(AllinDataManager.getInstance().getAppId())
            // 设置买量渠道标识
            .setChannel(AllinDataManager.getInstance().getChannel())
            // 设置游戏版本名
            .setVersionName(AllinSystemUtils.getPackageVersion()[0])
            // 设置游戏版本号
            .setVersionCode(AllinSystemUtils.getVersionCode())
            // 设置游戏包名
            .setPackageName(AllinSystemUtils.getPackageName())
            // 设置android操作系统版本
            .setOsVersion(AllinSystemUtils.getSystemVersion())
            // 设置手机品牌
            .setDeviceBrand(Build.BRAND)
            // 设置手机型号
            .setDeviceModel(AllinSystemUtils.getDeviceModel())
            // 设置 SDK 版本号
            .setSdkVersion(AllinSDKInternal.getInstance().getPluginVersion())
            // 设置分发渠道
            .setDistributionChannels(AllinDataManager.getInstance().getPublishAppMarket())
            // 设置网络类型
            .setNetworkType(AllinSystemUtils.getNetWorkType())
            // 设置网络运营商
            .setNetworkIsp(AllinSystemUtils.getNetWorkIsp())
            // 发布渠道
            .setPublishAppMarket(AllinDataManager.getInstance().getPublishAppMarket())
            // 海外服务器环境
            .setOverseaEnv(AllinDataManager.getInstance().isOverseaEnv())
            // 获取一些埋点所需信息
            .setDynamicParamListener(
                key -> {
                    // Maps a key name to a lookup of the current SDK state on each call, so
                    // repeated calls can give new values; any key not listed returns null.
                    String value = null;
                    switch (key) {
                        // 设置设备 oaid
                        case "getGlobalId":
                            value = AllinSystemUtils.getOaid();
                            break;
                        // 设置设备 deviceId
                        case "getDeviceId":
                            value = AllinSystemUtils.getDeviceID();
                            break;
                        // 获取游戏 ID 数据，每次上报时获取
                        case "getGameId":
                            value = AllinDataManager.getInstance().getUserData().getSdkUserId();
                            break;
                        // 获取游戏服务器ID
                        case "getServerId":
                            value = AllinDataManager.getInstance().getGameData().serverId;
                            break;
                        // 获取设备上报信息
                        case "getDeviceUA":
                            value = AllinSystemUtils.getUserAgent();
                            break;
                        //获取客户端语言和地区
                        case "getAcceptLanguage":
                            value = AllinSystemUtils.getAcceptLanguage(true);
                            break;
                        //获取 SessionID
                        case "getSessionId":
                            value = SessionManager.getInstance().getSessionId();
                            break;
                    }
                    return value;
                });
        return hiveConfig;
    }

    /**
     * 上报自定义事件信息<br>
     */
    @Override
    protected void doTrack(String eventName, Map<String, Object> eventInfo) {
        // Hands the event name and params to HiveTracker unchanged; unlike the Kanas module, no
        // name mapping is applied.
        HiveTracker.getInstance().track(eventName, eventInfo);
    }

    @Override
    public String getTrackingName() {
        // This name, and the version below, are also sent as allin_plugin_name and
        // allin_plugin_version in the randomId record.
        return "bi-hive";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.5";
    }

    // 内部类单例模式实例化，保证线程安全并只有在使用时才会被实例化
    private static class InstanceImpl {
        /**
         * JVM class initialization runs this once, when getInstance first touches InstanceImpl.
         */
        private static final BIHive mInstance = new BIHive();
    }
}
