/*
 * Binds the aggregate platform template to a Google channel SDK: init configures that SDK with app
 * id, hosts, properties and a callback for runtime values, registers one account listener, then
 * initializes payment and reports success. Account calls such as login, logout, bind and logoff
 * are forwarded to the channel user interface, and their results come back through the listener,
 * which reshapes them for PlatformCallback. Payment and product-list calls go to
 * PlatformGooglePay, falling back to the parent template when the pay SDK lacks product-list
 * support. The passport host is read from an environment-specific properties asset with a built-in
 * fallback.
 */
package com.teltatra.sdk.allin.platform.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.BindResult;
import com.teltatra.sdk.allin.channel.google.GoogleConfig;
import com.teltatra.sdk.allin.channel.google.GoogleSDK;
import com.teltatra.sdk.allin.channel.google.IAccountListener;
import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.google.pay.GooglePaySDK;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.utils.AppUtils;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.PlatformTemplate;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.allin.pay.ProductListData;
import com.teltatra.sdk.allin.platform.listener.ICallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class PlatformGoogle extends PlatformTemplate {
    private static final String TAG = "PlatformGoogle";

    /**
     * Returned by getHostPassport whenever the properties asset is missing or has no non-blank
     * host_passport, in mainland and oversea modes alike.
     */
    private static final String HOST_OVERSEA_PASSPORT_ONLINE =
            "https://passport.example";

    /**
     * Holder is loaded only on the first getInstance call, and JVM class initialization creates
     * the instance once even under concurrent calls.
     */
    private static class Holder {
        private static final PlatformGoogle mInstance = new PlatformGoogle();
    }

    public static PlatformGoogle getInstance() {
        return Holder.mInstance;
    }

    @Override
    public String getPlatformName() {
        // Name and version come straight from the channel SDK, so they reflect whatever that SDK
        // reports.
        return GoogleSDK.getIns().getChannel();
    }

    @Override
    public String getPlatformVersion() {
        return GoogleSDK.getIns().getVersion();
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        super.attachBaseContext(context, config);
    }

    @Override
    public void init() {
        // initGoogle configures the SDK and attaches the account listener before payment init
        // runs; the success code 1 is then reported without checking either step's outcome.
        Context context = AllinBaseManager.getInstance().getContext();
        initGoogle(context);
        //初始化GooglePay
        PlatformGooglePay.getInstance().init();
        PlatformCallback.getInstance().initCallback(1, "初始化成功");
    }

    @Override
    public void login(Map<String, Object> map) {
        // The parent's login runs first with the same map. login_type is optional: when absent
        // loginType stays null, and when present with a null value String.valueOf turns it into
        // the text "null".
        super.login(map);
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        String loginType = null;
        if (map != null && map.containsKey("login_type")) {
            loginType = String.valueOf(map.get("login_type"));
        }
        GoogleSDK.getIUser().login(activity, loginType);
    }

    @Override
    public void logout() {
        GoogleSDK.getIUser().logout();
    }

    private void initGoogle(Context context) {
        //初始化渠道环境
        GoogleConfig googleConfig = new GoogleConfig();
        googleConfig.setAppId(AllinDataManager.getInstance().getAppId())
                .setHost(AllinHostConstant.getINS().getHost())
                .setHostPassport(getHostPassport())
                .setHostH5(AllinHostConstant.getINS().getHostH5())
                .setConfigProperties(AllinDataManager.getInstance().getAllinProperties())
                .setDynamicParameterListener(new GoogleConfig.IDynamicParameterListener() {
                    @Override
                    public Object getParams(String type) {

                        // Answers the SDK's requests for values by type name; unknown names return
                        // null, and openCustomerService performs an action and also returns null.
                        if (type.equals("getDeviceID")) {
                            return AllinSystemUtils.getDeviceID();
                        } else if (type.equals("getOptions")) {
                            return AllinDataManager.getInstance().getAllinOptionJSON();
                        } else if (type.equals("getLoginTraceID")) {
                            return TraceIdManager.getInstance().getLoginTraceId();
                        } else if (type.equals("getAcceptLanguage")) {
                            return AllinSystemUtils.getAcceptLanguage(true);
                        } else if (type.equals("customerServiceSwitch")) {
                            // Reports whether the customService module supports its page; the
                            // value is looked up on every request rather than kept.
                            return AllinSDK.invokeBool(
                                    "customService", "isSupportCustomServicePage", null);
                        } else if (type.equals("openCustomerService")) {
                            AllinSDK.invoke("customService", "showCustomServicePage", null);
                        }
                        return null;
                    }
                });
        // The SDK is initialized with this config before the account listener is attached below.
        GoogleSDK.getIns().init(context, googleConfig);

        //登录监听设置
        GoogleSDK.getIUser().setAccountListener(new IAccountListener() {
            @Override
            public void onLoginResult(LoginResult loginResult) {
                // A missing response JSON is replaced by an empty object so the loginType fields
                // can still be added and AllinUserResult always gets a non-null object.
                JSONObject loginResponseJSON = loginResult.getLoginResponseJSON();
                if (loginResponseJSON == null) {
                    loginResponseJSON = new JSONObject();
                }
                try {
                    // loginType is always written; loginTypeValue only when the enum is known.
                    loginResponseJSON.put("loginType", loginResult.getLoginType());
                    LoginType loginTypeEnum = loginResult.getLoginTypeEnum();
                    if (loginTypeEnum != null) {
                        loginResponseJSON.put("loginTypeValue", loginTypeEnum.value());
                    }
                } catch (Exception e) {
                    // A JSON write failure is only printed; the login callback below still fires
                    // with whatever was added.
                    e.printStackTrace();
                }
                AllinUserResult result = new AllinUserResult(loginResponseJSON);
                PlatformCallback.getInstance().loginCallback(
                        loginResult.getCode(), loginResult.getMsg(), result);

                //登录成功后通知支付模块
                if (loginResult.getCode() == 1) {
                    // Only code 1 tells the pay SDK about the login; failed logins still reach the
                    // login callback above.
                    GooglePaySDK.getIPay().onLoginSuccess();
                }
            }

            @Override
            public void onLogout() {
                // Every logout notification is reported as success code 1 with a fixed message.
                PlatformCallback.getInstance().logoutCallback(
                        1, "logout success");
            }

            @Override
            public void onLogoffResult(LogoffResult logoffResult) {
                PlatformCallback.getInstance().logoffAccountCallback(
                        logoffResult.getCode(), logoffResult.getMsg());
            }

            @Override
            public void onBindResult(BindResult bindResult) {
                // Without a login type enum the bound platform is reported as an empty string, so
                // the bind callback always receives a non-null value.
                LoginType loginTypeEnum = bindResult.getLoginType();
                String platform = "";
                if (loginTypeEnum != null) {
                    platform = loginTypeEnum.platform();
                }
                PlatformCallback.getInstance().bindResultCallback(
                        bindResult.getCode(),
                        bindResult.getMsg(),
                        platform);
            }

            @Override
            public void onUnBindResult(BindResult unBindResult) {
                // Same empty-platform fallback as onBindResult.
                LoginType loginTypeEnum = unBindResult.getLoginType();
                String platform = "";
                if (loginTypeEnum != null) {
                    platform = loginTypeEnum.platform();
                }
                PlatformCallback.getInstance().unbindResultCallback(
                        unBindResult.getCode(),
                        unBindResult.getMsg(),
                        platform);
            }
        });
    }

    @Override
    public void logoffAccount(Map<String, Object> map) {
        // The logoff outcome is delivered later through onLogoffResult in the account listener,
        // not returned here.
        GoogleSDK.getIUser().logoffAccount();
    }

    @Override
    public void showAccountManager(Map<String, Object> map) {
        GoogleSDK.getIUser().showAccountManager();
    }

    @Override
    public void pay(PayModel payModel) {
        PlatformGooglePay.getInstance().pay(payModel);
    }

    /**
     * 获取商品列表
     *
     * @param params   商品列表获取参数
     * @param useCache 是否使用缓存
     * @param callback 结果回调, 数据参考：{@link ProductListData}
     */
    @Override
    public void doGetProductList(Map<String, Object> params, boolean useCache, ICallback<ProductListData> callback) {
        //如果使用googleJar包中方法获取商品列表
        if (GooglePaySDK.getIPay().isMethodSupport(GooglePaySDK.getIPay().FUN_GETPRODUCTLIST)) {
            //聚合数据中获取channelExtension参数
            Map<String, String> channelExtensionData = getChannelProductListExtraData();
            // When the pay SDK reports product-list support, PlatformGooglePay builds the list by
            // combining the aggregate list fetched with this channel extension data and the
            // channel's own product details.
            PlatformGooglePay.getInstance().getProductList(channelExtensionData, useCache, params, callback);
        } else {
            // Without that support, the parent template's own product-list path handles the
            // request unchanged.
            super.doGetProductList(params, useCache, callback);
            return;
        }
    }

    /**
     * 此回调返回聚合中获取商品列表的参数key-value
     *
     * @return 有支付插件时返回 key : payChannel, value : 空字符串；否则返回null
     */
    @Override
    public Map<String, String> getChannelProductListExtraData() {
        // TextUtils.isEmpty treats null and "" alike, so either plugin value leads to the null
        // return; a new map is built on every call.
        String payPlugins = GooglePaySDK.getIPay().getPayPlugins();
        if (!TextUtils.isEmpty(payPlugins)) {
            Map<String, String> channelExtensionData = new HashMap<>();
            channelExtensionData.put("payChannel", "");
            return channelExtensionData;
        }
        return null;
    }

    @Override
    public void openUserCenter(Map<String, Object> params) {
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        GoogleSDK.getIUser().showAccountCenter(activity);
    }

    @Override
    public boolean hasUserCenter(Map<String, Object> params) {
        // Always true for this channel, so callers may offer openUserCenter unconditionally.
        return true;
    }

    /**
     * 解绑
     */
    @Override
    public void unbindAccount(Map<String, Object> params) {
        // A missing or null login_type becomes an empty string before being passed to the SDK;
        // bind and unbind results come back through the account listener.
        Object loginTypeObject = params.get("login_type");
        String loginType = "";
        if (loginTypeObject != null) {
            loginType = loginTypeObject.toString();
        }
        GoogleSDK.getIUser().unBindAccount(loginType);
    }

    /**
     * 绑定
     */
    @Override
    public void bindAccount(Map<String, Object> params) {
        // Same login_type handling as unbindAccount; the outcome arrives via onBindResult.
        Object loginTypeObject = params.get("login_type");
        String loginType = "";
        if (loginTypeObject != null) {
            loginType = loginTypeObject.toString();
        }
        GoogleSDK.getIUser().bindAccount(loginType);
    }

    /**
     * @return passport域名，优先读取配置文件中的host_passport
     */
    private String getHostPassport() {
        //获取国内 or 海外
        String allinType = "mainland";
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            allinType = "oversea";
        }

        //获取当前环境
        String currentEnv = AllinHostConstant.getINS().getCurrentEnv();
        // Example: in oversea mode with env "test", the path is
        // allinsdk/allin_teltatra_sdk_host_oversea_test.properties.
        String filePath = "allinsdk" + File.separator + String.format("allin_teltatra_sdk_host_%s_%s.properties", allinType, currentEnv);
        // A null result from AppUtils.getProperties is logged and answered with the built-in host.
        Properties properties = AppUtils.getProperties(AllinBaseManager.getInstance().getContext(), filePath);
        if (properties == null) {
            Flog.d(TAG, "parseAllHost properties is null");
            return HOST_OVERSEA_PASSPORT_ONLINE;
        }
        // A missing key defaults to "" and surrounding whitespace is trimmed, so a blank entry
        // also falls through to the built-in host.
        String hostPassport = properties.getProperty("host_passport", "").trim();
        if (!TextUtils.isEmpty(hostPassport)) {
            return hostPassport;
        }

        return HOST_OVERSEA_PASSPORT_ONLINE;
    }
}
