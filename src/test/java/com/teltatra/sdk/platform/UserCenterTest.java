/*
 * Walks the user center from a logged-out start to a switch of account. Before login,
 * openUserCenter must not start the web page; after a guest login it opens a page whose JavaScript
 * bridge links are tapped one by one. Each tapLink returns the javascript:show(...) URL the page
 * is answered with, so results are checked by parsing that string. A Reporter installed before
 * login collects tracked events, and SignIns swaps in its sign-in plugins before the account
 * manager is opened. The final switchAccount must bring a logout callback and finish the center.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.GameHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserCenterTest {

    @Test
    public void userCenterPageReachesEachBridgeAndRedirect() throws Exception {
        PlatformTests.start();
        assertTrue(AllinSDKBridge.invokeBool("platform", "hasUserCenter", "{}"));
        PlatformTests.invoke("openUserCenter", "{}");
        // With no account yet, the last recorded start must not be the web page; nextStarted also
        // removes that entry, so later checks see only newer starts.
        assertFalse(nextStarted().contains("GoogleWebViewActivity"));
        List<String> events = new ArrayList<>();
        // Only the tracking-type overload records, keeping each event as its name, a space and its
        // from field, so one contains check matches both.
        Reporter.setReporter(new Reporter.IReporter() {
            @Override
            public void report(int trackingType, String eventName, Map<String, Object> event) {
                events.add(eventName + " " + event.get("from"));
            }

            @Override
            public void report(String sdkId, String eventName, Map<String, Object> event) {
            }
        });
        // The game id from the login data is kept to compare with the game-id header the page gets
        // later.
        String gameId = PlatformTests.guestLogin().getString("sdkUserId");
        PlatformTests.invoke("openUserCenter", "{}");
        Activity center = GameHarness.open();
        assertEquals("User center", title());

        String on = "javascript:show({\"result\":true})";
        assertEquals(on, GameHarness.tapLink("emailBindSwitch"));
        assertEquals(on, GameHarness.tapLink("accountDeleteSwitch"));
        assertEquals(on, GameHarness.tapLink("multiLoginSwitch"));
        // the customer service page is switched on (options ai_help_switch)
        assertEquals("javascript:show({\"result\":\"1\"})", GameHarness.tapLink("customServiceSwitch"));
        GameHarness.tapLink("customService");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("call: customService, showCustomServicePage")));
        String js = GameHarness.tapLink("getDefaultHeaders");
        // Cuts the javascript:show( prefix and the final parenthesis to leave the JSON argument,
        // so javascript:show({"a":1}) becomes {"a":1}.
        JSONObject headers = new JSONObject(js.substring("javascript:show(".length(), js.length() - 1));
        assertEquals(gameId, headers.getString("game-id"));
        assertTrue(headers.getString("host").startsWith("http://127.0.0.1:"));
        GameHarness.tapLink("reportAction");
        assertTrue(events.toString(), events.contains("user_center_help_click user_center"));
        GameHarness.tapLink("setTitle");
        assertEquals("Account", title());

        // the account manager over the page: what is linked there is no news for the game
        SignIns.use();
        GameHarness.tapLink("accountManager");
        PlatformTests.click("tv_bind_type");
        GameHarness.tap("Google");
        // The bind list counts as closed once iv_arrow is gone, and no bindAccount callback may
        // reach the game for a link made there.
        PlatformTests.await(() -> GameHarness.find("iv_arrow") == null);
        assertEquals(0, PlatformTests.count("bindAccount"));
        GameHarness.click("close_btn");

        GameHarness.tapLink("multiLogin");
        Activity devices = GameHarness.open();
        assertEquals("Device management", title());
        GameHarness.tapLink("finish");
        assertTrue(devices.isFinishing());

        GameHarness.tapLink("accountCancellation");
        // The deletion page opens in a new activity whose extra_url holds the game-logout path,
        // read and removed by nextStarted.
        assertTrue(nextStarted().contains("/game-logout/index?"));
        // the player leaves the deletion page for the user center
        GameHarness.back();
        GameHarness.tapLink("switchAccount");
        // Passing 0 waits until at least one logout callback exists, up to PlatformTests' settle
        // limit, then returns its result.
        assertEquals(1, PlatformTests.awaitCallback("logout", 0).getInt("code"));
        assertTrue(center.isFinishing());
    }

    private static String title() {
        return ((TextView) GameHarness.find("title_tv")).getText().toString();
    }

    /** What the last activity start asked for (its class and page), "" when none. */
    private static String nextStarted() {
        // Removes the last recorded start, so each call consumes one entry; with none recorded the
        // answer is the empty string.
        Intent intent = GameHarness.started.isEmpty() ? null : GameHarness.started.remove(GameHarness.started.size() - 1);
        return intent == null ? "" : intent.getComponent().getClassName() + " " + intent.getStringExtra("extra_url");
    }
}
