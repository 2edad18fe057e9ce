/*
 * Forwards SDK tracking events to Firebase Analytics. init enables collection, reports an
 * init-call event through FirebaseReport and subscribes to the event bus, where a login with
 * new_user true becomes a sign_up report and a purchase event becomes a "purchase" track call
 * built from the pay result. Tracked events reach doTrack, which adds identity fields, passes the
 * bundle through DataFilter and logs it to Firebase. Overrides supply a black list, the
 * FirebaseReport white list and a rule rejecting ids that start with "allin_sdk_" or "%".
 */
package com.teltatra.sdk.allin.advert.firebase;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.FormatUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertFirebase extends TrackingTemplate {


    /**
     * Static and filled by the constructor, so each new instance appends the seven names again and
     * the list holds duplicates if more than one instance is made.
     */
    private static final List<String> sBlackEventList = new ArrayList<>();

    private static class InstanceImpl {
        private static final AdvertFirebase mInstance = new AdvertFirebase();
    }

    public static AdvertFirebase getInstance() {
        return InstanceImpl.mInstance;
    }


    public AdvertFirebase() {
        //初始化静态的默认的暂时放在这里
        //af黑名单
        sBlackEventList.add("af_register");
        sBlackEventList.add("af_purchase");
        //ad 黑名单
        sBlackEventList.add("ad_impression");
        //其他全局事件
        sBlackEventList.add("SDK_int");
        sBlackEventList.add("activation");
        sBlackEventList.add("register");
        sBlackEventList.add("allin_sdk_set_paid_event");
    }


    @Override
    public void attachBaseContext(Application application, Context context, String params) {
        // Only logs the config; no context is kept, since Firebase later uses AllinBaseManager's
        // context.
        Flog.d(getTag(), "attachBaseContext: config:" + params);
    }

    @Override
    public void init() {
        super.init();
        Flog.d(getTag(), "init");

        // Collection is enabled and the init call reported before the bus subscription, so no bus
        // event is handled before Firebase is set up.
        initFirebase();

        registerEvents();
    }


    private void initFirebase() {
        Flog.d(getTag(), "init initFirebase");
        FirebaseAnalytics.getInstance(AllinBaseManager.getInstance().getContext()).setAnalyticsCollectionEnabled(true);
        reportInitCall();
    }

    private void registerEvents() {
        KwaiEventBus.register(allinEvent -> {
            if (allinEvent.tag() == null) {
                return;
            }
            HashMap dataMap = allinEvent.data();
            // Events with no data are ignored even when the tag matches.
            if (dataMap == null || dataMap.isEmpty()) {
                return;
            }
            switch (allinEvent.tag()) {
                case "platform_login":
                    boolean isNewUser = false;
                    try {
                        // A missing login_result gives a NullPointerException and a non-JSONObject
                        // value a ClassCastException; both are caught and isNewUser stays false.
                        isNewUser = ((JSONObject) dataMap.get("login_result")).optBoolean("new_user");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isNewUser) {
                        reportNewRegister();
                    }
                    break;
                case "purchase_event":
                    onReceivePayResult(dataMap);
                    break;
                default:
            }

        });
    }


    /**
     * 上报新注册
     */
    private void reportNewRegister() {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("device_id", AllinSystemUtils.getDeviceID());
        eventMap.put("random_id", AllinSystemUtils.getRandomId());
        eventMap.put("game_user_id", AllinDataManager.getInstance().getUserData().getSdkUserId());
        String loginType = AllinDataManager.getInstance().getUserData().getLoginType();
        if (!TextUtils.isEmpty(loginType)) {
            eventMap.put("method", loginType);
        }
        // Sent straight through FirebaseReport rather than track, and method is added only when a
        // login type is known.
        FirebaseReport.report(FirebaseReport.EVENT_FIREBASE_SIGN_UP, eventMap);
    }


    /**
     * 处理支付结果回调
     *
     * @param eventData EVENT_PURCHASE 的数据
     */
    private void onReceivePayResult(Map<String, Object> eventData) {
        JSONObject resultObject = new JSONObject();
        try {
            // If the key is missing, get returns null and the method returns below; if the cast
            // fails, the empty object stays and a purchase with empty strings and zero prices is
            // still tracked.
            resultObject = (JSONObject) eventData.get("pay_result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultObject == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currency", resultObject.optString("currencyType"));
        // optInt truncates decimals, so a numeric price of 6.99 becomes 6 for both value and
        // purchase_price.
        map.put("value", resultObject.optInt("price"));
        map.put("purchase_price", resultObject.optInt("price"));
        map.put("item_id", resultObject.optString("productId"));
        map.put("item_name", resultObject.optString("productName"));
        // The transaction id comes from TraceIdManager, not from the pay result.
        map.put("transaction_id", TraceIdManager.getInstance().getPayTraceId());
        track("purchase", map);
    }

    @Override
    protected void doTrack(String eventId, Map<String, Object> eventData) {
        // Identity fields are added after the caller's data, so they overwrite any caller keys
        // with the same names.
        Bundle bundle = FormatUtil.transferMap2Bundle(eventData);
        bundle.putString("gaid", AllinSystemUtils.getGAId());
        bundle.putString("key_af_id", AllinSystemUtils.getAfId());
        bundle.putString(FirebaseReport.KEY_ALLIN_SDK_DEVICE_ID, AllinSystemUtils.getDeviceID());
        bundle.putString(FirebaseReport.KEY_ALLIN_SDK_USER_ID, AllinDataManager.getInstance().getUserData().getSdkUserId());
        bundle.putString(FirebaseReport.KEY_ALLIN_SDK_APP_PRODUCT_NAME, AllinDataManager.getInstance().getAppId());

        //过滤数据
        Bundle finalBundle = DataFilter.reGenerateData(eventId, bundle);
        // Only the filtered bundle reaches Firebase, so keys removed by DataFilter never appear in
        // the logged event.
        FirebaseAnalytics.getInstance(AllinBaseManager.getInstance().getContext()).logEvent(eventId, finalBundle);
    }

    @Override
    public List<String> getBlackList() {
        return sBlackEventList;
    }

    @Override
    public List<String> getWhiteList() {
        return FirebaseReport.sFirebaseWhiteList;
    }

    @Override
    public boolean isValidEvent(String eventId, Map<String, Object> eventData) {
        // Rejects ids with the "allin_sdk_" prefix or a leading "%", e.g. "allin_sdk_login" is
        // invalid while "purchase" and "sign_up" are valid; a null id throws.
        return !(eventId.startsWith(FirebaseReport.ALLIN_SDK_ACTION_PRE)
                || eventId.startsWith("%"));
    }


    private void reportInitCall() {
        FirebaseReport.report(FirebaseReport.ALLIN_SDK_FIREBASE_INIT_CALL, null);
    }

    @Override
    public String getTDETag() {
        return "TDE.KwaiGameFirebaseAnalytics";
    }





    @Override
    public String getTrackingName() {
        return "advert-firebase";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.0";
    }
}
