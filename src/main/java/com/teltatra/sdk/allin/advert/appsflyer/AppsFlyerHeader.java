/*
 * Fills an event's parameter map with shared header fields (time, identity, app, OS, network and
 * SDK details) before AdvertAppsflyer logs it to AppsFlyer. It then adds the adgroup and is_paid
 * attribution values stored in SharedDataManager. Most keys use AFReport's allin_header_ prefix,
 * but distribution-channels and random_id do not. Every value is read again on each call, so an
 * event carries the state at the moment it is tracked. Attribution fields come from whatever map
 * SharedDataManager holds at that moment, and none are added while it returns null.
 */
package com.teltatra.sdk.allin.advert.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppsFlyerHeader {

    /**
     * Each key is the header prefix plus a suffix, e.g. "allin_header_time_zone".
     */
    private static final String P_TIME_ZONE = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "time_zone";
    private static final String P_CLIENT_TIMESTAMP = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "client_timestamp";
    private static final String P_DEVICE_ID = AFReport.KEY_ALLIN_SDK_DEVICE_ID;
    private static final String P_USER_ID = AFReport.KEY_ALLIN_SDK_USER_ID;
    private static final String P_GLOBAL_ID = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "identity_global_id";
    private static final String P_APP_PRODUCT = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_product";
    private static final String P_APP_PRODUCT_NAME = AFReport.KEY_ALLIN_SDK_APP_PRODUCT_NAME;//接入游戏id
    private static final String P_APP_PLATFORM = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_platform";
    private static final String P_APP_LANGUAGE = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_language";
    private static final String P_APP_CHANNEL = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_channel";
    private static final String P_APP_VERSION_NAME = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_version_name";
    private static final String P_APP_VERSION_CODE = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_version_code";
    private static final String P_APP_PACKAGE_NAME = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "app_package_name";
    private static final String P_OS_VERSION = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "os_version";
    private static final String P_DEVICE_MODEL = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "device_model";
    private static final String P_NETWORK_TYPE = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "network_type";
    private static final String P_NETWORK_ISP = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "network_isp";
    private static final String P_ALLIN_SDK_NAME = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "sdk_name";
    private static final String P_AF_ID = AFReport.ALLIN_SDK_REPORT_PARMA_PRE + "af_id";
    /**
     * These two keys are the only ones without the header prefix.
     */
    private static final String P_DISTRIBUTION_CHANNELS = "distribution-channels";
    private static final String P_RANDOM_ID = "random_id";

    // 追加到af的公共参数
    private static String[] afCommonParams = {
            "adgroup",
            "is_paid",
    };


    /**
     * Changes the given map in place, so any key the caller already set under one of these names
     * is overwritten.
     */
    public static void addDefaultHeader(Context context, Map<String, Object> eventInfo) {
        if (null == eventInfo) {
            eventInfo = new HashMap<>();
        }
        // client
        eventInfo.put(P_CLIENT_TIMESTAMP, System.currentTimeMillis());
        // getDisplayName gives the zone's long name in the default locale, e.g. "Central European
        // Standard Time" rather than an id like "Europe/Berlin".
        eventInfo.put(P_TIME_ZONE, TimeZone.getDefault().getDisplayName());
        // identity
        eventInfo.put(P_DEVICE_ID, AllinSystemUtils.getDeviceID());
        eventInfo.put(P_USER_ID, AllinDataManager.getInstance().getUserData().getSdkUserId());
        eventInfo.put(P_GLOBAL_ID, AllinSystemUtils.getOaid());

        // app info
        eventInfo.put(P_APP_PRODUCT, AllinSystemUtils.getAppName(context));
        eventInfo.put(P_APP_PLATFORM, "ANDROID_PHONE");
        // Produces language-country, e.g. "en-US". When no country is set, the value is "en-".
        eventInfo.put(P_APP_LANGUAGE, Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        eventInfo.put(P_APP_CHANNEL, AllinDataManager.getInstance().getChannel());
        // Element 0 of the returned array is used as the version name and element 1 as the version
        // code. The lookup runs once for each.
        eventInfo.put(P_APP_VERSION_NAME, AllinSystemUtils.getPackageVersion()[0]);
        eventInfo.put(P_APP_VERSION_CODE, AllinSystemUtils.getPackageVersion()[1]);
        eventInfo.put(P_APP_PACKAGE_NAME, AllinSystemUtils.getPackageName());
        eventInfo.put(P_APP_PRODUCT_NAME, AllinDataManager.getInstance().getAppId());

        // os
        eventInfo.put(P_OS_VERSION, AllinSystemUtils.getSystemVersion());
        // The single-argument encode uses the platform default charset, so "Pixel 7" becomes
        // "Pixel+7".
        eventInfo.put(P_DEVICE_MODEL, URLEncoder.encode(AllinSystemUtils.getDeviceModel()));

        // network
        eventInfo.put(P_NETWORK_TYPE, getNetworkType(context));
        eventInfo.put(P_NETWORK_ISP, getNetworkIsp(context));

        eventInfo.put(P_ALLIN_SDK_NAME, "Allin");
        eventInfo.put(P_AF_ID, SharedDataManager.getInstance().getAfId());

        eventInfo.put(P_DISTRIBUTION_CHANNELS, AllinDataManager.getInstance().getPublishAppMarket());
        eventInfo.put(P_RANDOM_ID, AllinSystemUtils.getRandomId());

        // Runs last, so the stored attribution values replace any adgroup or is_paid already in
        // the map.
        addAFCommonParameters(eventInfo);
    }

    /**
     * A missing or empty stored value becomes "", so both keys are present whenever a stored map
     * exists. A non-String value throws ClassCastException, which is caught per key and leaves
     * only that key unset.
     */
    public static void addAFCommonParameters(Map<String, Object> eventInfo) {
        Map<String, Object> afMap = SharedDataManager.getInstance().getAfMap();
        if (null != afMap) {
            for (String key : afCommonParams) {
                try {
                    String value = (String) afMap.get(key);
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    eventInfo.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getNetworkType(Context context) {
        // A null context gives "" and skips the NetworkUtil call; getNetworkIsp below does the
        // same.
        if (null == context) {
            return "";
        }
        return NetworkUtil.getNetWorkType(context);
    }

    private static String getNetworkIsp(Context context) {
        if (null == context) {
            return "";
        }
        return NetworkUtil.getISP(context);
    }
}
