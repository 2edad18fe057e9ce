/*
 * Thin wrapper over Reporter: it defines the event-name constants and passes the plugin name from
 * PerformanceManager and the fixed string "3.3.0" with each event.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.List;
import java.util.Map;

public class PerformanceReport {
    public static final String ALLIN_SDK_SCENE = "allin_sdk_performance_scene";
    public static final String ALLIN_SDK_DEVICE_INFO = "allin_sdk_performance_deviceInfo";
    public static final String ALLIN_SDK_NETWORK = "allin_sdk_performance_network";
    public static final String ALLIN_SDK_NETWORK_INFO = "allin_sdk_network_info";
    public static final String ALLIN_SDK_NETWORK_PING = "allin_sdk_network_ping";
    public static final String ALLIN_SDK_EXPAND = "allin_sdk_performance_expand";

    public static void report(String eventName, Map<String, Object> tags) {
        Reporter.report(PerformanceManager.get().getPluginName(), "3.3.0", eventName, tags);
    }

    /**
     * Sends the same event once per SDK id, in list order; a null or empty list sends nothing.
     */
    public static void reportBySDKId(List<String> sdkIds, String eventName, Map<String, Object> tags) {
        if (sdkIds != null && !sdkIds.isEmpty()) {
            for (String sdkId : sdkIds) {
                Reporter.reportBySDKId(PerformanceManager.get().getPluginName(), "3.3.0", sdkId, eventName, tags);
            }
        }
    }
}
