/*
 * Checks the direct quick jumps. An in-game jump is reported through the onInnerJumpCallback
 * callback, an external link starts an ACTION_VIEW intent, and an event page opens in the SDK's
 * web view. It then checks the null answer for a key without an immediate result and the codes for
 * an unknown key and a missing key.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickJumpTest {

    @Test
    public void directJumpsGoInsideTheGameToAnotherAppOrToAWebPage() throws Exception {
        CompTests.start();
        int mark = GameHarness.callbacks().size();
        assertEquals(1, GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"open_shop\"}").getInt("code"));
        // The inner jump hands the game a scheme to route, and hasNext false marks it as the only
        // one.
        JSONObject inner = GameHarness.resultSince(mark, "commonComp", "onInnerJumpCallback").getJSONObject("data");
        assertEquals("game://shop", inner.getString("scheme"));
        assertFalse(inner.getBoolean("hasNext"));

        assertEquals(1, GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"open_community\"}").getInt("code"));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://community.example/game", out.getDataString());

        assertEquals(1, GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"open_event\"}").getInt("code"));
        GameHarness.settle();
        KwaiWebView page = (KwaiWebView) GameHarness.find("webview");
        // The web view loads the event path with a platform=google query.
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("/jump/event?platform=google"));
        GameHarness.click("backgame");
        GameHarness.settle();
        // backgame finishes the web page, so no started activity is left.
        assertTrue(GameHarness.startedActivities().isEmpty());

        // no_jump gives no immediate result.
        assertNull(GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"no_jump\"}"));
        assertEquals(20106, GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"nope\"}").getInt("code"));
        // A request without a key gets 20108, the same code as an empty key.
        assertEquals(20108, GameHarness.invoke("commonComp", "quickJump", "{}").getInt("code"));
    }
}
