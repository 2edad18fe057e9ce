/*
 * Reports whether a call repeats one from the same module and origin within 1000 ms, using a
 * shared static map of last call times.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SingleClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000; // 单位为ms
    private static final Map<String, Long> map = new ConcurrentHashMap<>();

    /**
     * 防止连续点击
     *
     * @param module
     *            调用者所在的模块
     * @param origin
     *            调用者来源
     * @return 是否为重复点击
     */
    public static boolean isFastClick(String module, String origin) {
        String where = module + "_" + origin;
        long currentTime = SystemClock.uptimeMillis();
        long lastClickTime = 0;
        if (map.containsKey(where)) {
            lastClickTime = map.get(where);
        }
        // The time is stored on every call, even a fast one, so with calls at 5000, 5800 and 6900
        // ms the second returns true (800 ms gap) and the third false (1100 ms gap).
        map.put(where, currentTime);
        boolean isfast = currentTime - lastClickTime <= MIN_CLICK_INTERVAL; // 在1秒钟内同一个地方进行点击判定为重复点击
        return isfast;
    }

}
