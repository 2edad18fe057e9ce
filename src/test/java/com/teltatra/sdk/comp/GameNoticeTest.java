/*
 * Asks for game notices by type and checks both the answers and the errors. Types 0 and 1 succeed,
 * with 1 passed as the string "1", so a numeric string must be accepted as a type. Type 2, a
 * non-numeric string and a missing type all give 20000. While the notice route fails the call
 * answers 503, and restore() puts the routes back afterwards.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CompRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameNoticeTest {

    @Test
    public void gameGetsTheNoticesOfATypeAndErrorsForBadTypesAndNetwork() throws Exception {
        CompTests.start();

        JSONObject before = GameHarness.invoke("commonComp", "getGameNotice", "{\"gameNoticeType\":0}");
        assertEquals(1, before.getInt("code"));
        assertEquals("Server maintenance", before.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("title"));
        JSONObject inGame = GameHarness.invoke("commonComp", "getGameNotice", "{\"gameNoticeType\":\"1\"}");
        assertEquals(201, inGame.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("id"));

        assertEquals(20000, GameHarness.invoke("commonComp", "getGameNotice", "{\"gameNoticeType\":2}").getInt("code"));
        assertEquals(20000, GameHarness.invoke("commonComp", "getGameNotice", "{\"gameNoticeType\":\"x\"}").getInt("code"));
        assertEquals(20000, GameHarness.invoke("commonComp", "getGameNotice", "{}").getInt("code"));

        CompRoutes.fail("/gm/external/SDK/notice/original");
        assertEquals(503, GameHarness.invoke("commonComp", "getGameNotice", "{\"gameNoticeType\":0}").getInt("code"));
        CompRoutes.restore();
    }
}
