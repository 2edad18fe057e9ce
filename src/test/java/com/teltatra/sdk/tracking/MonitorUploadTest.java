/*
 * Checks network monitoring. After start, the Kanas network-info record for /app/ad/active shows
 * code 200 and result 1, while the backend holds no monitor records yet. After 310 simulated
 * seconds the stored record has been uploaded, with its path as the cmd field.
 */
package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.TrackingRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MonitorUploadTest {

    @Test
    public void eachRequestIsReportedAndItsRecordUploadedLater() {
        Tracked.start();
        // Keeps the last matching record. If none matches, info stays null and the next line
        // throws instead of failing an assertion.
        JSONObject info = null;
        for (JSONObject e : Tracked.kanas("allin_sdk_network_info")) {
            if ("/app/ad/active".equals(e.optString("url"))) {
                info = e;
            }
        }
        assertEquals("200", info.optString("code"));
        assertEquals("1", info.optString("result"));
        assertTrue(TrackingRoutes.monitorInfos().isEmpty());

        // the stored records go up five minutes after the monitor starts
        GameHarness.passTime(310);
        boolean found = false;
        for (Map<String, Object> m : TrackingRoutes.monitorInfos()) {
            // cmd holds the path URL-encoded, each slash as %2F. errorCode goes through
            // String.valueOf, so either a number or a string 200 matches.
            found |= "%2Fapp%2Fad%2Factive".equals(m.get("cmd")) && "200".equals(String.valueOf(m.get("errorCode")));
        }
        // On failure the message prints every monitor record received.
        assertTrue(TrackingRoutes.monitorInfos().toString(), found);
    }
}
