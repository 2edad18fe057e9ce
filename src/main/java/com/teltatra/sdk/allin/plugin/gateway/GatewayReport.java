/*
 * Sends gateway events to the shared Reporter under the gateway module name and a fixed version
 * string.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class GatewayReport {

    public static void report(String eventName, Map<String, Object> mapData) {
        Reporter.report("gateway", "3.3.2", eventName, mapData);
    }
}
