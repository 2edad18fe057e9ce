/*
 * Sends the SDK's analytics events into a Kanas logger through one lazily created instance.
 * attachBaseContext keeps the Application. init posts the KanasManager setup through
 * ThreadUtil.executeUI, which routes Kanas logs to Flog and passes the agent from ConfigKanas, and
 * it registers the event bus listener outside that task. Each tracked event goes through doTrack:
 * its name is mapped from legacy names, and it is packed into a KanasLogData with the params as a
 * Bundle and handed to KanasManager.reportData. Kanas errors are printed at most once every five
 * minutes.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.FormatUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.IKanasLogger;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasLogData;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasLogType;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasManager;
import com.teltatra.sdk.allin.bi.kanas.oversea.base.KanasParamConfig;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * AllinSDK 数据分析Kanas上报功能类，单例模式<br>
 */
public class BIKanasOversea extends TrackingTemplate {

    //自定义上报日志的类型键
    private static final String REPORT_TYPE_KEY = "allin_sdk_name";
    //Application 对象
    private Application mApplication;

    /*
        为了兼容原先客户端的kanas数据埋点，这里会把旧事件名转换成 AllinSDK 的事件名
     */
    private Map<String, String> eventMap = new HashMap<String, String>() {
        {
            // Keys are legacy event names and values are SDK names, so purchase is reported as
            // allin_sdk_dspsdk_purchase; names not in the map pass through unchanged.
            put("SDK_int", "allin_sdk_dspsdk_init");
            put("activation", "allin_sdk_dspsdk_activation");
            put("register", "allin_sdk_dspsdk_register");
            put("purchase", "allin_sdk_dspsdk_purchase");
            put("ad_impression", "allin_sdk_ad_impression");
        }
    };

    private long startExceptionTime = 0;
    //用于防止频繁打印异常信息
    private long startTime = 0;


    // 单例模式，内置类实例化对象
    public static BIKanasOversea getInstance() {
        // Returns the one instance held by the nested holder class.
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        Flog.d(getTag(), "attachBaseContext: config:" + config);
        // Keeps the Application for initKanas; if this is never called, getApplication falls back
        // to the game activity's Application.
        mApplication = app;
    }

    /**
     * 模块初始化，该方法使用{@link KanasManager}来初始化<br>
     */
    @Override
    public void init() {
        super.init();

        Flog.d(getTag(), "init");
        // Only the Kanas setup goes into the Runnable; registerEvents below is called directly,
        // not inside the posted task.
        ThreadUtil.executeUI(
            new Runnable() {
                @Override
                public void run() {
                    initKanas();
                }
            });

        //注册Event
        registerEvents();
    }

    /**
     * kanas 初始化
     */
    private void initKanas() {
        // Sends each IKanasLogger level to the matching Flog level, keeping the tag it was given.
        KanasManager.getInstance().setLogger(new IKanasLogger() {
            @Override
            public void v(String tag, String msg) {
                Flog.v(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Flog.i(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Flog.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Flog.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Flog.e(tag, msg);
            }
        });
        // The device id is not stored here; the privacy listener calls getDeviceID each time Kanas
        // asks for it.
        KanasParamConfig paramConfig = new KanasParamConfig();
        paramConfig.setAppId(AllinDataManager.getInstance().getAppId());
        paramConfig.setNeedInitAzeroth(true);
        paramConfig.setPrivacyListener(new KanasParamConfig.KanasPrivacyListener() {

            @Override
            public String getDeviceId() {
                return AllinSystemUtils.getDeviceID();
            }
        });

        // Kanas errors are turned into a text dump and passed to the throttled printer, while
        // onLogEvent only logs at debug level.
        paramConfig.setKanasLoggerListener(new KanasParamConfig.KanasLoggerListener() {

            @Override
            public void onError(Throwable throwable) {
                String errorInfo = getStackInfo(throwable);
                printKanasThrowable(errorInfo);
            }

            @Override
            public void onLogEvent(String event, String info) {
                Flog.d(getTag(), "onLogEvent s:" + event + " s1:" + info);
            }
        });
        // Without an Application, KanasManager.init is skipped and only an error is logged; no
        // retry is scheduled.
        Application application = getApplication();
        if (application != null) {
            KanasManager.getInstance().init(application, paramConfig, ConfigKanas.getAgent());
        } else {
            Flog.e(getTag(), "application cannot be null, init overseakanas failed");
        }
    }

    /**
     * 返回Application对象
     */
    private Application getApplication() {
        // Fills mApplication from the current game activity on first need; if neither source
        // exists it returns null, and the next call tries the activity again.
        if (mApplication == null) {
            Activity gameActivity = ActivityStackManager.getInstance().getGameActivity();
            if (gameActivity != null) {
                mApplication = gameActivity.getApplication();
            }
        }
        return mApplication;
    }

    /**
     * 注册内部事件监听器，用于聚合内部事件分类<br>
     */
    private void registerEvents() {
        // A null tag or a null or empty data map is ignored, and only purchase_event is handled;
        // any other tag has no effect.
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
     *
     * @param data 支付回调数据
     */
    private void onReceivePayResult(Map<String, Object> data) {
        // A missing pay_result makes the cast give null and ends the method, but a value of
        // another type is caught, leaving the empty object, so an event with empty strings and
        // zero prices is still tracked.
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
        //币种
        elementParams.put("currency", json.optString("currencyType"));
        //价格
        elementParams.put(
            "value", json.optInt("price"));
        //价格
        elementParams.put("purchase_price", json.optInt("price"));
        //商品 ID
        elementParams.put("item_id", json.optString("productId"));
        //商品 Name
        elementParams.put("item_name", json.optString("productName"));
        //设置必要参数 transId
        elementParams.put(
            "transaction_id", TraceIdManager.getInstance().getPayTraceId());
        // This name is not a key in eventMap, so processEventName leaves it unchanged.
        track("allin_sdk_dspsdk_purchase", elementParams);

    }

    /**
     * 处理 event 值<br>
     *
     * @param eventName 当前事件名字
     */
    private String processEventName(String eventName) {
        // Maps a legacy name to its SDK name, then turns any name starting with the literal prefix
        // %2F into allin_sdk_network_info; for example, SDK_int becomes allin_sdk_dspsdk_init and
        // %2Fapi becomes allin_sdk_network_info.
        String finalEventName = eventName;
        if (eventMap.containsKey(eventName)) {
            finalEventName = eventMap.get(eventName);
        }
        // eventMap holds no null values, so finalEventName is null only when eventName was null,
        // and a null name is then returned as null.
        if (finalEventName != null){
            eventName = finalEventName;
        }
        if (!TextUtils.isEmpty(eventName) && eventName.startsWith("%2F")) {
            return "allin_sdk_network_info";
        }
        Flog.d(getTag(), "final eventName:" + eventName);
        return eventName;
    }

    /**
     * 生成 Kanas 日志数据<br>
     * @param eventName 当前事件名字
     * @param eventInfo 上传信息
     */
    private KanasLogData createKanasLogData(String eventName, Map<String, Object> eventInfo) {
        // A null eventInfo gives null, which doTrack drops. The fixed fields mark each record as a
        // real-time TASK log with status 7, operation type 1 and type 1, and the session id is
        // built from the current milliseconds, so only records made in the same millisecond share
        // one.
        if (eventInfo == null) {
            return null;
        }
        KanasLogData logData = new KanasLogData();
        logData.setAction(eventName);
        logData.setKanasLogType(KanasLogType.TASK);
        logData.setRealTime(true);
        logData.setSessionId("sessionId" + System.currentTimeMillis());
        logData.setStatus(7);
        logData.setOperationType(1);
        logData.setType(1);
        logData.setParams(getParams(eventInfo));

        // Optional fields are copied only when present with the exact boxed type; for example,
        // createTime given as an Integer 1000 fails the instanceof Long check and is left unset.
        if (eventInfo.containsKey("details") && (eventInfo.get("details") instanceof String)) {
            logData.setDetails((String) eventInfo.get("details"));
        }

        if (eventInfo.containsKey("subBiz") && (eventInfo.get("subBiz") instanceof String)) {
            logData.setSubBiz((String) eventInfo.get("subBiz"));
        }

        if (eventInfo.containsKey("createTime") && (eventInfo.get("createTime") instanceof Long)) {
            logData.setCreateTime((Long) eventInfo.get("createTime"));
        }

        if (eventInfo.containsKey("name") && (eventInfo.get("name") instanceof String)) {
            logData.setName((String) eventInfo.get("name"));
        }

        if (eventInfo.containsKey("actionType") && (eventInfo.get("actionType") instanceof Integer)) {
            logData.setActionType((Integer) eventInfo.get("actionType"));
        }

        if (eventInfo.containsKey("mode") && (eventInfo.get("mode") instanceof Integer)) {
            logData.setMode((Integer) eventInfo.get("mode"));
        }

        if (eventInfo.containsKey("source") && (eventInfo.get("source") instanceof Integer)) {
            logData.setSource((Integer) eventInfo.get("source"));
        }

        return logData;
    }

    /**
     * 生成上报参数 Bundle
     * @param map map 数据
     */
    private static Bundle getParams(Map<String, Object> map) {
        // A null result from the converter is replaced by an empty Bundle so the tag is always
        // added; allin_sdk_name is set to Allin last, overwriting any caller value under that key.
        Bundle bundle = FormatUtil.transferMap2Bundle(map);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(REPORT_TYPE_KEY, "Allin");
        return bundle;
    }

    @Override
    protected void doTrack(String eventName, Map<String, Object> eventInfo) {
        // The name is mapped before the record is built; a null record, which comes only from a
        // null eventInfo, is dropped silently.
        KanasLogData data = createKanasLogData(processEventName(eventName), eventInfo);
        if (data != null) {
            KanasManager.getInstance().reportData(data);
        }
    }

    private void printKanasThrowable(String info) {
        // Limits error output to one message per 5 * 60 * 1000 = 300000 ms. startTime starts at 0,
        // so the first error always prints; an error 2 minutes later is dropped, and one 6 minutes
        // later prints and starts a new window. Dropped errors do not move the window.
        if ((System.currentTimeMillis() - startTime) < (5 * 60 * 1000)) {
            return;
        }
        startTime = System.currentTimeMillis();
        Flog.e(getTag(), info);
    }

    /**
     * 获取堆栈信息
     *
     * @param throwable 堆栈信息
     * @return String
     */
    private String getStackInfo(Throwable throwable) {
        // A null throwable gives an empty string, which the printer still counts as a printed
        // error; otherwise each section sits below its own label line, with one stack frame per
        // line.
        if (null == throwable) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("errorMsg:");
        sb.append("\n");
        sb.append(throwable.getMessage());
        sb.append("\n");
        sb.append("errorLocalizedMessage:");
        sb.append("\n");
        sb.append(throwable.getLocalizedMessage());
        sb.append("\n");
        sb.append("errorCause:");
        sb.append("\n");
        sb.append(throwable.getCause());
        sb.append("\n");
        sb.append("stackTrace:");
        sb.append("\n");
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            sb.append(stackTraceElement.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public String getTrackingName() {
        // This name and the version below identify the module to the tracking template.
        return "bi-kanas-oversea";
    }

    @Override
    public String getTrackingVersion() {
        return "3.3.1";
    }

    //TDE 用的tag
    @Override
    public String getTDETag() {
        // Returns a fixed tag for TDE output in place of the template's own.
        return "TDE.KwaiGameKanasAnalytics";
    }

    // 内部类单例模式实例化，保证线程安全并只有在使用时才会被实例化
    private static class InstanceImpl {
        /**
         * JVM class initialization runs this once, on the first getInstance call.
         */
        private static final BIKanasOversea mInstance = new BIKanasOversea();
    }
}
