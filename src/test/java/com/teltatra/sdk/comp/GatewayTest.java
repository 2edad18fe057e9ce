/*
 * Walks through the gateway calls in order. The server list is refused with 20020 before any zone
 * is fetched, and then getGameZone returns zone 3. A missing or non-numeric zoneId gives 20026,
 * zone 4 gives 20021, and "3" as a string is accepted. The role list answers 109 before login and
 * the player's roles after it.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.game.GameHarness;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CompRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GatewayTest {

    @Test
    public void gameGetsZoneThenAllServerPagesMergedThenItsRoles() throws Exception {
        CompTests.start();
        assertEquals(20020, GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":3}").getInt("code"));

        JSONObject zone = GameHarness.invoke("commonComp", "getGameZone", "{}");
        assertEquals(1, zone.getInt("code"));
        assertEquals(3, zone.getJSONObject("data").getInt("zoneId"));

        assertEquals(20026, GameHarness.invoke("commonComp", "getServerList", "{}").getInt("code"));
        assertEquals(20026, GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":\"three\"}").getInt("code"));
        assertEquals(20021, GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":4}").getInt("code"));

        // seven groups, three a page (game_server_page_size): three pages merged into one answer
        JSONObject servers = GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":\"3\"}");
        assertEquals(1, servers.getInt("code"));
        JSONArray groups = servers.getJSONObject("data").getJSONArray("groupDatas");
        assertEquals(7, groups.length());
        // Index 6 is the seventh group, which comes from the last page, so the merged list keeps
        // the order of the pages.
        assertEquals("Servers 61-70", groups.getJSONObject(6).getString("groupName"));
        assertEquals("70", servers.getJSONObject("data").getJSONObject("recommendData").getString("serverId"));
        // Three hits on the group route show that each page was fetched on its own: seven groups
        // at three a page take 3 requests, holding 3, 3 and 1 groups.
        assertEquals(3, Collections.frequency(CompRoutes.hits(), "/gm/external/SDK/server/group"));

        assertEquals(109, GameHarness.invoke("commonComp", "getRoleList", "{}").getInt("code"));
        CompTests.login("g7", "", "");
        JSONObject roles = GameHarness.invoke("commonComp", "getRoleList", "{}");
        assertEquals(1, roles.getInt("code"));
        assertEquals("g7-r1", roles.getJSONObject("data").getJSONArray("roleList").getJSONObject(0).getString("roleId"));
    }
}
