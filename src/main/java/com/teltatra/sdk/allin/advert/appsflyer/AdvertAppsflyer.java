/*
 * Plugs the AppsFlyer library into the tracking template as a singleton. attachBaseContext reads
 * the dev key. init then takes the game activity as context, starts the library and subscribes to
 * login and purchase events on the event bus. Tracked actions arrive at doTrack, which drops them
 * until initialisation has run and otherwise adds the default header fields before logging them to
 * AppsFlyer. Attribution results are flattened into a fixed set of string fields, reported, and
 * stored in SharedDataManager, where AppsFlyerHeader later reads adgroup and is_paid for outgoing
 * events. mAfKey is set only in attachBaseContext, so it is still null if init runs first.
 */
package com.teltatra.sdk.allin.advert.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertAppsflyer extends TrackingTemplate {

    /**
     * Returned by getBlackList. The constructor adds the AppsFlyer-error event and "sign_up" to
     * it.
     */
    private static final List<String> BLACK_ACTION_LIST = new ArrayList<>();

    /**
     * The dev key from the dev_key property, read with an empty-string default. It stays null if
     * that read throws. initAppsflyer passes it to both the init call and the start call.
     */
    private String mAfKey;
    private Context mContext;
    /**
     * Set to true as soon as start has been requested, not when its success callback arrives.
     * doTrack therefore lets events through even if start later reports an error.
     */
    private boolean isInit; //appsflyer初始化是否完成（提供给三方事件接口调用之前判断用）
    /**
     * Makes sure the DSP init and activation events go out only once per instance.
     */
    private boolean isReportInit;
    /**
     * The single map sent with all three DSP events. The same instance is reused each time, with
     * channel fixed at 6.
     */
    private Map<String, Object> mParams = new HashMap<String, Object>(){
        {
            put("channel", 6);
        }
    };


    /**
     * Registered through AppsFlyerLib.init. Only the success path feeds reportAfData, which stores
     * the fields that later events copy.
     */
    private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            for (String attrName : map.keySet()) {
                Log.d(getTag(), "onConversionDataSuccess: " + attrName + " = " + map.get(attrName));
            }
            reportAfData(map);
        }

        @Override
        public void onConversionDataFail(String error) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("error_msg", error);
            // The failure text is sent under the "error_msg" key in the prefixed conversion-fail
            // event.
            AFReport.report(AFReport.EVENT_AF_CONVERSATION_FAIL, params);
            Log.d(getTag(), "onConversionDataFail: " + error);
        }

        // The two remaining callbacks only log and store nothing.
        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            Log.d(getTag(), "onAppOpenAttribution: ");
        }

        @Override
        public void onAttributionFailure(String error) {
            Log.d(getTag(), "onAttributionFailure" + error);
        }
    };


    // logEvent 结果回调
    private final AppsFlyerRequestListener requestListener = new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
            Log.d(getTag(), "log onSuccess: ");
        }

        @Override
        public void onError(int code, String message) {
            // Errors from the logEvent calls made in doTrack are only logged. The event is not
            // retried.
            Flog.e(getTag(), "code=" + code + "&msg=" + message);
        }
    };

    @Override
    public String getTDETag() {
        return "TDE.KwaiGameAppsflyerAnalytics";
    }

    @Override
    public String getTrackingName() {
        return "advert-appsflyer";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.0";
    }


    /**
     * The holder class is loaded only on the first getInstance call, which makes singleton
     * creation lazy and thread-safe under class-initialisation rules.
     */
    private static class InstanceImpl {

        private static final AdvertAppsflyer mInstance = new AdvertAppsflyer();
    }

    public AdvertAppsflyer() {
        super();
        BLACK_ACTION_LIST.add(AFReport.ALLIN_SDK_ERROR_APPSFLYER);
        BLACK_ACTION_LIST.add("sign_up");
    }

    public static AdvertAppsflyer getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String config) {
        Flog.d(getTag(), "AdvertAppsflyer|attachBaseContext: config:" + config);

        try {
            // Only the dev_key property is read. The config argument is logged but not parsed.
            mAfKey = AllinDataManager.getInstance().getPropertiesByKey("dev_key", "");
        } catch (Throwable th) {
            Flog.e(getTag(), "配置参数获取失败：" + th.getMessage());
        }
    }

    @Override
    public void init() {
        super.init();
        Flog.d(getTag(), "AdvertAppsflyer init");
        // The current game activity becomes the context used for init, the validator, the UID
        // lookup and every logEvent. AppsFlyerHeader turns a null context into empty network
        // fields.
        mContext = ActivityStackManager.getInstance().getGameActivity();
        initAppsflyer();
        registerEvents();
    }

    private void registerEvents() {
        // Events with a null tag, or with null or empty data, return early. Only "platform_login"
        // and "purchase_event" are handled, and every other tag falls through the switch.
        KwaiEventBus.register(event -> {
            if (event.tag() == null) {
                return;
            }
            HashMap<String, Object> data = event.data();
            if (data == null || data.isEmpty()) {
                return;
            }
            switch (event.tag()) {
                case "platform_login":
                    // 平台登录成功，判断是否是新用户
                    boolean newUser = false;
                    try {
                        // Expects a JSONObject under "login_result". A missing key (null) or a
                        // value of another type throws, the exception is caught, newUser stays
                        // false, and no register event is sent.
                        JSONObject loginResult = (JSONObject) data.get("login_result");
                        newUser = loginResult.optBoolean("new_user");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (newUser) {
                        reportNewRegister();
                    }
                    break;
                // The whole data map is handed on; onReceivePayResult reads "pay_result" from it.
                case "purchase_event":
                    // 支付成功上报AF
                    onReceivePayResult(data);
                    break;
            }
        });
    }

    private void initAppsflyer() {
        // Sends the DSP init and activation events before the library starts, guarded by
        // isReportInit.
        reportInit();
        // 添加一次转化归因监听器
        AppsFlyerLib.getInstance().init(mAfKey, conversionListener, mContext);
        // Debug logging follows TrackingConstants.isLoggable.
        AppsFlyerLib.getInstance().setDebugLog(TrackingConstants.isLoggable());
        // onInAppPurchaseValidation 验证回调函数
        AppsFlyerLib.getInstance().registerValidatorListener(mContext, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                Flog.d(getTag(), "onValidateInApp: success");
            }

            @Override
            public void onValidateInAppFailure(String error) {
                Flog.d(getTag(), "onValidateInAppFailure called: " + error);
            }
        });


        // 获取AppsFlyerID：
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
        Flog.d(getTag(), "afId: " + appsFlyerUID);

        // The UID is stored for AppsFlyerHeader (allin_header_af_id) and for reportAfData
        // (key_af_id). It is also broadcast on the bus with tag received_af_id and key afId.
        SharedDataManager.getInstance().setAfId(appsFlyerUID);

        KwaiEventBus.buildEvent()
                .put("afId", appsFlyerUID)
                .setTag("received_af_id")
                .post();

        // The device id and app id are attached as additional data before start is called.
        addAdditionalData();

        // 开始上报 af 事件
        AppsFlyerLib.getInstance().start(mContext, mAfKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Flog.d(getTag(), "AppsFlyer start success");
                AFReport.report(AFReport.ALLIN_SDK_APPSFLYER_START_SUCCESS, null);
            }

            @Override
            public void onError(int code, String message) {
                Flog.e(getTag(), "AppsFlyer init fail: code=" + code + "&msg=" + message );
                // Start failures are reported as error_appsflyer, with the code converted to text,
                // e.g. 41 becomes "41".
                reportInitError(code, message);
            }
        });
        // Set right after start is called, before its callback arrives.
        isInit = true;

        // The init-call report is posted to the UI thread 500 ms later instead of being sent at
        // once.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                reportCallInit();
            }
        }, 500);
    }

    private void reportInit() {

        if (!isReportInit) {
            isReportInit = true;

            //dsp 相关标准上报
            AFReport.report(AFReport.EVENT_ALLIN_SDK_DSPSDK_INIT, mParams);
            AFReport.report(AFReport.EVENT_ALLIN_SDK_DSPSDK_ACTIVATION, mParams);
        }
    }

    private void addAdditionalData() {
        Map<String, Object> addData = new HashMap<>(); // 创建额外数据的Map对象
        addData.put("http_deviceid", AllinSystemUtils.getDeviceID()); // 放入设备ID
        addData.put("allin_app_id", AllinDataManager.getInstance().getAppId()); //放入allin游戏应用ID
        AppsFlyerLib.getInstance().setAdditionalData(addData); // 通过setAdditionalData接口上报
    }

    private void reportCallInit() {
        AFReport.report(AFReport.ALLIN_SDK_APPSFLYER_INIT_CALL, null);
    }

    private void reportInitError(int errorCode, String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("errorCode", errorCode + "");
        map.put("errorMsg", errorMsg);
        AFReport.report(AFReport.ALLIN_SDK_ERROR_APPSFLYER, map);
    }

    /**
     * 打点到例如 appsflyer
     *
     * @param action    事件名
     * @param eventInfo 事件内容
     */
    @Override
    protected void doTrack(String action, Map<String, Object> eventInfo) {
        // Returns early, logging the action, until initAppsflyer has set isInit.
        if (!check()) {
            Flog.d(getTag(), "stop track for event:" + action);
            return;
        }
        // Header fields are written into the caller's own map, overwriting keys with the same
        // name, before that map is passed to logEvent.
        AppsFlyerHeader.addDefaultHeader(mContext, eventInfo);
        AppsFlyerLib.getInstance().logEvent(mContext, action, eventInfo, requestListener);
    }

    @Override
    public List<String> getBlackList() {
        return BLACK_ACTION_LIST;
    }

    @Override
    public List<String> getWhiteList() {
        return AFReport.sAFWhiteList;
    }

    @Override
    public boolean isValidEvent(String action, Map<String, Object> eventInfo) {
        // Rejects names that start with "allin_sdk_" or "%". For example, "allin_sdk_login"
        // returns false and "af_purchase" returns true.
        if (action.startsWith(AFReport.ALLIN_SDK_ACTION_PRE)
                || action.startsWith("%")) {
            return false;
        }
        return true;
    }

    private boolean check() {
        if (!isInit) {
            Log.d(getTag(), "AF尚未初始化完成----: ");
            return false;
        }
        return true;
    }

    /**
     * 上报注册新用户事件
     */
    private void reportNewRegister() {

        //dsp requirement
        AFReport.report(AFReport.EVENT_ALLIN_SDK_DSPSDK_REGISTER, mParams);
        // af_register carries the device id, the random id and the SDK user id.
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", AllinSystemUtils.getDeviceID());
        params.put("random_id", AllinSystemUtils.getRandomId());
        params.put("game_user_id", AllinDataManager.getInstance().getUserData().getSdkUserId());
        AFReport.report(AFReport.EVENT_AF_REGISTER, params);
    }

    /**
     * 支付成功上报AF
     */
    private void onReceivePayResult(Map<String, Object> data) {
        // The cast replaces this empty object. A missing key gives null and returns early. A value
        // that is not a JSONObject throws ClassCastException, which is printed, so the empty
        // object remains and a purchase is reported with every field at its default.
        JSONObject payResultJSON = new JSONObject();
        try {
            payResultJSON = (JSONObject) data.get("pay_result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payResultJSON == null) {
            return;
        }
        reportToAF(payResultJSON);
    }

    private void reportToAF(JSONObject payResultJSON) {
        try {
            String signature = payResultJSON.optString("signature", "");
            String originalJson = payResultJSON.optString("originalJSON", "");
            String currencyType = payResultJSON.optString("currencyType", "");
            boolean renewal = payResultJSON.optBoolean("renewal", false);

            // Missing fields fall back to "", false or 0. The purchase event receives every value
            // as a string, e.g. quantity 2 becomes "2" and renewal true becomes "true".
            int price = payResultJSON.optInt("price", 0);
            String productId = payResultJSON.optString("productId", "");
            int quantity = payResultJSON.optInt("quantity", 0);

            Map<String, Object> map = new HashMap<>();
            map.put("signature", signature);
            map.put("originalJSON", originalJson);
            map.put("price", String.valueOf(price));
            map.put("af_revenue", String.valueOf(price));
            map.put("af_currency", currencyType);
            map.put("renewal", String.valueOf(renewal));
            map.put("af_productId", productId);
            map.put("af_quantity", String.valueOf(quantity));

            // The purchase is sent through AFReport and Reporter. The subscription event below
            // goes straight to AppsFlyerLib.
            AFReport.report(AFReport.EVENT_AF_PURCHASE, map);
            // 订阅成功额外上报订阅事件
            if (payResultJSON.optBoolean("isSubscribe", false)) {
                Flog.d(getTag(), "report af_subscribe event");
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("price", price);
                valueMap.put("af_currency", currencyType);
                valueMap.put("af_content_id", productId);
                valueMap.put("renewal", renewal);
                valueMap.put("quantity", quantity);
                AppsFlyerHeader.addAFCommonParameters(valueMap);
                AppsFlyerLib.getInstance().logEvent(mContext, "af_subscribe", valueMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies eight attribution keys. Each present value becomes its toString and each missing one
     * becomes "", so the stored map always holds all eight keys plus key_af_id.
     */
    private void reportAfData(Map<String, Object> conversionData){
        Map<String, Object> params = new HashMap<>();
        // For example, an is_paid value of Boolean false is stored as "false", and a missing
        // adgroup is stored as "".
        if (conversionData.get("adgroup") != null) {
            params.put("adgroup", conversionData.get("adgroup").toString());
        } else {
            params.put("adgroup", "");
        }

        if (conversionData.get("campaign") != null) {
            params.put("campaign", conversionData.get("campaign").toString());
        } else {
            params.put("campaign", "");
        }

        if (conversionData.get("media_source") != null) {
            params.put("media_source", conversionData.get("media_source").toString());
        } else {
            params.put("media_source", "");
        }

        if (conversionData.get("campaign_id") != null) {
            params.put("campaign_id", conversionData.get("campaign_id").toString());
        } else {
            params.put("campaign_id", "");
        }

        if (conversionData.get("ad_id") != null) {
            params.put("ad_id", conversionData.get("ad_id").toString());
        } else {
            params.put("ad_id", "");
        }

        if (conversionData.get("af_channel") != null) {
            params.put("af_channel", conversionData.get("af_channel").toString());
        } else {
            params.put("af_channel", "");
        }

        if (conversionData.get("is_paid") != null) {
            params.put("is_paid", conversionData.get("is_paid").toString());
        } else {
            params.put("is_paid", "");
        }

        // optional key here, such as mediaSource, campaign, adsetId etc
        if (conversionData.get("adset") != null) {
            params.put("adset", conversionData.get("adset").toString());
        } else {
            params.put("adset", "");
        }

        // The AF id comes from SharedDataManager, where initAppsflyer stored it.
        params.put("key_af_id", SharedDataManager.getInstance().getAfId());

        AFReport.report(AFReport.ALLIN_SDK_AF_SHOW, params);

        // adgroup and is_paid are stored as Strings here, which matches the String cast in
        // AppsFlyerHeader.addAFCommonParameters.
        SharedDataManager.getInstance().setAfMap(params);
        //把参数保存起来

    }
}
