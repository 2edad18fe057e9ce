/*
 * Delivers remote messages while the game is in the background and checks what a tap on their
 * notification passes to the game. An ordinary message yields an onNotificationCallback with
 * action 1, its title and its payload parsed as an object. A message whose payload carries an elva
 * field adds no callback at all.
 */
package com.teltatra.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteMessageTest {

    @Test
    public void tappedRemoteMessageReachesTheGame() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        GameHarness.home();
        // The payload is a JSON string that repeats title and body and adds the event field the
        // game reads back.
        GameHarness.remoteMessage("Event starts", "The dragon event starts now", Collections.singletonMap("payload",
                "{\"title\":\"Event starts\",\"body\":\"The dragon event starts now\",\"event\":\"dragon\"}"));
        assertNotNull(GameHarness.notification("Event starts"));
        GameHarness.tapNotification("Event starts");
        JSONObject data = GameHarness.lastCallback("push", "onNotificationCallback").getJSONObject("result").getJSONObject("data");
        assertEquals(1, data.getInt("action"));
        assertEquals("Event starts", data.getJSONObject("info").getString("title"));
        assertEquals("dragon", data.getJSONObject("info").getJSONObject("payload").getString("event"));

        // AIHelp's own messages (elva) are not passed on to the game
        int before = GameHarness.callbacks().size();
        GameHarness.home();
        GameHarness.remoteMessage("Support", "A reply is waiting", Collections.singletonMap("payload", "{\"elva\":\"yes\"}"));
        GameHarness.tapNotification("Support");
        assertEquals(before, GameHarness.callbacks().size());
    }
}
