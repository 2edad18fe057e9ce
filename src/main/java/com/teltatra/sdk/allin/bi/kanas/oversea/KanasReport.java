/*
 * Forwards analytics events to Reporter, tagged with a tracking name and version that are read
 * once from BIKanasOversea when this class initializes; the two constants are event names for
 * callers.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class KanasReport {

    private static final String PLUGIN_NAME = BIKanasOversea.getInstance().getTrackingName();
    private static final String PLUGIN_VERSION = BIKanasOversea.getInstance().getTrackingVersion();

    public static final String ALLIN_SDK_GAME_DETAIL = "allin_sdk_game_detail";

    public static final String ALLIN_SDK_NETWORK_INFO = "allin_sdk_network_info";

    public static void report(String event, Map<String, Object> params) {
        Reporter.report(PLUGIN_NAME, PLUGIN_VERSION, event, params);
    }
}
