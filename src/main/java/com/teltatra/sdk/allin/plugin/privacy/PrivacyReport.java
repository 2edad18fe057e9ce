/*
 * Sends privacy events to the shared reporter under a fixed module tag and version string.
 */
package com.teltatra.sdk.allin.plugin.privacy;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class PrivacyReport {

    public static void report(String event, Map<String, Object> params) {
        Reporter.report("privacy", "3.3.6", event, params);
    }
}
