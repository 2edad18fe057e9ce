/*
 * Gives the SDK static access to the application context and the Google channel config, and turns
 * them into typed settings with defaults. Most switches come from the options JSON string that the
 * config's dynamic parameter listener returns for "getOptions"; it is fetched and parsed again on
 * every call. Static settings come from the config's Properties. The same listener also serves
 * single values and commands keyed by name. Until setGoogleConfig runs, the getters return empty
 * strings, empty collections, false or the default login order.
 */
package com.teltatra.sdk.allin.channel.google.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.configs.GoogleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Allin Api proxy
 */
public class AllinApiProxy {
    private static final String TAG = "AllinApiProxy";
    private static Context mContext;
    /**
     * Public and mutable, and null until setGoogleConfig runs; every reader here checks it before
     * use.
     */
    public static GoogleConfig mGoogleConfig;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }
    public static void setGoogleConfig(GoogleConfig config) {
        mGoogleConfig = config;
    }

    /**
     * Reads "kwai_email_allow" as an integer, so "2" gives 2. A missing or empty value gives 0,
     * and a non-numeric one throws NumberFormatException to the caller.
     */
    public static int getEmailLoginStyle() {
        Properties properties = getAllinProperties();
        // Only reachable if the config's getConfigProperties returns null; with no config set, an
        // empty Properties comes back instead.
        if (null == properties) {
            return 0;
        }
        String emailAllow = properties.getProperty("kwai_email_allow");
        if (TextUtils.isEmpty(emailAllow)) {
            return 0;
        }
        return Integer.parseInt(emailAllow);
    }

    public static boolean isEmailBindAllow() {
        JSONObject allinOption = getAllinOptionJSON();
        return allinOption.optBoolean("email_bind_switch", false);
    }

    public static Properties getAllinProperties() {
        return mGoogleConfig != null ? mGoogleConfig.getConfigProperties() : new Properties();
    }

    /**
     * Returns the listener or null, so callers need only one null check to cover both a missing
     * config and a missing listener.
     */
    private static GoogleConfig.IDynamicParameterListener getIDynamicParameterListener() {
     return mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null ? mGoogleConfig.getDynamicParameterListener() : null;
    }


    /**
     * A non-String reply, an empty string or invalid JSON yields an empty object, so the callers'
     * optBoolean lookups fall back to their defaults.
     */
    private static JSONObject getAllinOptionJSON() {
        try {
            if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
                String optionString = (String) mGoogleConfig.getDynamicParameterListener().getParams("getOptions");
                Flog.d(TAG, "optionString=" + optionString);
                if (!TextUtils.isEmpty(optionString)) {
                    return new JSONObject(optionString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static boolean isCreateAccountForVisitor() {
        JSONObject allinOption = getAllinOptionJSON();
        return allinOption.optBoolean("create_account_for_visitor", false);
    }

    public static String getAppID() {
        return mGoogleConfig != null ? mGoogleConfig.getAppId() : "";
    }

    /**
     * Any non-null reply is turned into text with toString; null or a missing listener gives an
     * empty string. getLoginTraceID and getAcceptLanguage follow the same pattern.
     */
    public static String getDeviceId() {
        if (getIDynamicParameterListener() != null) {
            Object paramObject = getIDynamicParameterListener().getParams("getDeviceID");
            if (paramObject != null) {
                return paramObject.toString();
            }
        }
        return "";
    }

    public static String getLoginTraceID() {
        if (getIDynamicParameterListener() != null) {
            Object paramObject = getIDynamicParameterListener().getParams("getLoginTraceID");
            if (paramObject != null) {
                return paramObject.toString();
            }
        }
        return "";
    }

    public static HashMap<String, String> getDefaultWebCookies() {
        if (getIDynamicParameterListener() != null) {
            Object paramObject = getIDynamicParameterListener().getParams("getWebViewDefaultCookie");
            // Only a HashMap reply is used. It is cast unchecked and returned as the same object,
            // so its entries are assumed to be strings; any other type gives a new empty map.
            if ((paramObject instanceof HashMap)) {
                return (HashMap) paramObject;
            }
        }
        return new HashMap<>();
    }

    public static String getAcceptLanguage() {
        if (getIDynamicParameterListener() != null) {
            Object paramObject = getIDynamicParameterListener().getParams("getAcceptLanguage");
            if (paramObject != null) {
                return paramObject.toString();
            }
        }
        return "";
    }

    public static boolean getMultiLoginSwitch() {
        JSONObject allinOption = getAllinOptionJSON();
        return allinOption.optBoolean("device_management_switch", false);
    }

    public static boolean getAccountDeleteSwitch() {
        JSONObject allinOption = getAllinOptionJSON();
        return allinOption.optBoolean("account_delete_switch", false);
    }

    public static boolean isChineseMainlandLanguage() {
        // Needs language "zh" and an upper-cased country containing "CN": zh_CN gives true, while
        // zh_TW and en_CN give false.
        return Locale.getDefault().getLanguage().equals("zh")
                && Locale.getDefault().getCountry().toUpperCase().contains("CN");
    }

    public static Activity getLastActivity() {
        return ActivityLifeCycleManager.ins().getLastActivity();
    }

    public static boolean isCustomServiceEnable() {
        if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
            Object paramObject = mGoogleConfig.getDynamicParameterListener().getParams("customerServiceSwitch");
            // Only a Boolean reply counts; a string "true" or any other type gives false.
            if (paramObject instanceof Boolean) {
                return (boolean) paramObject;
            }
        }
        return false;
    }

    /**
     * The listener's getParams serves as a command call here. Its return value is ignored, and
     * with no config or listener nothing happens.
     */
    public static void openCustomService() {
        if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
            mGoogleConfig.getDynamicParameterListener().getParams("openCustomerService");
        }
    }

    public static void showWelcomeToast() {
        if (mGoogleConfig != null && mGoogleConfig.getDynamicParameterListener() != null) {
            mGoogleConfig.getDynamicParameterListener().getParams("showWelcomeToast");
        }
    }

    public static List<String> getLoginPanelSort() {
        // A fixed-size list from Arrays.asList. It is returned when the property is absent, empty,
        // unparsable or an empty array, so callers must not add to it or remove from it.
        List<String> defaultOrder = Arrays.asList(
                LoginType.VISITOR.type(),
                LoginType.GOOGLE.type(),
                LoginType.FACEBOOK.type(),
                LoginType.EMAIL.type(),
                LoginType.LINE.type()
        );

        Properties properties = getAllinProperties();
        if (null == properties) {
            return defaultOrder;
        }
        String sort = properties.getProperty("login_panel_sort");
        if (TextUtils.isEmpty(sort)) {
            return defaultOrder;
        }

        JSONArray order = null;
        try {
            order = new JSONArray(sort);
        } catch (Exception e) {
            Flog.e("ALL_", "getLoginPanelSort to JSONArray exception:" + e.getMessage());
        }
        if (null == order || order.length() == 0) {
            return defaultOrder;
        }

        List<String> resultList = new ArrayList<>();
        // Keeps the configured order and drops empty entries and later duplicates, without
        // checking them against LoginType: ["b","","a","b"] gives [b, a]. An array holding only
        // empty entries yields an empty list, not the default.
        for (int i = 0; i < order.length(); i++) {
            String id = order.optString(i);
            if (!TextUtils.isEmpty(id) && !resultList.contains(id)) {
                resultList.add(id);
            }
        }
        return resultList;
    }

    public static boolean getGuestPayTipsEnabled() {
        JSONObject allinOption = getAllinOptionJSON();
        return allinOption.optBoolean("guest_pay_tips_switch", false);
    }

    /**
     * True only for the two listed codes; every other code, including 0, gives false.
     */
    public static boolean isUserBanned(int code) {
        return code == 100201116 || code == 100201128;
    }
}
