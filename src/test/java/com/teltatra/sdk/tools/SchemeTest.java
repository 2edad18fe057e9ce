package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** initSchemeList and the deep links that reach onSchemeCallback. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SchemeTest {

    @Test
    public void listedDeepLinksReachTheGame() throws Exception {
        AllinSDKActivity game = Tools.start("{}");
        // a link before the list is kept until the game gives its list
        GameHarness.deepLink(game, "allindemo://open/event?id=7");
        assertEquals(0, Tools.count("onSchemeCallback"));
        assertEquals(1, Tools.call("initSchemeList", "{\"schemeList\":[\"allindemo://open\"]}").getInt("code"));
        JSONObject data = Tools.result("onSchemeCallback").getJSONObject("data");
        assertEquals("allindemo://open/event?id=7", data.getString("scheme"));
        assertEquals("/event", data.getString("path"));
        assertEquals("7", data.getJSONObject("params").getString("id"));

        GameHarness.deepLink(game, "allindemo://open/shop?item=gem&item=coin");
        data = Tools.result("onSchemeCallback").getJSONObject("data");
        assertEquals("gem", data.getJSONObject("params").getString("item"));
        // a scheme and host not in the list is not the game's
        GameHarness.deepLink(game, "allindemo://other/shop");
        assertEquals(2, Tools.count("onSchemeCallback"));

        assertEquals(20045, Tools.call("initSchemeList", "{\"schemeList\":\"allindemo://open\"}").getInt("code"));
    }
}
