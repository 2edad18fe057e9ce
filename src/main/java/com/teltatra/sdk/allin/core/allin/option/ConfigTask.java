/*
 * Fetches the app's global options from the game host's /options endpoint and caches the whole
 * response in MMKV, under a store and key named after the current channel. A reply with result 1
 * is saved and may start log reporting through LogReportManager. It then posts the
 * global_options_received event, after which hasPostOptionsEvent turns true. Every getter rereads
 * and parses the cached JSON on each call, so it sees the latest saved response and returns its
 * default when nothing is stored.
 */
package com.teltatra.sdk.allin.core.allin.option;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ConfigTask {

    private static final String TAG = "ConfigTask";

    public static final String PF_KEY_GLOBAL_CONFIG = "KEY_GLOBAL_CONFIG";

    /**
     * Set once the first successful response has been saved and its event posted; nothing in this
     * class clears it.
     */
    private static AtomicBoolean hasPostOptions = new AtomicBoolean(false);

    public static void requestGlobalOptions() {
        Flog.d(TAG, "requestGlobalOptions");
        KwaiHttp.ins().create(GlobalOptionsRequest.class)
                .requestGlobalOptions(AllinHostConstant.getINS().getHostGame(), AllinDataManager.getInstance().getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int result = response.optInt("result");
                        // Results other than 1 are ignored: nothing is saved and no event is
                        // posted, so the getters keep any earlier cache.
                        if (result == 1) {
                            saveOptionData(response);
                            // Log reporting from the options happens here only when
                            // AllinLogManager reports no log plugin.
                            if(!AllinLogManager.getInstance().hasLogPlugin()) {
                                handleUploadLog(response);
                            }
                            // Posted after saveOptionData, so listeners for
                            // global_options_received can read the new values through the getters.
                            KwaiEventBus.buildEvent().setTag("global_options_received").post();
                            hasPostOptions.set(true);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // Only logged; no retry is scheduled here.
                        Flog.d(TAG, "onFailure:" + e.getErrorCode() + " " + e.getMessage());
                    }
                });
    }

    private static void saveOptionData(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            //save from multi sp to single sp
            String spName = "allin_sdk_config_" + AllinDataManager.getInstance().getChannel();
            MMKVUtils.saveString(spName, getSPOptionKey(), object.toString());
            //clean old sp config data
            AllinBaseManager.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception e) {
            Flog.e(TAG, "saveOptionData exception:" + e.getMessage());
        }
    }


    public static boolean hasPostOptionsEvent() {
        return hasPostOptions.get();
    }

    private static void handleUploadLog(JSONObject rsp) {
        try {
            // The log options sit at upload_log.upload_log; a missing level skips reporting, and a
            // value that is not an object throws and is caught below.
            if (rsp.has("upload_log") && rsp.getJSONObject("upload_log").has("upload_log")) {
               JSONObject uploadLogField = rsp.getJSONObject("upload_log").getJSONObject("upload_log");
               // reportLog reads need_upload and force_upload from this object.
               LogReportManager.reportLog(uploadLogField);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get spKey by current main channel.
     */
    private static String getSPOptionKey() {
        return PF_KEY_GLOBAL_CONFIG + "_" + AllinDataManager.getInstance().getChannel();
    }

    /**
     * Get global options configuration of Allin SDK
     * @return json String of global options data
     */
    public static String getGlobalOptions() {
        // Returns "{}" when nothing is cached yet, which parses to an empty object, so the getters
        // fall back to their defaults.
        return MMKVUtils.getMMKV("allin_sdk_config_" + AllinDataManager.getInstance().getChannel()).getString(getSPOptionKey(), "{}");
    }

    /**
     * 帐号注销
     */
    public static boolean getAccountDeleteSwitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("account_delete_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isCouponEnable() {
        JSONObject configObject = getConfigAsJsonObject();
        boolean enable = false;
        if (configObject != null) {
            enable = configObject.optBoolean("coupon_switch", false);
        }
        return enable;
    }

    public static boolean isFeedBackEnable() {
        JSONObject configObject = getConfigAsJsonObject();
        boolean enable = false;
        if (configObject != null) {
            enable = configObject.optBoolean("feedback_enable", false);
        }
        return enable;
    }

    public static String getCustomServiceIMUrl() {
        JSONObject configObject = getConfigAsJsonObject();
        String url = "";
        if (configObject != null) {
            url = configObject.optString("customer_service_im_url");
        }
        return url;
    }

    public static boolean getEmailBindSwitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("email_bind_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getFeedbackUrl() {
        JSONObject configObject = getConfigAsJsonObject();
        String url = "";
        if (configObject != null) {
            url = configObject.optString("customer_feedback_url");
        }
        return url;
    }

    private static JSONObject getConfigAsJsonObject() {
        String options = getGlobalOptions();
        if (!TextUtils.isEmpty(options)) {
            try {
                // Returns null only when the cached text fails to parse; an empty cache gives an
                // empty object, not null.
                return new JSONObject(options);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    public static String getConfigAsJSONString() {
        JSONObject jsonObject = getConfigAsJsonObject();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    /**
     * default value is true.
     *
     * @return bool
     */
    public static boolean isPayUserKSUnified() {
        JSONObject jsonObject = getConfigAsJsonObject();
        // True when parsing fails, when the key is absent (default 1), or when its value is 1; a
        // value of 0, for example, gives false.
        return jsonObject == null || 1 == jsonObject.optInt("allin_pay_use_ks_unified", 1);
    }

    public static Object getConfigByKey(String gKey) {
        JSONObject jsonObject = getConfigAsJsonObject();
        // The raw stored value, which may be a JSONObject, JSONArray, String, number or Boolean;
        // null when absent.
        return jsonObject == null ? null : jsonObject.opt(gKey);
    }

    /**
     * 隐私弹窗开关
     */
    public static boolean getPrivacySWitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            //未拉取成功配置前默认开启隐私弹窗
            if (jsonObject == null || jsonObject.length() == 0) {
                return true;
            }
            // Once options exist, a missing privacy_remind reads as false.
            return jsonObject.optBoolean("privacy_remind");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 获取平台公用等开关
     */
    public static boolean getCommonSwitch(String key, boolean defaultValue) {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                // optBoolean also accepts the strings "true" and "false"; other types give
                // defaultValue.
                return jsonObject.optBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 获取平台公用String等开关
     */
    public static String getCommonStr(String key, String defaultValue) {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optString(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 获取平台公用int等开关
     */
    public static int getCommonInt(String key, int defaultValue) {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                // optInt converts numeric strings and truncates doubles, so 3.9 becomes 3;
                // non-numeric values give defaultValue.
                return jsonObject.optInt(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 获取平台公用Json等开关
     */
    private static JSONObject getCommonJsonObject(String key, JSONObject defaultValue) {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optJSONObject(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 获取平台公用Double等开关
     */
    private static double getCommonDouble(String key, double defaultValue) {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optDouble(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 获取平台公用Long等开关
     */
    private static long getCommonLong(String key, long defaultValue) {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                // optLong truncates a stored double, so 7.5 becomes 7.
                return jsonObject.optLong(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
