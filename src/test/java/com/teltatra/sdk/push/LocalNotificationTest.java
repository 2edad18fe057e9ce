/*
 * Drives delayed local notifications from scheduling to the tap that reaches the game. Each bridge
 * answer is read as the last push callback of that function, alarms through the alarm manager
 * shadow, and firing through GameHarness.passTime. Two notifications due in 60 s must both show
 * once the game is sent home, and tapping the first must give back its own payload. One due at
 * once while the game is in front must not show, and cancelling a pending one must leave no alarm
 * listed.
 */
package com.teltatra.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalNotificationTest {

    /**
     * Reads the result object of the latest push callback of the function; the call fails if the
     * function has had no callback.
     */
    private static JSONObject result(String func) throws Exception {
        return GameHarness.lastCallback("push", func).getJSONObject("result");
    }

    @Test
    public void delayedNotificationFiresAndItsTapReachesTheGame() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        long before = System.currentTimeMillis();
        // The payload travels as a JSON string inside the params, and the tap later hands it back
        // parsed as an object.
        AllinSDKBridge.invoke("push", "scheduleLocalNotification", "{\"id\":7,\"title\":\"Energy full\","
                + "\"body\":\"Your energy is full\",\"payload\":\"{\\\"screen\\\":\\\"camp\\\"}\",\"delayInSeconds\":60}");
        assertEquals(1, result("scheduleLocalNotification").getInt("code"));
        assertEquals(7, result("scheduleLocalNotification").getJSONObject("data").getInt("id"));
        long at = alarms.getScheduledAlarms().get(0).triggerAtTime;
        // The trigger is bounded by the clock before and after the call: with before at 1,000,000
        // ms it must be at least 1,060,000.
        assertTrue(at >= before + 60_000 && at <= System.currentTimeMillis() + 60_000);
        // a second one shown alongside: tapping the first still opens the first's payload
        AllinSDKBridge.invoke("push", "scheduleLocalNotification", "{\"id\":8,\"title\":\"Shop open\","
                + "\"body\":\"The shop is open\",\"payload\":\"{\\\"screen\\\":\\\"shop\\\"}\",\"delayInSeconds\":60}");

        // one that arrives while the game is in front is not shown
        AllinSDKBridge.invoke("push", "scheduleLocalNotification", "{\"id\":9,\"title\":\"Now\",\"body\":\"now\",\"delayInSeconds\":0}");
        // One second passes while the activity is still in front, so the zero-delay notification
        // falls due then.
        GameHarness.passTime(1);
        assertNull(GameHarness.notification("Now"));

        // The game goes home before the 60 s pass, so the two pending notifications fall due while
        // it is in the background.
        GameHarness.home();
        GameHarness.passTime(60);
        assertNotNull(GameHarness.notification("Energy full"));
        assertNotNull(GameHarness.notification("Shop open"));
        GameHarness.tapNotification("Energy full");
        JSONObject info = result("onNotificationCallback").getJSONObject("data").getJSONObject("info");
        assertEquals("camp", info.getJSONObject("payload").getString("screen"));

        AllinSDKBridge.invoke("push", "scheduleLocalNotification", "{\"id\":10,\"title\":\"Later\",\"body\":\"later\",\"delayInSeconds\":60}");
        AllinSDKBridge.invoke("push", "cancelLocalNotification", "{\"ids\":[10]}");
        assertEquals(1, result("cancelLocalNotification").getInt("code"));
        // After id 10 is cancelled, the alarm manager lists no alarm at all.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
