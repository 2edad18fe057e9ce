/*
 * Wraps MMKV key-value storage. initializeMMKV sets the storage root once; after that, every save,
 * get, remove and clear call opens the store named by category in multi-process mode and forwards
 * to it. Each getter returns the caller's default when the key is absent.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.tencent.mmkv.MMKV;

public class MMKVUtils {
    /**
     * Set only after MMKV.initialize returns without throwing, so a failed attempt leaves it false
     * and the next call tries again.
     */
    private static boolean mmkvInited = false;

    public static void initializeMMKV(Context context) {
        if (mmkvInited) {
            return;
        }
        // Stores live under the app's private files directory in the mmkv_allin subfolder.
        String mmkvRootDir = context.getFilesDir().getAbsolutePath() + "/mmkv_allin";
        try {
            MMKV.initialize(context, mmkvRootDir);
            mmkvInited = true;
        } catch (Exception e) {
            mmkvInited = false;
            Flog.e("MMKVUtils","initializeMMKV exception:"+e.getMessage());
        }
    }

    /**
     * The category string is used as the MMKV instance ID, so each category is a separate store,
     * and MULTI_PROCESS_MODE lets several processes of the app open the same one.
     */
    public static MMKV getMMKV(String category) {
        return MMKV.mmkvWithID(category, MMKV.MULTI_PROCESS_MODE);
    }

    public static void saveString(String category, String key, String value) {
        getMMKV(category).encode(key, value);
    }

    public static String getString(String category, String key, String defValue) {
        return getMMKV(category).decodeString(key, defValue);
    }

    public static void saveInt(String category, String key, int value) {
        getMMKV(category).encode(key, value);
    }

    public static int getInt(String category, String key, int defValue) {
        return getMMKV(category).decodeInt(key, defValue);
    }

    public static void saveBoolean(String category, String key, boolean value) {
        getMMKV(category).encode(key, value);
    }

    public static boolean getBoolean(String category, String key, boolean defValue) {
        return getMMKV(category).decodeBool(key, defValue);
    }

    public static void saveFloat(String category, String key, float value) {
        getMMKV(category).encode(key, value);
    }

    public static float getFloat(String category, String key, float defValue) {
        return getMMKV(category).decodeFloat(key, defValue);
    }

    public static void saveLong(String category, String key, long value) {
        getMMKV(category).encode(key, value);
    }

    public static long getLong(String category, String key, long defValue) {
        return getMMKV(category).decodeLong(key, defValue);
    }

    public static void removeKey(String category, String key) {
        getMMKV(category).removeValueForKey(key);
    }

    public static void clearAll(String category) {
        getMMKV(category).clearAll();
    }

}
