/*
 * Checks that areNotificationsEnabled reports the setting held by the NotificationManager shadow.
 * It also checks that requestNotificationPermission answers granted when notifications are already
 * on. Answers are read from the data object of the latest push callback of each function.
 */
package com.teltatra.sdk.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationPermissionTest {

    /**
     * Fails if the function has had no callback or its result carries no data object.
     */
    private static JSONObject data(String func) throws Exception {
        return GameHarness.lastCallback("push", func).getJSONObject("result").getJSONObject("data");
    }

    @Test
    public void notificationsEnabledAnswersTheDeviceSetting() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        AllinSDKBridge.invoke("push", "areNotificationsEnabled", "{}");
        assertTrue(data("areNotificationsEnabled").getBoolean("enable"));
        // enabled notifications count as granted without asking
        AllinSDKBridge.invoke("push", "requestNotificationPermission", "{}");
        assertTrue(data("requestNotificationPermission").getBoolean("granted"));

        // Only the shadow's setting changes here, so the false answer that follows shows each call
        // reads the setting anew.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        AllinSDKBridge.invoke("push", "areNotificationsEnabled", "{}");
        assertFalse(data("areNotificationsEnabled").getBoolean("enable"));
    }
}
