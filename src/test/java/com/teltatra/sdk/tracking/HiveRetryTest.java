/*
 * Checks that a batch the hive endpoint refuses stays in the local database and goes up on a later
 * timed upload. It uses HiveUploadTest's readers of the backend logs and stored rows. With eight
 * refusals queued, 35 simulated seconds pass with the event unreceived and still stored. After 70
 * more, exactly one copy has arrived and its row is gone.
 */
package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.TrackingRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HiveRetryTest {

    @Test
    public void aRefusedBatchIsRetriedThenKeptForTheNextUpload() {
        Tracked.start();
        // every attempt of the next one or two timed uploads (a first try and three retries each)
        TrackingRoutes.failHiveUploads(8);
        Tracked.invoke("track", "{\"event_name\":\"retry_evt\",\"tracking_type\":1}");

        // Long enough for a first timed upload, which HiveUploadTest sees within 40 seconds.
        GameHarness.passTime(35);
        assertTrue(HiveUploadTest.received("retry_evt").isEmpty());
        assertTrue(HiveUploadTest.stored().contains("retry_evt"));

        GameHarness.passTime(70);
        // One received copy, not one per attempt.
        assertEquals(1, HiveUploadTest.received("retry_evt").size());
        assertFalse(HiveUploadTest.stored().contains("retry_evt"));
    }
}
