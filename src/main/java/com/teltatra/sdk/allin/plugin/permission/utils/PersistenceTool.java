/*
 * Saves and reads string values in a separate MMKV store. A missing key reads back as
 * RESULT_UNKNOWN.
 */
package com.teltatra.sdk.allin.plugin.permission.utils;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;

public class PersistenceTool {

    /**
     * These are the result values callers can store; "unknown" doubles as the default on read.
     */
    public static final String RESULT_GRANTED = "granted";
    public static final String RESULT_DENIED = "denied";
    public static final String RESULT_UNKNOWN = "unknown";

    public static final String ALLIN_PERMISSION_SP_NAME = "allin_permission";

    public static void saveString(String key, String value) {
        MMKVUtils.saveString(ALLIN_PERMISSION_SP_NAME, key, value);
    }

    public static String getString(String key) {
        return MMKVUtils.getString(ALLIN_PERMISSION_SP_NAME, key, RESULT_UNKNOWN);
    }
}
