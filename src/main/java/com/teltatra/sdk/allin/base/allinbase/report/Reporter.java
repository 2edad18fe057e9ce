/*
 * Sends analytics events to one pluggable IReporter after tagging each event with the plugin name
 * and version. report, reportBI, reportAd and reportMonitor pass tracking types 0 to 3 into
 * reportByTrackingType. reportBySDKId sends to a named data target instead, and its list form
 * repeats the call for each id. Until setReporter is called, every event is dropped with an error
 * log.
 */
package com.teltatra.sdk.allin.base.allinbase.report;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reporter {
    private static final String TAG = "Reporter";
    private static final int TRACKING_TYPE_DEFAULT = 0;
    private static final int TRACKING_TYPE_BI = 1;//BI
    private static final int TRACKING_TYPE_AD = 2;//广告
    private static final int TRACKING_TYPE_MONITOR = 3;//监控

    private static IReporter mReporter;

    public static void setReporter(IReporter reporter) {
        mReporter = reporter;
    }

    @Deprecated
    public static void report(String eventName, Map<String, Object> event) {
        report("", "", eventName, event);
    }

    public static void report(String pluginName,String pluginVersion, String eventName, Map<String ,Object> event){
        reportByTrackingType(pluginName,pluginVersion,TRACKING_TYPE_DEFAULT,eventName,event);
    }
    
    public static void reportBI(String pluginName,String pluginVersion, String eventName, Map<String ,Object> event){
        reportByTrackingType(pluginName,pluginVersion,TRACKING_TYPE_BI,eventName,event);
    }

    public static void reportAd(String pluginName,String pluginVersion, String eventName, Map<String ,Object> event){
        reportByTrackingType(pluginName,pluginVersion,TRACKING_TYPE_AD,eventName,event);
    }

    public static void reportMonitor(String pluginName,String pluginVersion, String eventName, Map<String ,Object> event){
        reportByTrackingType(pluginName,pluginVersion,TRACKING_TYPE_MONITOR,eventName,event);
    }

    public static void reportByTrackingType(String pluginName, String pluginVersion, int trackingType, String eventName, Map<String, Object> event) {
        if (mReporter != null) {
            // A null event is replaced by a new map; otherwise the caller's own map is changed by
            // the puts below.
            if (event == null) {
                event = new HashMap<>();
            }
            // These keys overwrite any values the caller already put under the same names.
            event.put("allin_plugin_name", pluginName);
            event.put("allin_plugin_version", pluginVersion);
            mReporter.report(trackingType, eventName, event);
        } else {
            Flog.e(TAG,"mReporter = null, stop report for eventName: " + eventName);
        }
    }

    /**
     * 允许指定 sdkId 来进行数据上报
     */
    public static void reportBySDKId(String pluginName, String pluginVersion, String sdkId, String eventName, Map<String, Object> event) {

        if (mReporter != null) {
            if (event == null) {
                event = new HashMap<>();
            }
            event.put("allin_plugin_name", pluginName);
            event.put("allin_plugin_version", pluginVersion);
            mReporter.report(sdkId, eventName, event);
        } else {
            Flog.e(TAG,"mReporter = null, stop report for eventName: " + eventName);
        }
    }

    public static void reportBySDKId(String pluginName, String pluginVersion, List<String> sdkIdList, String eventName, Map<String, Object> event) {
        // A null or empty list logs an error and sends nothing.
        if (sdkIdList == null || sdkIdList.isEmpty()) {
            Flog.e(TAG, "sdkIdList cannot be empty");
            return;
        }
        // Every id gets the same event map object; for ids a and b, two report calls share one
        // map, unless event is null, in which case each call builds its own new map.
        for (String id : sdkIdList) {
            reportBySDKId(pluginName, pluginVersion, id, eventName, event);
        }
    }

    public interface IReporter {
        /**
         * trackingType is one of the constants above: 0 default, 1 BI, 2 ad, 3 monitor.
         */
        void report(int trackingType, String eventName, Map<String, Object> event);

        /**
         * 表明数据上报给哪个数据端
         *
         * @param sdkId 数据端的 id
         * @param eventName 事件名
         * @param event 事件内容
         */
        void report(String sdkId, String eventName, Map<String, Object> event);
    }
}
