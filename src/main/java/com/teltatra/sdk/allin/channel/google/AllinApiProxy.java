/*
 * Static bridge between the login channel and its host. It holds a Context and a GoogleConfig set
 * by the host, and answers feature switches and runtime values from them. Static switches come
 * from the config's Properties. Per-call values such as device ID, language, cookies and the
 * option JSON are fetched by name through the config's IDynamicParameterListener. setGoogleConfig
 * must run before the getters give real answers; until then most return an empty string, false, 0
 * or null, and isSupportLoginByType returns true for VISITOR. For every type except VISITOR,
 * login-type checks also defer to OverseaPlatformManager.
 */
package com.teltatra.sdk.allin.channel.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.channel.google.login.GameTokenManager;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

public class AllinApiProxy {

    /**
     * Shared process-wide; getLogoType uses it to reach shared preferences, so setContext must be
     * called before getLogoType.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        AllinApiProxy.mContext = mContext;
    }

    /**
     * Public and static, so any code can replace it; the config-based getters read it afresh on
     * each call rather than caching its values.
     */
    public static GoogleConfig mGoogleConfig;

    public static void setGoogleConfig(GoogleConfig googleConfig) {
        mGoogleConfig = googleConfig;
    }


    /**
     * 开关是否支持某个登录渠道
     */
    public static boolean isSupportLoginByType(LoginType loginType) {
        // Stays empty for any type outside the six listed cases, such as UNKNOWN; a lookup of an
        // absent key then gives null, and parseBoolean(null) gives false.
        String key = "";
        switch (loginType) {
            case VISITOR:
                key = GoogleParamsConstant.PARAM_NAME_TOURIST_ALLOW;
                break;
            case EMAIL:
                key = GoogleParamsConstant.PARAM_NAME_EMAIL_ALLOW;
                break;
            case GOOGLE:
                key = GoogleParamsConstant.PARAM_NAME_GOOGLE_ALLOW;
                break;
            case FACEBOOK:
                key = GoogleParamsConstant.PARAM_NAME_FACEBOOK_ALLOW;
                break;
            case LINE:
                key = GoogleParamsConstant.PARAM_NAME_LINE_ALLOW;
                break;
            case TWITTER:
                key = GoogleParamsConstant.PARAM_NAME_TWITTER_ALLOW;
                break;
        }
        Properties properties = getAllinProperties();
        // Defaults to true, so with no config installed every switch counts as on, and only the
        // platform check below can refuse.
        boolean isSupport = true;
        if (properties != null) {
            // Email uses a numeric style rather than a boolean, and any nonzero style enables it.
            // A missing or non-numeric value makes getEmailLoginStyle throw NumberFormatException,
            // which is caught here as disabled.
            if (loginType == LoginType.EMAIL) {
                try {
                    isSupport = getEmailLoginStyle() != 0;
                } catch (Exception e) {
                    isSupport = false;
                }
            } else {
                // parseBoolean is true only for the text "true" (any case), so a missing key reads
                // as false.
                isSupport = Boolean.parseBoolean(properties.getProperty(key));
            }
        }
        // Visitor login needs only the configured switch; every other type must also be reported
        // as supported by OverseaPlatformManager.
        if (loginType == LoginType.VISITOR) {
            return isSupport;
        }
        return isSupport && OverseaPlatformManager.getInstance().isSupport(loginType);
    }

    /**
     * email 登录样式
     * 0 : 不支持Email选项
     */
    public static int getEmailLoginStyle() {
        Properties properties = getAllinProperties();
        if (properties == null) {
            return 0;
        }
        // Throws NumberFormatException when the property is absent or not an integer;
        // isSupportLoginByType turns that into false, and other callers must catch it. Example:
        // "2" gives 2, while "yes" throws.
        return Integer.parseInt(properties.getProperty(GoogleParamsConstant.PARAM_NAME_EMAIL_ALLOW));
    }


    /**
     * 是否支持绑定邮箱
     */
    public static boolean isEmailBindAllow() {
        JSONObject jsonObject = getAllinOptionJSON();
        // getAllinOptionJSON never returns null, so this switch quietly defaults to false when the
        // options are missing or unparseable.
        return jsonObject.optBoolean("email_bind_switch", false);
    }


    /**
     * 获取云控登录顺序
     */
    public static String getLoginOrder() {
        Properties properties = getAllinProperties();
        if (properties != null) {
            return String.valueOf(properties.getProperty(GoogleParamsConstant.PARAM_NAME_LOGIN_ORDER));
        }
        return null;
    }


    /**
     * 获取云控参数的集合
     */
    public static Properties getAllinProperties() {
        // GoogleConfig.getConfigProperties substitutes an empty Properties, so the result is null
        // only when no config has been set.
        if (mGoogleConfig != null) {
            return mGoogleConfig.getConfigProperties();
        }
        return null;

    }


    /**
     * 获取动态参数实现类
     */
    private static GoogleConfig.IDynamicParameterListener getIDynamicParameterListener() {
        // Returns null either when no config is set or when the config has no listener; callers
        // check for null before using it.
        if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
            return mGoogleConfig.getDynamicParameterListener();
        }
        return null;
    }

    /**
     * 获取Allin客户端云控
     *
     * @return JSONObject
     */
    private static JSONObject getAllinOptionJSON() {
        // Asks the listener for the FUN_OPTION_JSON string on every call and parses it anew. A
        // null, empty or malformed string, or a non-String reply (ClassCastException), falls back
        // to an empty JSONObject so the switch readers get their defaults.
        try {
            if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
                String optionJSON = (String) mGoogleConfig.getDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_OPTION_JSON);
                if (!TextUtils.isEmpty(optionJSON)) {
                    return new JSONObject(optionJSON);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * 游客注册账号
     *
     * @return 是否开启
     */
    public static boolean isCreateAccountForVisitor() {
        JSONObject jsonObject = getAllinOptionJSON();
        return jsonObject.optBoolean("create_account_for_visitor", false);
    }

    /**
     * 获取游戏appid
     *
     * @return 游戏appid
     */
    public static String getAppID() {
        if (mGoogleConfig != null) {
            return mGoogleConfig.getAppId();
        }
        return "";
    }


    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_DEVICE_ID);
            // Any non-null reply is converted with toString, so non-String values are accepted; no
            // listener or a null reply gives an empty string.
            if (object != null) {
                return object.toString();
            }
        }
        return "";
    }


    /**
     * 获取loginTraceId
     *
     * @return loginTraceId
     */
    public static String getLoginTraceID() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_LOGIN_TRACE_ID);
            if (object != null) {
                return object.toString();
            }
        }
        return "";
    }

    /**
     * 获取web需要的默认cookies
     */
    public static HashMap<String, String> getDefaultWebCookies() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_GET_WEB_VIEW_DEFAULT_COOKIE);
            // Only a HashMap reply is accepted and it is cast unchecked to String keys and values;
            // any other reply yields a new empty map.
            if (object instanceof HashMap) {
                return (HashMap<String, String>) object;
            }
        }
        return new HashMap<>();
    }

    /**
     * 获取语言
     *
     * @return 语言
     */
    public static String getAcceptLanguage() {
        if (getIDynamicParameterListener() != null) {
            Object object = getIDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_ACCEPT_LANGUAGE);
            if (object != null) {
                return object.toString();
            }
        }
        return "";
    }

    /** 多设备登录管理开关 */
    public static boolean getMultiLoginSwitch() {
        JSONObject jsonObject = getAllinOptionJSON();
        return jsonObject.optBoolean("device_management_switch", false);
    }

    /** 账号删除开关 */
    public static boolean getAccountDeleteSwitch() {
        JSONObject jsonObject = getAllinOptionJSON();
        return jsonObject.optBoolean("account_delete_switch", false);
    }


    /**
     * 获取kwai 登录按钮logo 样式，无配置或解析失败时为0
     */
    public static int getLogoType() {
        // The shared-preferences copy wins: once a non-empty tag type is stored there, later
        // changes to the Properties value are not seen.
        String tagTypeStr = GameTokenManager.getIns().getSP(getContext()).getString(GoogleParamsConstant.PARAM_TAG_TYPE,"");
        if(TextUtils.isEmpty(tagTypeStr)){
            // On a cache miss the Properties value, or "" when no config is set, is written back
            // and committed. An empty value is stored too, so the next call consults Properties
            // again.
            tagTypeStr = getAllinProperties() == null ? "" : getAllinProperties().getProperty(GoogleParamsConstant.PARAM_TAG_TYPE,"");
            GameTokenManager.getIns().getSP(getContext()).putStringAndCommit(GoogleParamsConstant.PARAM_TAG_TYPE,tagTypeStr);
        }
        int type = 0;
        // Example: "2" gives 2, while "abc" throws NumberFormatException, which is caught and
        // leaves 0.
        if(!TextUtils.isEmpty(tagTypeStr)){
            try {
                type = Integer.parseInt(tagTypeStr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * 判断当前环境是否是中国语言环境
     */
    public static boolean isChineseMainlandLanguage() {
        // Language must be exactly "zh", while the upper-cased country only needs to contain "CN".
        // So zh_CN passes, but zh_TW and en_CN do not.
        return Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().toUpperCase().contains("CN");
    }

    /**
     * 获取当前最上层Activity
     */
    public static Activity getLastActivity() {
        return ActivityLifeCycleManager.ins().getLastActivity();
    }


    /**
     * 是否支持客服系统
     */
    public static boolean isCustomServiceEnable(){
        if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
            Object status = mGoogleConfig.getDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_CUSTOMER_SERVICE_SWITCH);
            // Only a Boolean reply counts; null or any other type means disabled.
            if(status instanceof Boolean){
                return (boolean)status;
            }
        }
        return false;
    }

    /**
     * 打开客服系统
     */
    public static void openCustomService() {
        if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
            // The listener call is used as a command here, and its return value is ignored.
            mGoogleConfig.getDynamicParameterListener().getParams(GoogleConfig.IDynamicParameterListener.FUN_OPEN_CUSTOMER_SERVICE);
        }
    }

    /** 账号封禁 */
    public static boolean isUserBanned(int code){
        // True for either of the two banned codes in Constant, and false for every other code.
        return code == Constant.USER_BANNED || code == Constant.USER_BANNED2;
    }

}
