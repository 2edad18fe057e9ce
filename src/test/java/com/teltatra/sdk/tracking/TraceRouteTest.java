package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TraceRouteTest {

    @Test
    public void theTraceToAHostIsReportedAndNoHostIsAnError() {
        Tracked.start();
        // The route depends on the machine having a ping command.
        Tracked.invoke("traceRoute", "{\"host\":\"127.0.0.1\"}");
        GameHarness.passTime(5);
        List<JSONObject> traces = Tracked.kanas("allin_sdk_diagnosis_trace_route");
        JSONObject trace = traces.get(0);
        assertEquals("127.0.0.1", trace.optString("host"));
        // the machine's ping traced it (.ci/run installs ping)
        assertEquals(1, trace.optInt("result"));
        assertFalse(trace.optString("route").isEmpty());

        Tracked.invoke("traceRoute", "{}");
        // No time is passed: the error record is already there after invoke's settle, second in
        // the list.
        assertEquals(50000, Tracked.kanas("allin_sdk_diagnosis_trace_route").get(1).optInt("result"));
    }
}
