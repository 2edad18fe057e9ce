/*
 * Defines the event names and header keys that this AppsFlyer plugin reports under, the list of
 * names it returns as its white list, and one report entry point. Most in-house event names are
 * the action prefix plus a suffix, and header keys are the header prefix plus a suffix, so
 * changing a prefix renames every constant built from it. report forwards each event to Reporter,
 * tagged with the plugin name and version that are read from the AdvertAppsflyer singleton when
 * this class first loads.
 */
package com.teltatra.sdk.allin.advert.appsflyer;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AFReport {

    /**
     * AdvertAppsflyer.isValidEvent returns false for any action that starts with this prefix.
     */
    public static final String ALLIN_SDK_ACTION_PRE = "allin_sdk_";//自研表前缀

    /**
     * AppsFlyerHeader builds its header keys from this prefix as well, e.g. "allin_header_" +
     * "time_zone" gives "allin_header_time_zone".
     */
    public static final String ALLIN_SDK_REPORT_PARMA_PRE = "allin_header_";

    /**
     * Resolves to "allin_header_identity_device_id". AppsFlyerHeader reuses this key and the two
     * below for its device, user and app id fields.
     */
    public static final String KEY_ALLIN_SDK_DEVICE_ID = ALLIN_SDK_REPORT_PARMA_PRE + "identity_device_id";
    public static final String KEY_ALLIN_SDK_USER_ID = ALLIN_SDK_REPORT_PARMA_PRE + "identity_user_id";
    public static final String KEY_ALLIN_SDK_APP_PRODUCT_NAME = ALLIN_SDK_REPORT_PARMA_PRE + "app_product_name";//接入游戏id

    public static final String ALLIN_SDK_LAUNCH = ALLIN_SDK_ACTION_PRE + "launch";// 应用启动
    public static final String ALLIN_SDK_INIT = ALLIN_SDK_ACTION_PRE + "init";// 应用初始化完成
    public static final String ALLIN_SDK_INIT_CALL = ALLIN_SDK_ACTION_PRE + "init_call";// 应用调用初始化
    public static final String ALLIN_SDK_PRIVACY_POLICY_SHOW = ALLIN_SDK_ACTION_PRE + "privacy_policy_show";//隐私弹框展示
    public static final String ALLIN_SDK_PRIVACY_POLICY_AGREE = ALLIN_SDK_ACTION_PRE + "privacy_policy_agree";// 隐私协议勾选
    public static final String ALLIN_SDK_PRIVACY_POLICY_AGREE_SYNC = ALLIN_SDK_ACTION_PRE + "privacy_policy_agree_sync";
    public static final String ALLIN_SDK_PRIVACY_PERMISSION_RESULT = ALLIN_SDK_ACTION_PRE + "privacy_permission_result";// 隐私权限授权结果
    public static final String ALLIN_SDK_CLICK_LOGIN = ALLIN_SDK_ACTION_PRE + "click_login";// 点击登录
    public static final String ALLIN_SDK_LOGIN_LOCAL_RESULT = ALLIN_SDK_ACTION_PRE + "login_local_result";// 请求游戏登录结果
    public static final String ALLIN_SDK_AUTO_LOGIN = ALLIN_SDK_ACTION_PRE + "auto_login";// 登录自动登录
    public static final String ALLIN_SDK_LOGIN_TYPE_RESULT = ALLIN_SDK_ACTION_PRE + "login_type_result";
    public static final String ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK = ALLIN_SDK_ACTION_PRE + "login_popup_cancel_click";//登录框关闭
    public static final String ALLIN_SDK_LOGIN_LOGINCHANEL_CLICK = ALLIN_SDK_ACTION_PRE + "login_loginchanel_click";//登录框切换按钮
    public static final String ALLIN_SDK_LOGIN = ALLIN_SDK_ACTION_PRE + "login";//登录成功
    public static final String ALLIN_SDK_LOGIN_POPUP_SHOW = ALLIN_SDK_ACTION_PRE + "login_popup_show";//登录框展示
    public static final String ALLIN_SDK_AF_SHOW = ALLIN_SDK_ACTION_PRE + "af_show";//af归因数据
    public static final String ALLIN_SDK_FIREBASE_INIT_CALL = ALLIN_SDK_ACTION_PRE + "firebase_init_call";//调用firebase初始化
    public static final String ALLIN_SDK_APPSFLYER_INIT_CALL = ALLIN_SDK_ACTION_PRE + "appsflyer_init_call";//调用appsflyer初始化
    public static final String ALLIN_SDK_ERROR_APPSFLYER = ALLIN_SDK_ACTION_PRE + "error_appsflyer";//appsflyer错误失败
    public static final String ALLIN_SDK_APPSFLYER_START_SUCCESS = ALLIN_SDK_ACTION_PRE + "appsflyer_start_success";//appsflyer收到初始化回调
    public static final String ALLIN_SDK_SET_PAID_EVENT = ALLIN_SDK_ACTION_PRE + "set_paid_event";//allin set paid event
    /**
     * Unlike its neighbours, this name has no prefix, so isValidEvent does not reject it even
     * though it is in the white list.
     */
    public static final String ALLIN_SDK_AD_IMPRESSION = "ad_impression";//广告展示
    public static final String EVENT_AF_CONVERSATION_FAIL = ALLIN_SDK_ACTION_PRE + "appsflyer_conversion_fail";//af conversation失败
    /**
     * Also unprefixed, so "af_purchase" and "af_register" pass isValidEvent.
     */
    public static final String EVENT_AF_PURCHASE = "af_purchase";//af purchase

    public static final String EVENT_AF_REGISTER = "af_register";//af register

    /**
     * The DSP names are plain strings. reportInit and reportNewRegister send them with the shared
     * map whose channel is 6.
     */
    public static final String EVENT_ALLIN_SDK_DSPSDK_INIT = "SDK_int";//dsp business 初始化成功日志

    public static final String EVENT_ALLIN_SDK_DSPSDK_REGISTER = "register";//dsp business 注册

    public static final String EVENT_ALLIN_SDK_DSPSDK_ACTIVATION = "activation";//dsp business 激活


    /**
     * Returned by AdvertAppsflyer.getWhiteList. It is an anonymous ArrayList subclass, filled by
     * its instance initializer with 20 names, and it stays mutable. AF_SHOW,
     * APPSFLYER_START_SUCCESS and the conversion-fail event are not in it.
     */
    public static final List<String> sAFWhiteList = new ArrayList<String>() {
        {
            add(ALLIN_SDK_LAUNCH);
            add(ALLIN_SDK_INIT);
            add(ALLIN_SDK_INIT_CALL);
            add(ALLIN_SDK_PRIVACY_POLICY_SHOW);
            add(ALLIN_SDK_PRIVACY_POLICY_AGREE);
            add(ALLIN_SDK_PRIVACY_POLICY_AGREE_SYNC);
            add(ALLIN_SDK_PRIVACY_PERMISSION_RESULT);
            add(ALLIN_SDK_CLICK_LOGIN);
            add(ALLIN_SDK_LOGIN_LOCAL_RESULT);
            add(ALLIN_SDK_AUTO_LOGIN);
            add(ALLIN_SDK_LOGIN_TYPE_RESULT);
            add(ALLIN_SDK_LOGIN_POPUP_SHOW);
            add(ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK);
            add(ALLIN_SDK_LOGIN_LOGINCHANEL_CLICK);
            add(ALLIN_SDK_LOGIN);
            add(ALLIN_SDK_FIREBASE_INIT_CALL);
            add(ALLIN_SDK_APPSFLYER_INIT_CALL);
            add(ALLIN_SDK_ERROR_APPSFLYER);
            add(ALLIN_SDK_SET_PAID_EVENT);
            add(ALLIN_SDK_AD_IMPRESSION);
        }
    };

    /**
     * Read once, when AFReport is initialised. Touching this class therefore constructs the
     * AdvertAppsflyer singleton if it does not exist yet.
     */
    private static final String PLUGIN_NAME = AdvertAppsflyer.getInstance().getTrackingName();
    private static final String PLUGIN_VERSION = AdvertAppsflyer.getInstance().getTrackingVersion();

    /**
     * params is passed on unchanged. Callers pass null for events that carry no fields, such as
     * the start-success and init-call reports.
     */
    public static void report(String event, Map<String, Object> params) {
        Reporter.report(PLUGIN_NAME, PLUGIN_VERSION, event, params);
    }
}
