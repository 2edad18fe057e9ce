/*
 * Sends quick-jump analytics events to Reporter, adding this module's fixed name and version
 * string to each call.
 */
package com.teltatra.sdk.allin.plugin.quickjump;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class JumpReport {
    public static void report(String eventId, Map<String, Object> params) {
        Reporter.report("quick-jump", "3.4.1", eventId, params);
    }
}
