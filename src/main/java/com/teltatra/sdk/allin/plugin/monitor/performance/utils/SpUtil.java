/*
 * Stores and reads string values in a single preferences store named by SP_NAME. The store is
 * created on first use from the activity that PerformanceManager holds, then cached in a static
 * field. Until a non-null context arrives, saves are dropped and reads return an empty string.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.utils;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;

public class SpUtil{
    private static final String SP_NAME = "all_config_channel";
    private static KwaiSP mAllConfigChannelSP = null;

    /**
     * Get the cached all_config_channel SP, creating it on first use
     *
     * @return SP, or null if it is not created yet and context is null
     */
    public static KwaiSP getSP(Context context) {
         if (mAllConfigChannelSP == null) {
             if (context == null) {
                 return null;
             }
            // Once this is set, later calls reuse the cached store and ignore their context
            // argument.
            mAllConfigChannelSP = KwaiSPFactory.getInstance().newSP(context, SP_NAME);
        }
        return mAllConfigChannelSP;
    }

    public static void saveSPValue(String key, String value) {
        KwaiSP kwaiSP = getSP(PerformanceManager.get().getActivity());
        if (kwaiSP != null) {
            kwaiSP.edit().putString(key, value).apply();
        }
    }

    public static String getSPValue(String key) {
        KwaiSP kwaiSP = getSP(PerformanceManager.get().getActivity());
        if (kwaiSP != null) {
            // A missing key also yields the empty string, so callers cannot tell an absent value
            // from a stored empty one.
            return kwaiSP.getString(key, "");
        }
        return "";
    }
}
