/*
 * Feeds malformed parameters to scheduleLocalNotification and cancelLocalNotification and checks
 * the error code each gets back in its push callback. Most cases change one field of a valid
 * id/title/body base, tying each code to one check: id type, empty title, missing body, non-object
 * payload, pushMode 2, delay, repeat delay and date components. The last case turns notifications
 * off and expects the refusal code even for params that would fail the id check.
 */
package com.teltatra.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalNotificationValidationTest {

    /**
     * The code is read from the latest callback right after the invoke, with no settle between.
     */
    private static int code(String func, String params) throws Exception {
        AllinSDKBridge.invoke("push", func, params);
        return GameHarness.lastCallback("push", func).getJSONObject("result").getInt("code");
    }

    private static int schedule(String params) throws Exception {
        return code("scheduleLocalNotification", params);
    }

    @Test
    public void eachBadInputHasItsCode() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        // The valid base: a numeric id, a non-empty title and a body.
        String ok = "\"id\":1,\"title\":\"t\",\"body\":\"b\"";
        assertEquals(20809, schedule("{}"));
        assertEquals(20801, schedule("{\"id\":\"1\",\"title\":\"t\",\"body\":\"b\"}"));
        assertEquals(20802, schedule("{\"id\":1,\"title\":\"\",\"body\":\"b\"}"));
        assertEquals(20803, schedule("{\"id\":1,\"title\":\"t\"}"));
        assertEquals(20808, schedule("{" + ok + ",\"payload\":\"[1]\"}"));
        assertEquals(20807, schedule("{" + ok + ",\"pushMode\":2}"));
        assertEquals(20804, schedule("{" + ok + ",\"delayInSeconds\":-1}"));
        // Leaving the delay out, with no pushMode, gets the same code as a negative delay.
        assertEquals(20804, schedule("{" + ok + "}"));
        // A repeating notification with a 59 s delay gets a code of its own, apart from the
        // invalid-delay code.
        assertEquals(20805, schedule("{" + ok + ",\"isRepeat\":true,\"delayInSeconds\":59}"));
        assertEquals(20806, schedule("{" + ok + ",\"pushMode\":1}"));
        // An hour of 24 is out of range and gets the same code as missing date components.
        assertEquals(20806, schedule("{" + ok + ",\"pushMode\":1,\"dateComponents\":{\"hour\":24}}"));
        // no field at all: rejected (it used to hang the caller's thread)
        assertEquals(20806, schedule("{" + ok + ",\"pushMode\":1,\"dateComponents\":{}}"));
        // A non-numeric id in the cancel list has its own code.
        assertEquals(20810, code("cancelLocalNotification", "{\"ids\":[\"x\"]}"));

        // no notifications: refused before any field is looked at
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The id bad would fail the id check, so getting 20800 shows the notification check runs
        // first.
        assertEquals(20800, schedule("{\"id\":\"bad\"}"));
    }
}
