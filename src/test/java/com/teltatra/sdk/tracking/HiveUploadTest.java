/*
 * Tests the hive upload path and gives HiveRetryTest its two readers. received filters the logs
 * the test backend got by the action inside event_package. stored lists the event column of the
 * SDK's local hive table. The test tracks an event, sees it stored, and lets 40 simulated seconds
 * pass. It then checks that the event arrived with its extra params and was deleted locally.
 */
package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.TrackingRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HiveUploadTest {

    /**
     * Logs come back in the backend's order. The list is empty when none match, and both tests use
     * that as the negative check.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> received(String action) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> log : TrackingRoutes.hiveLogs()) {
            if (action.equals(((Map<String, Object>) log.get("event_package")).get("element_action"))) {
                found.add(log);
            }
        }
        return found;
    }

    static List<String> stored() {
        List<String> events = new ArrayList<>();
        // The 500 passed to query caps the rows read, so with more rows queued an event beyond
        // that count would not show as stored.
        for (ContentValues row : DBHelper.getInstance().query(500)) {
            events.add(row.getAsString(DBHelper.COLUMN_EVENT));
        }
        return events;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void queuedEventsAreUploadedInABatchAndDeletedOnceTaken() {
        Tracked.start();
        // reported on its own when the app is created
        assertEquals(1, received("allin_sdk_randomid").size());

        Tracked.invoke("track", "{\"event_name\":\"hive_evt\",\"tracking_type\":1,\"extra\":{\"k\":\"v\",\"oaid\":\"x\"}}");
        assertTrue(stored().contains("hive_evt"));

        GameHarness.passTime(40);
        Map<String, Object> log = received("hive_evt").get(0);
        Map<String, Object> params = (Map<String, Object>) ((Map<String, Object>) log.get("event_package")).get("element_params");
        assertEquals("v", params.get("k"));
        // The extra key oaid is sent renamed as http_oaid.
        assertEquals("x", params.get("http_oaid"));
        assertFalse(params.containsKey("channel"));
        // channel goes only in common_package, with the value google, and is kept out of the
        // event's own params.
        assertEquals("google", ((Map<String, Object>) log.get("common_package")).get("channel"));
        // The row is gone once the batch was taken.
        assertFalse(stored().contains("hive_evt"));
        // the privacy events cached before init went in the same batch
        assertEquals(1, received("allin_sdk_privacy_policy_agree").size());
    }
}
