/*
 * Connects the SDK core to TeltatraCustomerService, the customer service and feedback component,
 * behind one lazily built singleton. init gives that component two things. The first is a config
 * whose dynamic-parameter listener answers its queries from AllinDataManager. The second is an
 * IServiceListener through which the component pushes results, unread counts, log upload and zip
 * requests back to the SDK. init then subscribes to bus events that keep the component's user info
 * and push token current. The public show and isSupport methods gate on fast repeat clicks, login
 * state and the overseas flag, send paired call and result reports that share a timestamp trace
 * id, and answer through wrapper callbacks.
 */
package com.teltatra.sdk.allin.customerservice;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.google.gson.Gson;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.customservice.CustomerCallback;
import com.teltatra.sdk.allin.customservice.CustomerServiceTemplate;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerInitConfig;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;
import com.teltatra.sdk.allin.plugin.customerservice.OnEvaluateJavascriptCallback;
import com.teltatra.sdk.allin.plugin.customerservice.TeltatraCustomerService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 对外API接口实现类，核心模块触发的请求，将通过实现本类具体方法进行处理和回调
 */
public class CustomerService extends CustomerServiceTemplate {

    private static final String TAG = CustomerService.class.getSimpleName();

    /**
     * Holder idiom: the single instance and its TeltatraCustomerService are built lazily on first
     * access, and class initialisation makes this thread-safe.
     */
    private static class Holder {
        private static final CustomerService INS = new CustomerService();
    }

    public static CustomerService getInstance() {
        return Holder.INS;
    }

    /**
     * Created once in the private constructor, so all callers share one component instance through
     * the singleton.
     */
    private final TeltatraCustomerService customerServiceImpl;

    /**
     * zip logs
     */
    public static final String EVENT_ZIP_LOGS = "zip_logs";

    private CustomerService() {
        this.customerServiceImpl = new TeltatraCustomerService();
    }

    @Override
    public void attachBaseContext(Context context, String data) {

    }
    //core module configuration change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    //initialise the customer service
    @Override
    public void init() {
        super.init();
        // AllinBaseManager must already hold a context when init runs, since its application
        // context is cast to Application here.
        Application application = (Application) AllinBaseManager.getInstance().getContext().getApplicationContext();
        CustomerInitConfig customerInitConfig = new CustomerInitConfig()
                .setHost(AllinHostConstant.getINS().getHostGame())
                .setRootDir(AllinBaseManager.getInstance().getAllinRootDir())
                .setDynamicParamListener(new CustomerInitConfig.IDynamicParamListener() {
                    @Override
                    public Object getParam(String command) {
                        // The component calls getParam with a command name and gets the value as
                        // it stands at that moment, so a user who logs in later is seen without
                        // re-initialising. Any unlisted command gets null. "openFeedback" opens
                        // the feedback page as a side effect and also returns null.
                        switch (command) {
                            case "getUserId":
                                return String.valueOf(AllinDataManager.getInstance().getUserData().getUid());
                            case "getGameToken":
                                return AllinDataManager.getInstance().getUserData().getSdkToken();
                            case "getGameId":
                                return AllinDataManager.getInstance().getUserData().getSdkUserId();
                            case "getAppId":
                                return AllinDataManager.getInstance().getAppId();
                            case "getLanguage":
                                return AllinSystemUtils.getAcceptLanguage(true);
                            case "openFeedback":
                                showCustomFeedbackPage(null);
                                break;
                        }

                        return null;
                    }
                });

        IServiceListener listener = new IServiceListener() {
            @Override
            public void OnResult(int code, String message, JSONObject data) {
                // Results from the component go to the wrapper under the name
                // "onCustomFeedbackHasNew", with code, message and data unchanged.
                BaseWrapperManager.getInstance().wrapperCallback("customService", "onCustomFeedbackHasNew",
                        code, message, data
                );
            }

            @Override
            public void onMessageCountArrived(int count) {
                // The count is wrapped as a JSON object, so 3 becomes {"unreadCount":3}, before it
                // reaches the unread-count callback.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("unreadCount", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CustomerCallback.getInstance().unreadCountCallback(obj);
            }

            @Override
            public void onUploadLog(OnEvaluateJavascriptCallback callback) {
                // Bridges the upload outcome back to the component's JavaScript callback. An error
                // sends {"result": code, "error_msg": msg}, success sends result 1 with the file
                // URL, and progress is not reported. With a null callback the upload still runs,
                // but no result is sent.
                LogReportManager.UploadListener listener = new LogReportManager.UploadListener() {
                    @Override
                    public void onResponseProgress(long bytesWritten, long totalSize, boolean done) {

                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", code);
                            jsonObject.put("error_msg", errorMsg);
                            if (callback != null) {
                                callback.onEvaluateJavascript(jsonObject);
                            }
                        } catch (Exception ex) {
                            Flog.e(TAG, ex.getMessage());
                        }
                    }

                    @Override
                    public void onComplete(String cosPath, String httpUrl) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", 1);
                            jsonObject.put("fileUrl", httpUrl);
                            if (callback != null) {
                                callback.onEvaluateJavascript(jsonObject);
                            }
                        } catch (Exception ex) {
                            Flog.e(TAG, ex.getMessage());
                        }
                    }
                };
                Map<String, Object> param = new HashMap<>();
                param.put("uploadListener", listener);
                // The upload starts indirectly: AllinSDK.invoke calls "startUploadLog" on the
                // "commonComp" module, with the listener in the params map under "uploadListener".
                AllinSDK.invoke("commonComp", "startUploadLog", param);
            }

            @Override
            public void onZipLogs() {
                // Posts the EVENT_ZIP_LOGS tag on the bus; this method does no zipping itself.
                KwaiEventBus.buildEvent().setTag(EVENT_ZIP_LOGS).post();
            }

            @Override
            public String onGetConfig() {
                // Config and properties are read each time the component asks, not captured at
                // init.
                return ConfigTask.getConfigAsJSONString();
            }

            @Override
            public Properties onGetProperties() {
                return AllinDataManager.getInstance().getAllinProperties();
            }
        };
        customerServiceImpl.init(application, customerInitConfig, listener);

        // Events are registered only after the component is initialised, so the handlers below
        // always call into an initialised component.
        registerEvents();
    }

    /**
     * 注册各种事件监听
     */
    private void registerEvents() {

        KwaiEventBus.register(kwaiEvent -> {
            // A return here only ends the handling of the current event.
            if (null == kwaiEvent) {
                Flog.e(TAG, "receive null kwaiEvent");
                return;
            }
            if (!TextUtils.isEmpty(kwaiEvent.tag())) {
                switch (kwaiEvent.tag()) {
                    case "platform_login":
                        // On login the component gets the SDK user id together with the server id
                        // and role name held in game data at that moment.
                        customerServiceImpl.updateUserInfo(
                                AllinDataManager.getInstance().getUserData().getSdkUserId(),
                                AllinDataManager.getInstance().getGameData().serverId,
                                AllinDataManager.getInstance().getGameData().roleName);
                        break;
                    case "sync_push_info":
                        HashMap<String, Object> pushInfo = kwaiEvent.data();
                        // A sync_push_info event must carry a non-empty data map whose "push_info"
                        // entry is a JSONObject. Otherwise it is only logged, and the token is not
                        // passed on.
                        if (null == pushInfo || pushInfo.isEmpty()) {
                            Flog.e(TAG, "failed to refresh push token, params cannot be null");
                            return;
                        }
                        String key = "push_info";
                        if (pushInfo.containsKey(key) && pushInfo.get(key) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) pushInfo.get(key);
                            customerServiceImpl.event("onPushTokenAvailable", jsonObject);
                        } else {
                            Flog.e(TAG, "no found for " + key);
                        }
                        break;
                    case "platform_logout":
                        // Logout clears the component's user info, so the next login's update
                        // starts from fresh values.
                        customerServiceImpl.resetUserInfo();

                        break;
                    default:
                        break;
                }


            } else {
                Flog.e(TAG, "receive null kwaiEvent");
            }
        });
    }

    /**
     * 判断当前客服系统是否支持客服页面
     */
    public boolean isSupportCustomServicePage(Map<String, Object> map) {
        // The trace id is the current time in milliseconds as a string. The same params map serves
        // both reports, so the result report carries the call report's env and trace id, plus
        // result and, on failure, errorMsg.
        String traceCode = "" + System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        Object obj = customerServiceImpl.event("getEnv");
        if (obj != null) {
            params.put("env", obj.toString());
        }
        params.put("traceId", traceCode);
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_isSupport_call", params);
        boolean status = customerServiceImpl.isSupportCustomServicePage();
        if (status) {
            params.put("result", "1");
        } else {
            params.put("result", "0");
            params.put("errorMsg", "开关未打开");
        }
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_isSupport_result", params);
        return status;
    }

    /**
     * 显示客服页面
     */
    public void showCustomServicePage(Map<String, Object> map) {
        // A fast repeat click returns with no callback at all, while the not-logged-in case
        // answers with ERROR_NOT_LOGIN (70000).
        if (SingleClickUtils.isFastClick("customService", "showCustomServicePage")) return;
        if (!hasLogin()) {
            callbackShowCustomService("showCustomServicePage",
                    CSConstants.Code.ERROR_NOT_LOGIN, "cannot to show customer service page when not login");
            return;
        }

        String traceCode = "" + System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        Object obj = customerServiceImpl.event("getEnv");
        if (obj != null) {
            params.put("env", obj.toString());
        }
        params.put("traceId", traceCode);
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_show_call", params);
        JSONObject ext = new JSONObject();
        try {
            // Gson serialises the options map into a JSONObject. For a null map Gson yields
            // "null", which JSONObject rejects, so ext stays the empty object created above.
            ext = new JSONObject(new Gson().toJson(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customerServiceImpl.showCustomServicePage(ext);
        Reporter.report(getName(), getVersion(), "allin_sdk_custom_show_result", params);

        // Code 1 is sent once the component has been asked to show the page; nothing here waits
        // for the page to appear.
        callbackShowCustomService("showCustomServicePage", 1, "");
    }

    private void callbackShowCustomService(String desc, int code, String msg) {
        // Every outcome goes to the wrapper under the "customService" module, with the method name
        // as desc and no data.
        BaseWrapperManager.getInstance().wrapperCallback("customService", desc, code, msg, null);
    }

    /**
     * 判断当前平台层客服系统是否支持反馈入口
     */
    public boolean isSupportCustomFeedbackPage(Map<String, Object> map) {
        // Overseas builds return false before any report is sent. Otherwise the answer depends
        // only on ConfigTask.isFeedBackEnable.
        if(AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "海外版本不支持反馈");
            return false;
        }

        String traceCode = "" + System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("traceId", traceCode);
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_isEnable_call", params);
        boolean status = ConfigTask.isFeedBackEnable();
        if (status) {
            params.put("result", "1");
        } else {
            params.put("result", "0");
            params.put("errorMsg", "开关未打开");
        }
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_isEnable_result", params);
        return status;
    }

    /**
     * 显示反馈页面
     */
    public void showCustomFeedbackPage(Map<String, Object> map) {
        // Checks run in order: a fast click returns silently, then not logged in gives 70000, then
        // overseas gives ERROR_NOT_SUPPORT (70001).
        if (SingleClickUtils.isFastClick("customService", "showCustomFeedbackPage")) return;
        if (!hasLogin()) {
            callbackShowCustomService("showCustomFeedbackPage", CSConstants.Code.ERROR_NOT_LOGIN,
                    "cannot to show feedback page when not login");
            return;
        }
        if(AllinDataManager.getInstance().isOverseaEnv()) {
            Flog.d(TAG, "海外版本不支持反馈");
            callbackShowCustomService("showCustomFeedbackPage", CSConstants.Code.ERROR_NOT_SUPPORT,
                    "feedback page is not support for oversea");
            return;
        }

        JSONObject jsonObject = null;
        try {
            // Unlike the service page, a failed conversion here leaves jsonObject null. That
            // happens when map is null, as it is when the page is opened through the
            // "openFeedback" command.
            jsonObject = new JSONObject(new Gson().toJson(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customerServiceImpl.showCustomerFeedbackPage(jsonObject);
        // Reporting happens after the page has been requested.
        reportShowFeedback();
        callbackShowCustomService("showCustomFeedbackPage", 1, "");
    }


    /**
     * 显示反馈页面上报
     */
    private void reportShowFeedback() {
        // isSupportCustomFeedbackPage emits its own isEnable call and result reports first, so one
        // show produces four reports, and its answer becomes the result here. Its overseas branch
        // is not reached from showCustomFeedbackPage, which returns earlier in that case.
        boolean remoteConfig = isSupportCustomFeedbackPage(null);
        String traceCode = "" + System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("traceId", traceCode);
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_show_call", params);
        if (remoteConfig) {
            params.put("result", "1");
        } else {
            params.put("result", "0");
            params.put("errorMsg", "开关未打开");
        }
        Reporter.report(getName(), getVersion(), "allin_sdk_feedBack_show_result", params);
    }

    private boolean hasLogin() {
        // Login state rests only on whether the SDK user id is non-empty; null or "" counts as
        // logged out.
        return !TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId());
    }

    @Override
    public String getName() {
        return "comp-customerservice";
    }

    @Override
    public String getVersion() {
        return "3.3.4";
    }
}
