/*
 * Copies a Firebase event bundle into a new one, dropping parameters listed in FILTER_PARAMS and
 * turning every value into a string, except "value" in a "purchase" event, which becomes an int.
 * The name, value-length and parameter-count limits are only logged; nothing is cut or dropped for
 * breaking them. Keys with the "allin_header_" prefix that are on WHITE_PARAMS are kept before the
 * filter list is checked.
 */
package com.teltatra.sdk.allin.advert.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件参数检查与过滤：
 * 名称长度超过 40 个字符时打印错误日志
 * 参数值长度超过 100 个字符时打印错误日志
 * 每次事件参数数量超过 25 个时打印错误日志
 */
public class DataFilter {

    public static final int COMMON_PARAMS_COUNT = 8;
    private static final List<String> COMMON_PARAMS = new ArrayList<>(COMMON_PARAMS_COUNT);
    /**
     * Keys on this list are removed from every event.
     */
    private static final List<String> FILTER_PARAMS = new ArrayList<>();
    /**
     * Checked only for keys starting with "allin_header_"; a match is kept without consulting
     * FILTER_PARAMS.
     */
    private static final List<String> WHITE_PARAMS = new ArrayList<>();
    /**
     * Also used as the limit for parameter key length.
     */
    private static final int MAX_EVENT_NAME_COUNT = 40;
    private static final int MAX_PARAMS = 25;
    private static final int MAX_VALUE_COUNT = 100;
    private static final String TAG = "FirebaseKLogImpl";

    static {
        COMMON_PARAMS.add("key_af_id");
        COMMON_PARAMS.add("gaid");
        COMMON_PARAMS.add("kwai_device_id");
        COMMON_PARAMS.add("oaid");
        COMMON_PARAMS.add("allin_sdk_version");
        COMMON_PARAMS.add("channel_sdk_version");
        COMMON_PARAMS.add("allin_header_sign"); //设备header中的签名字段

        FILTER_PARAMS.add("distribution-channels");
        FILTER_PARAMS.add("random_id");
        FILTER_PARAMS.add("allin_sdk_name");
        FILTER_PARAMS.add("wifiRssi");
        FILTER_PARAMS.add("signalLevel");
        FILTER_PARAMS.add("proxy");
        FILTER_PARAMS.add("appMemory");
        FILTER_PARAMS.add("allMemory");
        FILTER_PARAMS.add("allDisk");
        FILTER_PARAMS.add("residueDisk");
        FILTER_PARAMS.add("cpuModel");
        FILTER_PARAMS.add("cpuCore");
        FILTER_PARAMS.add("cpuFreq");
        FILTER_PARAMS.add("macAddress");
        FILTER_PARAMS.add("ldns");

        WHITE_PARAMS.add("allin_header_sign");
        WHITE_PARAMS.add(FirebaseReport.KEY_ALLIN_SDK_DEVICE_ID);
        WHITE_PARAMS.add(FirebaseReport.KEY_ALLIN_SDK_USER_ID);
        WHITE_PARAMS.add(FirebaseReport.KEY_ALLIN_SDK_APP_PRODUCT_NAME);
        WHITE_PARAMS.add("allin_sdk_env");
    }

    public static Bundle reGenerateData(String action, Bundle bundle) {
        if (action.length() > MAX_EVENT_NAME_COUNT) {
            Flog.e(TAG, "事件名称的长度不得超过40个字符 error action:" + action);
        }

        Bundle filteredBundle = new Bundle();
        // Counts kept keys only; it is compared with MAX_PARAMS after the loop, and extra keys
        // stay in the bundle.
        int validCount = 0;
        try {
            for (String key : bundle.keySet()) {
                if (key.length() > MAX_EVENT_NAME_COUNT) {
                    Flog.e(TAG, "事件名称的长度不得超过40个字符 error key:" + key);
                }

                // A null value becomes "", so the length check never sees null.
                String value = get(key, bundle);
                if (value.length() > MAX_VALUE_COUNT) {
                    Flog.e(TAG, "事件参数值的长度不得超过100字符, key:+" + key + " error value:" + value);
                }

                if (checkParamsValid(key)) {
                    if (action.equals("purchase") && key.equals("value")) {
                        // The value goes through toString and back through parseInt, e.g. int 6
                        // becomes "6" and then 6; a non-integer such as "6.5" throws and ends the
                        // loop.
                        filteredBundle.putInt(key, Integer.parseInt(get(key, bundle)));
                    } else {
                        filteredBundle.putString(key, get(key, bundle));
                    }

                    validCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
        if (validCount > MAX_PARAMS) {
            Flog.e(TAG, "每个事件的事件参数最多25个,多出的参数会被丢弃");
        }
        return filteredBundle;
    }

    private static String get(String key, Bundle bundle) {
        String value = "";
        if (bundle.get(key) != null) {
            value = bundle.get(key).toString();
        }
        return value;
    }

    /**
     * An empty key is rejected; "gaid" is kept, while "random_id" is dropped because it is on
     * FILTER_PARAMS.
     */
    private static boolean checkParamsValid(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        //allin_header_ 开头且在白名单中的参数直接保留
        if (key.startsWith(FirebaseReport.ALLIN_SDK_REPORT_PARMA_PRE) && WHITE_PARAMS.contains(key)) {
            return true;
        }

        //业务无关参数，直接筛选掉
        return !FILTER_PARAMS.contains(key);
    }
}
