package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.TrackingRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThinkingDataTest {

    @Test
    public void eventsGoToThinkingDataExceptBlockedAndInternalOnes() {
        // Added before Tracked.start.
        TrackingRoutes.BLOCK_LIST.add("blocked_evt");
        Tracked.start();
        Tracked.invoke("track", "{\"event_name\":\"blocked_evt\",\"tracking_type\":1}");
        Tracked.invoke("track", "{\"event_name\":\"level-up\",\"tracking_type\":1,\"extra\":{\"lv-new\":5}}");

        List<String> names = Tracked.names(ThinkingAnalyticsSDK.events);
        assertFalse(names.contains("blocked_evt"));
        // The block is for ThinkingData only; Kanas still gets the event once.
        assertEquals(1, Tracked.kanas("blocked_evt").size());
        // the SDK's own network records never go to ThinkingData
        assertFalse(names.contains("allin_sdk_network_info"));
        assertFalse(Tracked.kanas("allin_sdk_network_info").isEmpty());

        // Looked up as level_up: the name level-up had its hyphen replaced.
        JSONObject props = (JSONObject) Tracked.last(ThinkingAnalyticsSDK.events, "level_up");
        // lv-new became lv_new and keeps 5 as a number.
        assertEquals(5, props.optInt("lv_new"));
        assertTrue(props.has("network_ipv6"));
        assertEquals("allin_demo_game", props.optString("app_id"));
    }
}
