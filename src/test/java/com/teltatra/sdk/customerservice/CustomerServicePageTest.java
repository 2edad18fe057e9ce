/*
 * Walks the AIHelp customer service page through one session. Unread counts set on AIHelpSupport
 * reach the engine as onUnreadMessageCallback results, and the page is reported supported. Showing
 * it answers 70000 before login; after a login it shows the entrance with the role name, and
 * logout clears the AIHelp user.
 */
package com.teltatra.sdk.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;
import com.teltatra.sdk.push.PlatformEvents;

import net.aihelp.init.AIHelpSupport;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerServicePageTest {

    /**
     * Returns the result object of the newest customService callback for func; throws if none was
     * sent.
     */
    private static JSONObject result(String func) throws Exception {
        return GameHarness.lastCallback("customService", func).getJSONObject("result");
    }

    @Test
    public void servicePageShowsAIHelpAndUnreadRepliesReachTheGame() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        assertEquals(0, result("onUnreadMessageCallback").getJSONObject("data").getInt("unreadCount"));
        AIHelpSupport.setUnreadCount(3);
        // The new unread count reaches the engine only after the looper has run, so the harness
        // settles before reading.
        GameHarness.settle();
        assertEquals(3, result("onUnreadMessageCallback").getJSONObject("data").getInt("unreadCount"));

        // the options switch ai_help_switch=1 turns the page on
        assertTrue(AllinSDKBridge.invokeBool("customService", "isSupportCustomServicePage", "{}"));
        AllinSDKBridge.invoke("customService", "showCustomServicePage", "{}");
        assertEquals(70000, result("showCustomServicePage").getInt("code"));

        // Login hands the game id to AIHelp at once; passing time lets the rest of the login's
        // work finish before the page is shown with role data.
        PlatformEvents.login("g7", "t7");
        assertEquals("g7", AIHelpSupport.user.getUserId());
        GameHarness.passTime(2);
        AllinSDKBridge.invoke("customService", "showCustomServicePage",
                "{\"gameId\":\"g7\",\"gameServerId\":\"s1\",\"gameRoleName\":\"Knight\"}");
        GameHarness.settle();
        // After a logged-in show the code is 1, only the demo entrance was shown, the role name
        // became the AIHelp user name, and the unread count was reported back as 0.
        assertEquals(1, result("showCustomServicePage").getInt("code"));
        assertEquals(Collections.singletonList("allin_demo_entrance"), AIHelpSupport.shown);
        assertEquals("Knight", AIHelpSupport.user.getUserName());
        assertEquals(0, result("onUnreadMessageCallback").getJSONObject("data").getInt("unreadCount"));

        PlatformEvents.logout();
        assertNull(AIHelpSupport.user);
    }
}
