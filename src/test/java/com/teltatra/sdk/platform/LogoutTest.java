/*
 * After a guest login, checks that the heartbeat reaches the server with the device id and the
 * game user id, and that it ticks again when the main looper is advanced five minutes. Logout then
 * reports success, the server records the logout of that user, and the stored SDK user id becomes
 * empty. Eleven more minutes send no new heartbeat, and the next login shows the panel again
 * instead of logging in by itself.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CoreRoutes;
import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionStopsTheHeartbeatAndTheNextLoginShowsThePanel() throws Exception {
        PlatformTests.start();
        String gameId = PlatformTests.guestLogin().getString("sdkUserId");
        String device = AllinSystemUtils.getDeviceID();

        // the heartbeat started with the login and ticks every 5 minutes
        PlatformTests.await(() -> CoreRoutes.lastHeartbeat(device) != null);
        Map<String, Object> beat = CoreRoutes.lastHeartbeat(device);
        assertEquals("HEARTBEAT", beat.get("type"));
        assertEquals(gameId, beat.get("game_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Beats are compared by reference, so the wait ends once a different map has been recorded
        // for the device.
        PlatformTests.await(() -> CoreRoutes.lastHeartbeat(device) != beat);
        assertNotSame(beat, CoreRoutes.lastHeartbeat(device));

        // hasLogout is read through the bridge's boolean call and must be true before logging out.
        assertEquals(true, AllinSDKBridge.invokeBool("platform", "hasLogout", "{}"));
        PlatformTests.invoke("logout", "{}");
        JSONObject logout = PlatformTests.last("logout");
        assertEquals(1, logout.getInt("code"));
        PlatformTests.await(() -> !PlatformRoutes.logouts().isEmpty());
        assertEquals(gameId, PlatformRoutes.logouts().get(0));
        assertEquals("", AllinDataManager.getInstance().getUserData().getSdkUserId());

        Map<String, Object> lastBeat = CoreRoutes.lastHeartbeat(device);
        // Eleven minutes spans two five-minute periods, so a heartbeat that was still running
        // would have recorded at least one new map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        GameHarness.settle();
        assertSame(lastBeat, CoreRoutes.lastHeartbeat(device));

        // switching account: no token is left, so login asks again
        PlatformTests.invoke("login", "{}");
        assertNotNull(GameHarness.find("sublogin_tourist"));
    }
}
