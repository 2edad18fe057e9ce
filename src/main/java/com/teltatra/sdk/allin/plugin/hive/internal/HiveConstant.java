/*
 * Shared JSON keys, batching defaults, the upload retry limit, the server success status and an
 * event name map for the tracker. The numeric defaults are what HiveConfig returns when a setting
 * is zero or negative.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import java.util.HashMap;
import java.util.Map;

public class HiveConstant {
    /**
     * Key under which the upload task writes the send-time clock value of each record.
     */
    public static final String TRACKER_CLIENT_TIMESTAMP = "server_timestamp";
    public static final String TRACKER_CLIENT_INCREMENT_ID = "client_increment_id";
    public static final String TRACKER_EVENT_PARAMS = "element_params";
    public static final String TRACKER_EVENT_PACKAGE = "event_package";
    public static final int LOG_REPORT_COUNT = 50;
    public static final int LOG_REPORT_INTERVAL = 30000;
    public static final int LOG_MAX_CACHE_COUNT = 30;
    /**
     * Retries after the first attempt: counts 0 through 3 are tried, four sends in all.
     */
    public static final int LOG_REPORT_RETRY_TIMES = 3;
    public static final int CODE_SERVER_SUCCESS = 1;

    public static final Map<String, String> sEventMap = new HashMap<String, String>() {
        {
            //初始化
            put("SDK_int", "allin_sdk_dspsdk_init");
            //激活
            put("activation", "allin_sdk_dspsdk_activation");
            //注册
            put("register", "allin_sdk_dspsdk_register");
            //支付
            put("purchase", "allin_sdk_dspsdk_purchase");
            //广告展示
            put("ad_impression", "allin_sdk_ad_impression");
        }
    };
}
