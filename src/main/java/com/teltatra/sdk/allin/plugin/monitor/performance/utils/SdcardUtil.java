/*
 * Reports the total and the free bytes of the external storage directory; if the lookup throws,
 * each method prints the trace and returns 0.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.utils;

import android.os.Environment;

public class SdcardUtil {

    static private final String TAG = "SdcardUtil";

    /**
     * 获得sdcard空间大小
     */
    public static long getAllDisk() {
        long total_size = 0;
        try {
            // getTotalSpace measures the partition holding this directory, not just the files in
            // it, so the free-space call below reads from the same partition.
            total_size = Environment.getExternalStorageDirectory().getTotalSpace();
            return total_size;
        } catch (Exception e) {
            e.printStackTrace();
            return total_size;
        }
    }

    /**
     * 获得sdcard当前剩余空间
     */
    public static long getResidueDisk() {
        long free_size = 0;
        try {
            free_size = Environment.getExternalStorageDirectory().getFreeSpace();
            return free_size;
        } catch (Exception e) {
            e.printStackTrace();
            return free_size;
        }
    }
}
