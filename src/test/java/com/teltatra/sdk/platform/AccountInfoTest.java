/*
 * Checks getAccountInfo before and after a guest login, then the synchronous getAccountInfoSync.
 * It also checks how updateRoleData and enterGame fill the stored game data and post events on
 * KwaiEventBus. A listener registered at the start collects every event tag, so later asserts can
 * look for the role and enter-game events. The index given to awaitCallback counts that function's
 * callbacks: 0 is the refusal, 1 the answer after login.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountInfoTest {

    @Test
    public void accountInfoComesFromTheServerAndRoleDataIsStoredAndAnnounced() throws Exception {
        PlatformTests.start();
        List<String> events = new ArrayList<>();
        // Registered before any call so that no event posted by the later calls is missed.
        KwaiEventBus.register(ev -> events.add(ev.tag()));

        // before login the server's refusal is passed on as is
        PlatformTests.invoke("getAccountInfo", "{}");
        JSONObject refused = PlatformTests.awaitCallback("getAccountInfo", 0);
        // The server's refusal code and message reach the game unchanged.
        assertEquals(100201002, refused.getInt("code"));
        assertEquals("not logged in", refused.getString("msg"));

        JSONObject login = PlatformTests.guestLogin();
        PlatformRoutes.Account account = PlatformRoutes.account(login.getString("sdkUserId"));
        PlatformTests.invoke("getAccountInfo", "{}");
        JSONObject info = PlatformTests.awaitCallback("getAccountInfo", 1);
        assertEquals(1, info.getInt("code"));
        JSONObject data = info.getJSONObject("data");
        assertEquals(account.gameId, data.getString("gameUserId"));
        assertEquals(account.userName, data.getString("userName"));
        // A guest account is anonymous, with visitor as its bound channel.
        assertTrue(data.getBoolean("anonymous"));
        assertEquals("visitor", data.getJSONArray("bindChannel").getString(0));

        // invokeString returns the result at once as a JSON string instead of through a callback.
        JSONObject sync = new JSONObject(AllinSDKBridge.invokeString("platform", "getAccountInfoSync", "{}"));
        assertEquals(account.gameId, sync.getString("sdkUserId"));
        assertEquals(account.gameToken, sync.getString("sdkToken"));
        // The sync result has no extension key.
        assertFalse(sync.has("extension"));

        PlatformTests.invoke("updateRoleData", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":\"3\",\"serverId\":\"s1\"}");
        AllinSDKGameData role = AllinDataManager.getInstance().getGameData();
        assertEquals("Hero", role.roleName);
        assertEquals("3", role.roleLevel);
        // The serverName missing from the role JSON is stored as the string "NULL".
        assertEquals("NULL", role.serverName);
        assertTrue(events.contains("platform_role_update"));

        PlatformTests.invoke("enterGame", "{\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        role = AllinDataManager.getInstance().getGameData();
        // enterGame without serverId stores "0", and sets updateTiming to "0".
        assertEquals("0", role.serverId);
        assertEquals("0", role.updateTiming);
        assertTrue(events.contains("platform_enter_game"));
    }
}
