/*
 * Forwards tracking events from the framework's tracking template to the ThinkingAnalytics SDK and
 * keeps that SDK's identity and super properties in step with login, logout and role changes.
 * onAppCreate registers the event-bus listener in every process and marks non-main processes as
 * already initialised, so a later init() does nothing there. In the main process init() captures
 * the launch intent through an activity listener, loads the event blacklist from cache and server
 * in parallel, and then builds the SDK instance with encryption, super properties and
 * auto-tracking. doTrack renames events through eventMap, converts hyphens to underscores and
 * sends them only once the static instance exists. Global options can replace the server URL, but
 * only a value set before initThinkingData runs is used.
 */
package com.teltatra.sdk.allin.bi.thinkingdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.encrypt.TDSecreteKey;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.report.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.base.allinbase.utils.FormatUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.IPUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.bi.thinkingdata.request.BlackListRequest;
import com.teltatra.sdk.allin.bi.thinkingdata.response.BlackListResponse;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.AppUtils;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through getInstance(); the Holder class creates the single object when it is first
 * loaded.
 */
public class BIThinkingData extends TrackingTemplate {

    public static final String TAG = "ThinkingData";
    /**
     * 国内报数域名
     */
    private static final String URL_MAINLAND = "https://ta-api.example";

    /**
     * 海外报数域名
     */
    private static final String URL_OVERSEA = "https://ta-api-sgp.example/";

    /**
     * 报数加密使用的公钥
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCykw/GpVJ7Um+Vg/MASJg9IHM2MWlF5rM0R+2ENIAeoNTq7VFWyav00rBkts5nB/A1uQgpxqC+pBCPBLPvR8lqN/A0zTcnrkU9zfKQYUZLjg5RIYUQlCmoolxzcJAWmRp01+zDUdVEvqWM6C3VXq4XJM9mkPT1Fa2/n1V6JJyq5QIDAQAB";

    // 内存黑名单
    private static final List<String> serverBlackList = new ArrayList<>();

    /**
     * Set true in onAppCreate for non-main processes and at the start of init, so init's setup
     * runs at most once per process.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    // host不能用final，收到全局配置后会更新
    private String mServerUrl = AllinDataManager.getInstance().isOverseaEnv() ? URL_OVERSEA : URL_MAINLAND;
    /**
     * Counts delayed retries after failed blacklist requests; once it reaches 5 no more are
     * scheduled, so there are at most six attempts in total.
     */
    private int retryTimesForBlackList;
    /**
     * Null until initThinkingData succeeds, and every method here that reads this field checks for
     * null first, so events and property updates before then are logged and dropped.
     */
    private static ThinkingAnalyticsSDK instance;
    /**
     * Read from the "ta_app_id" property; when it is empty the SDK is never built and setAutoTrack
     * returns without enabling anything.
     */
    private static String appId = "";
    /**
     * The first Activity created after the lifecycle listener is added; once it is set, later
     * onCreate calls skip intent parsing.
     */
    private static Activity firstLaunchActivity;
    /**
     * Set before the appId check in setAutoTrack, so auto-tracking is configured at most once per
     * process even if that first attempt exits early.
     */
    private static boolean hasSetAutoTrack;
    /**
     * Built from the launch intent with an optional "url" and "data" entry; it stays null when the
     * intent carries neither, and then APP_START gets no start reason.
     */
    private static JSONObject startReason;

    /**
     * Created lazily by getThinkingSP and reused after that.
     */
    private KwaiSP mThinkingSP;
    private static final String SP_NAME = "all_config_channel";


    /**
     * Class loading of Holder makes the one instance creation thread-safe without locking.
     */
    public static BIThinkingData getInstance() {
        return BIThinkingData.Holder.INS;
    }

    /**
     * 非主进程直接标记为已初始化，避免后续 init() 再初始化；同时注册事件监听。
     */
    @Override
    public void onAppCreate(Context context) {
        // The superclass hook runs first, before the process check below.
        super.onAppCreate(context);
        if (context instanceof Application) {
            Application application = (Application) context;
            // Analytics are set up only in the main process; other processes keep the bus listener
            // but never create the SDK instance.
            if (!AppUtils.isMainProcess(application)) {
                Flog.d(getTag(), " not in main process, it won't be inited");
                mInited.set(true);
            }
        } else {
            Flog.e(getTag(), "context is not instance of Application");
        }
        // Registered whatever the context type or process, so bus events are received before and
        // without init; each handler then relies on the null checks on instance.
        registerEvents();
    }


    @Override
    public void init() {
        super.init();
        if (mInited.get()) {
            Flog.d(getTag(), " already inited, cannot init again");
            return;
        }
        // Set before the setup work, so a second call returns early even if the first one exited
        // early inside initThinkingData.
        mInited.set(true);
        // The lifecycle listener is added before the SDK is built so the launching activity's
        // intent can fill startReason, which the APP_START callback reads only when that event
        // fires.
        registerLifecycleCallbacks();
        initBlackList();
        // mServerUrl is read at this moment, so a host from global options changes the endpoint
        // only if that bus event was handled before this call.
        initThinkingData();
    }

    /**
     * Maps short event names to their prefixed report names in doTrack; for example "purchase" is
     * sent as "allin_sdk_dspsdk_purchase", and names not in the map pass through unchanged.
     */
    private Map<String, String> eventMap = new HashMap<String, String>() {{
        put("SDK_int", "allin_sdk_dspsdk_init");
        put("activation", "allin_sdk_dspsdk_activation");
        put("register", "allin_sdk_dspsdk_register");
        put("purchase", "allin_sdk_dspsdk_purchase");
        put("ad_impression", "allin_sdk_ad_impression");
    }};

    /**
     * Turns the "pay_result" JSONObject carried by a "purchase_event" bus message into a purchase
     * tracking event.
     */
    private void onReceivePayResult(Map<String, Object> purchaseData) {

        JSONObject purchaseObject = new JSONObject();
        try {
            purchaseObject = (JSONObject) purchaseData.get("pay_result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing "pay_result" entry makes the cast yield null, and then nothing is tracked.
        if (purchaseObject == null) {
            return;
        }

        Map<String, Object> eventParams = new HashMap<>();

        eventParams.put("currency", purchaseObject.optString("currencyType"));
        // optInt gives 0 for a missing or non-numeric price and drops any fraction, for example
        // 6.99 becomes 6; the same value is sent as both value and purchase_price.
        eventParams.put("value", purchaseObject.optInt("price"));
        eventParams.put("purchase_price", purchaseObject.optInt("price"));
        eventParams.put("item_id", purchaseObject.optString("productId"));
        eventParams.put("item_name", purchaseObject.optString("productName"));
        // The transaction id comes from the shared pay trace id, not from the payment result.
        eventParams.put("transaction_id", TraceIdManager.getInstance().getPayTraceId());
        // Uses the already-mapped event name and goes through the template's track rather than
        // calling doTrack directly.
        track("allin_sdk_dspsdk_purchase", eventParams);
        return;
    }

    @Override
    protected void doTrack(String event, Map<String, Object> eventInfo) {
        // With no SDK instance the event is only logged; nothing is queued for later.
        if (instance != null) {
            // 统一为下划线形式，发送前需要把"-"替换为"_"
            if (eventMap.containsKey(event)) {
                // Applies eventMap renaming before the hyphen replacement below.
                event = String.valueOf(eventMap.get(event));
            }
            // Example: "allin-sdk-login" becomes "allin_sdk_login"; a null name is left as null.
            event = event != null ? event.replace("-", "_") : event;

            JSONObject eventData = new JSONObject();
            // Parameters pass through a Bundle and their keys get the same hyphen-to-underscore
            // change, so keys such as "a-b" and "a_b" end up as one key, and the one iterated
            // later wins.
            Bundle bundle = FormatUtil.transferMap2Bundle(eventInfo);
            Set<String> keyset = bundle.keySet();
            try {
                for (String key : keyset) {
                    String replaceKey = key.replace("-", "_");
                    eventData.put(replaceKey, bundle.get(key));
                }

                // 增加ipv6地址字段
                String ipv6Address = IPUtil.getLocalIpV6();
                // Added to every event and overwrites any caller value under the same key; with
                // org.json, putting a null value removes the key, so no IPv6 address means no
                // field.
                eventData.put("network_ipv6", ipv6Address);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            instance.track(event, eventData);
        } else {
            Flog.e(TAG, "report failed, TA instance is null");
        }
        return;
    }

    @Override
    public boolean isValidEvent(String event, Map<String, Object> eventInfo) {
        // Rejects empty names, names starting with "%2F", and the four internal prefixes for
        // network, crash, performance and error events; eventInfo is not consulted.
        return !TextUtils.isEmpty(event) && !event.startsWith("%2F") &&
                // 不上报SDK内部的网络、崩溃、性能、错误事件
                !event.startsWith("allin_sdk_network_") &&
                !event.startsWith("allin_sdk_crash_") &&
                !event.startsWith("allin_sdk_performance_") &&
                !event.startsWith("allin_sdk_error_");
    }

    @Override
    public List<String> getBlackList() {
        // Returns the shared list itself, so later replacements from the cache or the server are
        // visible through the same reference.
        return serverBlackList;
    }

    @Override
    public void attachBaseContext(Application app, Context context, String config) {
    }


    @Override
    public String getTDETag() {
        return "TDE.KwaiGameThinkingAnalytics";
    }

    @Override
    public String getTrackingName() {
        return "bi-thinkingdata";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.3";
    }


    private void registerLifecycleCallbacks() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                super.onCreate(activity, savedInstanceState);
                // Only the first created activity is parsed; later activities never change
                // startReason.
                if (firstLaunchActivity == null) {
                    firstLaunchActivity = activity;
                    Intent intent = firstLaunchActivity.getIntent();
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        try {
                            // The data URI is kept under "url", and startReason is created only
                            // when there is something to store, so plain launches leave it null.
                            if (!TextUtils.isEmpty(dataString)) {
                                if (startReason == null) {
                                    startReason = new JSONObject();
                                }
                                startReason.put("url", dataString);
                            }

                            // Every extra is copied as-is into a "data" object beside any "url".
                            Bundle bundle = intent.getExtras();
                            if (bundle != null) {
                                JSONObject data = new JSONObject();
                                for (String key : bundle.keySet()) {
                                    data.put(key, bundle.get(key));
                                }

                                if (startReason == null) {
                                    startReason = new JSONObject();
                                }
                                startReason.put("data", data);
                            }
                        } catch (Exception e) {
                            Flog.e(TAG, "parse start_reason fail: " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void registerEvents() {
        KwaiEventBus.register(scEvent -> {
            // Events that are null or have an empty tag are ignored; tags not listed in the switch
            // below are ignored too.
            if (null == scEvent || TextUtils.isEmpty(scEvent.tag())) {
                Flog.e(getTag(), "receive null kwaiEvent");
                return;
            }

            final String tag = scEvent.tag();
            switch (tag) {
                case "global_options_received":
                    // Only stores a new server URL; it does not rebuild an SDK instance that
                    // already exists.
                    onGlobalOptionsReceived();
                    break;
                case "platform_login":
                    onLogin();
                    break;
                case "platform_role_update":
                    reportExtraData();
                    break;
                case "platform_logout":
                    onLogout();
                    break;

                case "purchase_event":
                    onReceivePayResult(scEvent.data());
                    break;
            }
        });
    }

    /**
     * Runs two paths at once: a background read of the cached list from the last run, and a server
     * request whose result replaces the list and refreshes the cache.
     */
    private void initBlackList() {
        // 上次的黑名单先读取出来
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String blackListStr = getSPValue("thinking_black_list");
                if (!TextUtils.isEmpty(blackListStr)) {
                    List<String> list = new Gson().fromJson(blackListStr, new TypeToken<List<String>>() {
                    }.getType());
                    synchronized (serverBlackList) {
                        // The cache is applied only while the list is still empty, so a server
                        // response that arrived first is not overwritten by older cached data.
                        if (serverBlackList.isEmpty()) {
                            serverBlackList.addAll(list);
                        }
                    }
                }
            }
        });

        String mHost = AllinHostConstant.getINS().getHost();

        KwaiHttp.ins().create(BlackListRequest.class)
                .requestLogBlackList(mHost, AllinDataManager.getInstance().getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<BlackListResponse>() {
                    @Override
                    public void onResponse(BlackListResponse value) {
                        // Only result 1 is accepted; a null or empty list leaves both the
                        // in-memory list and the cache unchanged.
                        if (value.result == 1) {
                            ArrayList<String> blackList = value.data;
                            if (blackList != null && blackList.size() > 0) {
                                // Cleared and refilled under the same lock used by the cache
                                // reader, so no reader sees a half-replaced list.
                                synchronized (serverBlackList) {
                                    serverBlackList.clear();
                                    serverBlackList.addAll(blackList);
                                }
                                String blackListStr = new Gson().toJson(blackList, new TypeToken<List<String>>() {
                                }.getType());
                                // Stored as JSON so the next start can load it before the server
                                // replies.
                                saveSPValue("thinking_black_list", blackListStr);
                            }
                        } else {
                            Flog.e(TAG, "thinking report black list request error, code = " + value.result + " msg = " + value.error_msg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.e(TAG, "thinking report black list request error, msg = " + e.getMessage());
                        // Each retry posts to the main looper after 2000 ms and calls
                        // initBlackList again, which re-reads the cache and resends the request;
                        // the counter goes up when the retry runs.
                        if (retryTimesForBlackList < 5) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retryTimesForBlackList += 1;
                                    initBlackList();
                                }
                            }, 2000L);
                        }
                    }
                });
    }


    /**
     * Returns "" when no storage is available or the key is absent, which the caller treats as no
     * cached list.
     */
    private String getSPValue(String key) {
        String result = "";
        KwaiSP sp = getThinkingSP();
        if (sp != null) {
            result = sp.getString(key, "");
        }
        return result;
    }

    /**
     * Silently skips the write when no context is available yet.
     */
    private void saveSPValue(String key, String value) {
        final KwaiSP sp = getThinkingSP();
        if (sp != null) {
            sp.putString(key, value);
        }
    }

    private KwaiSP getThinkingSP() {
        Context context = AllinBaseManager.getInstance().getContext();
        // Returns null without caching while the base context is missing, so a later call can
        // still create the storage.
        if (context == null) {
            return null;
        }
        if (mThinkingSP == null) {
            mThinkingSP = KwaiSPFactory.getInstance().newSP(context, SP_NAME);
        }
        return mThinkingSP;
    }

    /**
     * Builds the shared SDK instance; if appId or the server URL is empty it returns early,
     * instance stays null, and every later event is dropped.
     */
    private void initThinkingData() {
        appId = AllinDataManager.getInstance().getPropertiesByKey("ta_app_id", "");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mServerUrl)) {
            Flog.e(TAG, "init thinkingdata failed, appId or serverUrl is null, appId = " + appId + " serverUrl = " + mServerUrl);
            return;
        }

        // The config is tied to the current appId and server URL; changing mServerUrl afterwards
        // does not affect it.
        TDConfig config = TDConfig.getInstance(AllinBaseManager.getInstance().getContext(), appId, mServerUrl);
        config.setMutiprocess(true);

        // 上报数据加密
        config.enableEncrypt(true);
        TDSecreteKey key = new TDSecreteKey();
        key.publicKey = PUBLIC_KEY;
        key.version = 1;
        key.symmetricEncryption = "AES";
        key.asymmetricEncryption = "RSA";
        config.setSecretKey(key);

        // In loggable builds the SDK switches to debug mode and prints its own track logs.
        if (TrackingConstants.isLoggable()) {
            config.setMode(TDConfig.ModeEnum.DEBUG);
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }

        instance = ThinkingAnalyticsSDK.sharedInstance(config);
        // The device ID becomes the SDK's identity until onLogin sets an account id.
        instance.identify(AllinSystemUtils.getDeviceID());
        instance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {

            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    JSONObject userProperties = new JSONObject();
                    userProperties.put("device_ua", AllinSystemUtils.getUserAgent());
                    userProperties.put("kwai_device_id", AllinDataManager.getInstance().getKwaiAndroidId());
                    userProperties.put("identity_global_id", AllinSystemUtils.getOaid());
                    userProperties.put("http_oaid", AllinSystemUtils.getOaid());
                    userProperties.put("device_id", AllinSystemUtils.getDeviceID());
                    userProperties.put("language", AllinSystemUtils.getAcceptLanguage(false));
                    userProperties.put("network_type", AllinSystemUtils.getNetWorkType());
                    userProperties.put("network_isp", AllinSystemUtils.getNetWorkIsp());
                    userProperties.put("server_id_active", AllinDataManager.getInstance().getGameData().serverId);
                    userProperties.put("session_id", SessionManager.getInstance().getSessionId());
                    return userProperties;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


        Flog.i(TAG, "init success");
        // Static super properties are set before auto-tracking is enabled, so the install and
        // start events can carry them.
        setBootSuperProperties();
        setAutoTrack();
    }

    private void setBootSuperProperties() {
        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("allin_sdk_version", AllinSDKInternal.getInstance().getPluginVersion());
            superProperties.put("channel_sdk_version", AllinDataManager.getInstance().getPlatformVersion());
            superProperties.put("distribution_channels", AllinDataManager.getInstance().getPublishAppMarket());
            // Takes the second element of the package version array.
            superProperties.put("app_version_code", AllinSystemUtils.getPackageVersion()[1]);
            superProperties.put("app_channel", AllinDataManager.getInstance().getChannel());
            superProperties.put("identity_global_id", AllinSystemUtils.getOaid());
            superProperties.put("global_id", AllinSystemUtils.getOaid());
            superProperties.put("app_product_name", AllinDataManager.getInstance().getAppId());
            superProperties.put("app_id", AllinDataManager.getInstance().getAppId());
            superProperties.put("device_ua", AllinSystemUtils.getUserAgent());
            superProperties.put("time_zone", TimeZone.getDefault().getDisplayName());
            superProperties.put("kwai_device_id", AllinDataManager.getInstance().getKwaiAndroidId());
            superProperties.put("system_deviceid", AllinSystemUtils.getIMEI());
            superProperties.put("http_deviceid", AllinSystemUtils.getDeviceID());
            superProperties.put("http_oaid", AllinSystemUtils.getOaid());
            superProperties.put("random_id", AllinSystemUtils.getRandomId());
            superProperties.put("allin_header_sign", AllinSystemUtils.getApkSign(AllinBaseManager.getInstance().getContext()));
            superProperties.put("allin_sdk_locale", AllinSystemUtils.getLocationStr());
            superProperties.put("channel", AllinDataManager.getInstance().getChannel());
            superProperties.put("package_channel", AllinDataManager.getInstance().getPublishAppMarket());
            superProperties.put("app_platform", "ANDROID_PHONE");
            superProperties.put("package_name", AllinSystemUtils.getPackageName());
            superProperties.put("container", "NATIVE");
            superProperties.put("os_version", AllinSystemUtils.getSystemVersion());
            superProperties.put("device_brand", Build.BRAND);
            superProperties.put("device_model", Build.MODEL);

        } catch (JSONException e) {
            e.printStackTrace();
            Flog.e(TAG, "set superBootSuperProperties fail, msg = " + e.getMessage());
        }

        if (instance != null) {
            instance.setSuperProperties(superProperties);
        } else {
            Flog.e(TAG, "setBootSuperProperties fail, instance = null");
        }
    }

    /**
     * Reads "thinking_analytics_host" from the global options JSON; invalid JSON is caught and a
     * missing or empty host keeps the current URL.
     */
    private void onGlobalOptionsReceived() {
        // 全局配置中可能下发了新的host，更新一下
        String response = AllinDataManager.getInstance().getAllinOptionJSON();
        // 解析options，更新 host，initThinkingData()中使用
        try {
            JSONObject allinInitOptionJson = new JSONObject(response);
            String thinkingAnalyticsHost = allinInitOptionJson.optString("thinking_analytics_host");
            if (TextUtils.isEmpty(thinkingAnalyticsHost)) {
                Flog.e(getTag(), "receive invalid host for thinkingdata");
                return;
            }
            // 更新host，initThinkingData()中使用
            mServerUrl = thinkingAnalyticsHost;
            Flog.d(getTag(), "receive thinkingdata host: " + thinkingAnalyticsHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    private void onLogin() {
        // The SDK user id is used both as the game_id super property and as the account id passed
        // to login.
        String gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        // Without an instance or a user id nothing changes; the reason is only logged.
        if (instance != null && !TextUtils.isEmpty(gameId)) {
            // game_id
            // login
            JSONObject properties = new JSONObject();
            try {
                properties.put("game_id", gameId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Flog.d(TAG, "onLoginSuccess, properties = " + properties);
            instance.setSuperProperties(properties);
            instance.login(gameId);
        } else {
            Flog.e(TAG, "setSuperProperties game_id failed, instance = " + instance + " game_id = " + gameId);
        }
    }

    private void onLogout() {
        if (instance != null) {
            Flog.d(TAG, "onLogout, invoke ThinkingAnalyticsSDK.logout");
            // 需要清除game_id
            JSONObject properties = new JSONObject();
            try {
                // game_id is overwritten with an empty string rather than removed, so events after
                // logout carry an empty game_id.
                properties.put("game_id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Flog.d(TAG, "onLogoutSuccess, properties = " + properties);
            instance.setSuperProperties(properties);

            // Runs after the property reset, so the cleared game_id is already in place when the
            // SDK logs out.
            instance.logout();
        } else {
            Flog.e(TAG, "onLogout, ThinkingAnalyticsSDK instance is null");
        }
    }

    /**
     * role_id, level, game_server_id, game_extension
     */
    private void reportExtraData() {
        Flog.d(getTag(), "reportExtraData begin");
        AllinSDKGameData gameData = AllinDataManager.getInstance().getGameData();
        JSONObject properties = new JSONObject();
        try {
            // role_id and level are always written; with org.json a null value leaves that key
            // out.
            properties.put("role_id", gameData.roleId);
            properties.put("level", gameData.roleLevel);
            String gameServerId = gameData.serverId;
            if (!TextUtils.isEmpty(gameServerId)) {
                properties.put("game_server_id", gameServerId);
            }

            String gameExtension = gameData.extension;
            if (!TextUtils.isEmpty(gameExtension)) {
                // The extension must be JSON object text; if parsing fails, the exception is
                // caught after role_id, level and server id were added, so those are still set
                // without game_extension.
                properties.put("game_extension", new JSONObject(gameExtension));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These values merge into the existing super properties and apply to events tracked after
        // this call.
        if (instance != null) {
            instance.setSuperProperties(properties);
        } else {
            Flog.e(TAG, "setSuperProperties fail, instance = null");
        }
        Flog.d(getTag(), "reportExtraData end");
    }

    private void setAutoTrack() {
        if (hasSetAutoTrack) {
            return;
        }

        // Marked done before the appId check, so an empty appId means auto-tracking is never
        // enabled for this process.
        hasSetAutoTrack = true;
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // add default event(install、startup and shutdown)
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        // The SDK is looked up again by context and appId instead of through the instance field.
        ThinkingAnalyticsSDK
                .sharedInstance(AllinBaseManager.getInstance().getContext(), appId)
                .enableAutoTrack(eventTypeList, new ThinkingAnalyticsSDK.AutoTrackEventListener() {
                    @Override
                    public JSONObject eventCallback(ThinkingAnalyticsSDK.AutoTrackEventType eventType, JSONObject properties) {
                        // Only APP_START gets an extra property, and only when a start reason was
                        // captured; returning null adds nothing to other auto-tracked events.
                        if (eventType == ThinkingAnalyticsSDK.AutoTrackEventType.APP_START && startReason != null) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("#start_reason", startReason);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return result;
                        }

                        return null;
                    }
                });
    }


    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private static BIThinkingData INS = new BIThinkingData();
    }
}
