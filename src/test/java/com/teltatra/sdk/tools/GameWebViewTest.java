/*
 * Walks the full-screen web view (windowStyle 0) through its life. initWebviewWithConfig sets
 * orientation and share list, registerJSBridge names the bridge, openWebviewUrl starts a separate
 * AllInWebViewActivity, and closeWebview destroys it. In between it checks the load callbacks and
 * a page message routed back to the game. It also checks that callJs becomes a javascript: URL and
 * that a share tap is reported with its type and the shown URL.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.internaltools.web.AllInWebViewActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The game's full-screen web view: load callbacks, the game's bridge, callJs, share, close. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameWebViewTest {

    @Test
    public void gameOpensTalksToAndClosesItsWebView() throws Exception {
        Tools.start("{}");
        Tools.invoke("initWebviewWithConfig", "{\"windowStyle\":0,\"orientation\":2,\"shareList\":[\"facebook\",\"line\"]}");
        assertTrue(AllinSDKBridge.invokeBool("commonComp", "registerJSBridge", "{\"bridgeName\":\"Shop\"}"));
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://events.sdkvendor.example/shop\"}");
        AllInWebViewActivity web = (AllInWebViewActivity) GameHarness.top();
        // orientation 2 in the config gives a landscape activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        assertEquals("https://events.sdkvendor.example/shop", shadowOf(GameHarness.webView()).getLastLoadedUrl());

        GameHarness.pageLoaded();
        assertEquals(1, Tools.count("onStartLoadCallback"));
        assertEquals(1, Tools.count("onFinishLoadCallback"));

        // The page calls a bridge name derived from the registered "Shop". The game gets
        // bridgeName Shop, and the message object comes back serialised as a string.
        GameHarness.pageCallsJs("KwaiGameShop", "{\"message\":{\"item\":\"gem_pack\"}}");
        JSONObject data = Tools.result("onReceiveJSMessageCallback").getJSONObject("data");
        assertEquals("Shop", data.getString("bridgeName"));
        assertEquals("{\"item\":\"gem_pack\"}", data.getString("message"));

        // funcParams is itself a JSON string, and callJs puts it into the call as is, giving
        // javascript:onGold({"gold":10}).
        assertTrue(AllinSDKBridge.invokeBool("commonComp", "callJs", "{\"funcName\":\"onGold\",\"funcParams\":\"{\\\"gold\\\":10}\"}"));
        // Settling lets the posted script evaluation run before lastJs is read.
        GameHarness.settle();
        assertEquals("javascript:onGold({\"gold\":10})", GameHarness.lastJs());

        GameHarness.click("shareArea");
        // The shareList entry "line" is shown as LINE, but the callback reports the lower-case
        // type from the list together with the page's URL.
        GameHarness.tap("LINE");
        data = Tools.result("onClickShareCallback").getJSONObject("data");
        assertEquals("line", data.getString("shareType"));
        assertEquals("https://events.sdkvendor.example/shop", data.getString("showUrl"));

        Tools.invoke("closeWebview", "{}");
        assertTrue(web.isDestroyed());
        assertEquals(1, Tools.count("onDestroyCallback"));
    }
}
