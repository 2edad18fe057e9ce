/*
 * Sends pay events to the shared Reporter under the "google_pay" module; payReport first stamps
 * the event map with the current pay trace id.
 */
package com.teltatra.sdk.allin.channel.google.pay;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public class GooglePayReport {
    public static final String TRACE_ID = "traceId";

    public static void payReport(String action, Map<String, Object> map) {
        // A null map is replaced so the trace id can still be added; a given map is changed in
        // place.
        Map<String, Object> out = map == null ? new HashMap<>() : map;
        out.put(TRACE_ID, AllinApiProxy.getPayTraceID());
        report(action, out);
    }

    public static void report(String action, Map<String, Object> map) {
        Reporter.report("google_pay", "3.3.1", action, map);
    }

}
