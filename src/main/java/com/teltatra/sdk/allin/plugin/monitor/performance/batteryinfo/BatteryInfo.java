/*
 * Reads the battery's present current through BatteryManager and returns it in milliamperes,
 * rounded to two decimals.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.batteryinfo;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryInfo {
    /**
     * 电池电流（mA）
     */
    public static float getElectricCurrent(Context context) {
        // Stays 0 below Lollipop or when the lookup throws.
        float ampere = 0;
        try {
            BatteryManager btm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The property is in microamperes, so 1234567 becomes 1234.567 mA; the next line
                // rounds that to 1234.57.
                ampere = btm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000.0f;
                ampere = Math.round(ampere * 100) / 100.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ampere;
    }
}
