/*
 * Calls each performance function of the tracking bridge and reads the newest Kanas task for an
 * action through last. Reports set state that later records carry: target fps and picture quality
 * on deviceInfo, and the entered scene on network delay. The test then sets a ping config with one
 * game host and custom params. It runs the ping loop for two simulated seconds and leaves the
 * scene. Finally it checks the ping record's hosts and params, and that fps samples were sent.
 */
package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class PerformanceTest {

    /**
     * Newest record for the action, or null when there is none. Callers chain optString on it, so
     * a missing record throws.
     */
    private static JSONObject last(String action) {
        List<JSONObject> all = Tracked.kanas(action);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void gameReportsAndThePingLoopAreReported() {
        Tracked.start();
        Tracked.invoke("reportTargetFPS", "{\"fps\":60}");
        Tracked.invoke("reportPictureQuality", "{\"pictureQuality\":\"high\"}");
        JSONObject info = last("allin_sdk_performance_deviceInfo");
        // The int 60 is reported as the string "60".
        assertEquals("60", info.optString("targetFps"));
        assertEquals("high", info.optString("pictureQuality"));
        // a null fps keeps the target fps reported before
        Tracked.invoke("reportTargetFPS", "{\"fps\":null}");
        assertEquals("60", last("allin_sdk_performance_deviceInfo").optString("targetFps"));

        // a scene action needs both its name and its action
        Tracked.invoke("reportSceneAction", "{\"sceneName\":\"battle\"}");
        // With only the name given, no scene record is written.
        assertTrue(Tracked.kanas("allin_sdk_performance_scene").isEmpty());
        Tracked.invoke("reportSceneAction", "{\"sceneName\":\"battle\",\"action\":\"enter\"}");
        assertEquals("enter", last("allin_sdk_performance_scene").optString("allinSceneAction"));

        Tracked.invoke("reportNetworkDelay", "{\"delay\":35}");
        assertEquals(35, last("allin_sdk_performance_network").optInt("delay"));
        // The battle scene entered above rides along on the delay record.
        assertEquals("battle", last("allin_sdk_performance_network").optString("allinScene"));
        Tracked.invoke("reportExpandInfo", "{\"gpu_temp\":41}");
        assertEquals(41, last("allin_sdk_performance_expand").optInt("gpu_temp"));

        Tracked.invoke("setPingConfig", "{\"hosts\":[\"localhost\"],\"custom_params\":{\"zone\":\"eu\"}}");
        Tracked.invoke("startPing", "{}");
        // Two seconds for the loop to take samples before it is stopped.
        GameHarness.passTime(2);
        Tracked.invoke("stopPing", "{}");
        Tracked.invoke("reportSceneAction", "{\"sceneName\":\"battle\",\"action\":\"quit\"}");
        JSONObject ping = last("allin_sdk_network_ping");
        // game hosts plus the SDK host and the probe host, which the developer config points here
        String rtt = ping.optString("rtt");
        // rtt is one text holding every host. The message shows it when a host is missing.
        assertTrue(rtt, rtt.contains("localhost") && rtt.contains("127.0.0.1"));
        assertFalse(rtt.contains("8.8.8.8"));
        // Custom params are rendered as key=value text.
        assertTrue(ping.optString("custom_params").contains("zone=eu"));
        // scene quit sends the samples taken while in the scene
        assertFalse(Tracked.kanas("allin_sdk_performance_fps").isEmpty());
    }
}
