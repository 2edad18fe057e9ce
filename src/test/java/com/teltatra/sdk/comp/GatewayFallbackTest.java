/*
 * Checks the order of sources behind getGameZone and getServerList: first the server, then the CDN
 * copy, then the last good answer. With both server and CDN failing and nothing cached,
 * getGameZone answers 20028. With only the server failing, zone 3 comes from the CDN file, and
 * once the CDN also fails the cached answer returns with code 1. The server list falls back the
 * same way, and a failing role route gives 20027 with an empty roleList.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CompRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GatewayFallbackTest {

    /**
     * These are CDN paths whose hits prove the fallback was used; both sit under /cdn/gm/, the
     * path passed to CompRoutes.fail.
     */
    private static final String ZONE_CDN = "/cdn/gm/allin_demo_game/google/hotfix.json";
    private static final String SERVERS_CDN = "/cdn/gm/allin_demo_game/google/server_group.json";

    @Test
    public void whenTheServerFailsTheCdnCopyThenTheLastAnswerIsUsed() throws Exception {
        CompTests.start();
        CompRoutes.fail("/gm/external/SDK/hotfix");
        CompRoutes.fail("/cdn/gm/");
        assertEquals(20028, GameHarness.invoke("commonComp", "getGameZone", "{}").getInt("code"));

        CompRoutes.restore();
        CompRoutes.fail("/gm/external/SDK/hotfix");
        assertEquals(3, GameHarness.invoke("commonComp", "getGameZone", "{}").getJSONObject("data").getInt("zoneId"));
        assertTrue(CompRoutes.hits().contains(ZONE_CDN));
        CompRoutes.fail("/cdn/gm/");
        JSONObject cached = GameHarness.invoke("commonComp", "getGameZone", "{}");
        assertEquals(1, cached.getInt("code"));
        assertEquals("Asia", cached.getJSONObject("data").getString("zoneName"));

        CompRoutes.restore();
        CompRoutes.fail("/gm/external/SDK/server/group");
        JSONObject fromCdn = GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":3}");
        assertEquals(7, fromCdn.getJSONObject("data").getJSONArray("groupDatas").length());
        assertTrue(CompRoutes.hits().contains(SERVERS_CDN));
        CompRoutes.fail("/cdn/gm/");
        assertEquals(7, GameHarness.invoke("commonComp", "getServerList", "{\"zoneId\":3}")
                .getJSONObject("data").getJSONArray("groupDatas").length());

        CompTests.login("g8", "", "");
        CompRoutes.fail("/game/role");
        JSONObject roles = GameHarness.invoke("commonComp", "getRoleList", "{}");
        assertEquals(20027, roles.getInt("code"));
        assertEquals(0, roles.getJSONObject("data").getJSONArray("roleList").length());
        CompRoutes.restore();
    }
}
