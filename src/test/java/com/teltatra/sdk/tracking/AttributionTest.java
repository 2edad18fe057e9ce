package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.game.GameHarness;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.TrackingRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AttributionTest {

    @Test
    public void theActiveRequestGoesOutAtInitAndOnEachIdEvent() {
        Tracked.start();
        // at init, for the AppsFlyer id and for the user agent the core has read
        assertEquals(3, TrackingRoutes.activations().size());
        assertEquals("allin_demo_game", TrackingRoutes.activations().get(0).get("app_id"));

        // what the OAID module posts when it finds an id
        KwaiEventBus.buildEvent().setTag("uploadOAIDSuccess").post();
        GameHarness.settle();
        assertEquals(4, TrackingRoutes.activations().size());

        List<JSONObject> results = Tracked.kanas("allin_sdk_deviceid");
        // OAID lookup started (105) and found none (103), then the four answers (1)
        assertEquals(1, results.stream().filter(r -> r.optString("result").equals("105")).count());
        assertEquals(1, results.stream().filter(r -> r.optString("result").equals("103")).count());
        assertEquals(4, results.stream().filter(r -> r.optString("result").equals("1")).count());
    }
}
