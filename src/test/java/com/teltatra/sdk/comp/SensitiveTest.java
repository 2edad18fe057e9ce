/*
 * Checks checkSensitiveWords. Before login it answers 20202. After login it returns the matches of
 * each text in input order. It then checks the input errors and a failing filter route.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CompRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SensitiveTest {

    @Test
    public void loggedInPlayerGetsTheMatchesOfEachTextAndTheErrorCodesOtherwise() throws Exception {
        CompTests.start();
        String inputs = "{\"inputs\":[\"hello\",\"no Cheat or hack here\"]}";
        assertEquals(20202, GameHarness.invoke("commonComp", "checkSensitiveWords", inputs).getInt("code"));

        CompTests.login("g4", "r1", "1");
        JSONObject checked = GameHarness.invoke("commonComp", "checkSensitiveWords", inputs);
        assertEquals(1, checked.getInt("code"));
        JSONArray results = checked.getJSONObject("data").getJSONArray("sensitiveResult");
        // "hello" has no matches, which is an empty matchResults array and not an error.
        assertEquals(0, results.getJSONObject(0).getJSONArray("matchResults").length());
        JSONArray matches = results.getJSONObject(1).getJSONArray("matchResults");
        assertEquals("Cheat", matches.getJSONObject(0).getString("matchedText"));
        // position is a zero-based offset: "no " is three characters long, so "Cheat" starts at 3.
        assertEquals(3, matches.getJSONObject(0).getInt("position"));
        assertEquals("hack", matches.getJSONObject(1).getString("matchedText"));

        // A missing inputs array and an empty one both give 20201.
        assertEquals(20201, GameHarness.invoke("commonComp", "checkSensitiveWords", "{}").getInt("code"));
        assertEquals(20201, GameHarness.invoke("commonComp", "checkSensitiveWords", "{\"inputs\":[]}").getInt("code"));
        // the server takes at most ten texts a check
        JSONObject refused = GameHarness.invoke("commonComp", "checkSensitiveWords",
                "{\"inputs\":[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\",\"11\"]}");
        assertEquals(20206, refused.getInt("code"));
        assertEquals("at most 10 texts a check", refused.getString("msg"));
        // While the batch filter route fails, the check gives 20205. restore then puts the route
        // back.
        CompRoutes.fail("/game/sensitive/filter/client/batch");
        assertEquals(20205, GameHarness.invoke("commonComp", "checkSensitiveWords", inputs).getInt("code"));
        CompRoutes.restore();
    }
}
