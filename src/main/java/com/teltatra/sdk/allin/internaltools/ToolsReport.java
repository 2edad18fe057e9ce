/*
 * Sends a report event tagged with ToolsImpl's component name and version, passing the action id
 * and raw params on to Reporter.
 */
package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class ToolsReport {
    public static void report(String actionId, Map<String, Object> rawParams) {
        Reporter.report(ToolsImpl.getInstance().getName(), ToolsImpl.getInstance().getVersion(), actionId, rawParams);
    }
}
