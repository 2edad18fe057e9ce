/*
 * Checks that the crash component's bridge calls reach the reporters. Custom params go to
 * CrashSight's user data under "K#" keys as strings, and to Crashlytics custom keys with their
 * JSON types. log reaches only CrashSight. Platform init and login set the environment and the
 * user on both reporters.
 */
package com.teltatra.sdk.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;
import com.teltatra.sdk.push.PlatformEvents;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReportParamsTest {

    @Test
    public void paramsLogAndPlatformDataReachTheReporters() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        AllinSDKBridge.invoke("crash", "registerCustomReportParams", "{\"server\":\"s1\",\"vip\":3}");
        assertEquals("s1", CrashReport.userData.get("K#server"));
        // CrashSight stores 3 as the string "3", while Crashlytics keeps the integer 3.
        assertEquals("3", CrashReport.userData.get("K#vip"));
        assertEquals("s1", FirebaseCrashlytics.getInstance().customKeys.get("server"));
        assertEquals(3, FirebaseCrashlytics.getInstance().customKeys.get("vip"));

        // log is CrashSight's alone: the Firebase reporter answers that it has no such function
        AllinSDKBridge.invoke("crash", "log", "{\"level\":2,\"message\":\"low memory\"}");
        // Level 2 arrives as "W" with an empty tag and the message.
        assertArrayEquals(new String[]{"W", "", "low memory"}, CrashSightLog.lines.get(0));
        assertEquals(-1002, GameHarness.lastCallback("crash", "log").getJSONObject("result").getInt("code"));

        // the environment and the user come from the platform's init and login
        PlatformEvents.init();
        PlatformEvents.login("g42", "t42");
        // Init sets allin_sdk_env to release on both reporters. Login makes g42 the CrashSight
        // user id and the game_id key on both.
        assertEquals("release", CrashReport.userData.get("K#allin_sdk_env"));
        assertEquals("release", FirebaseCrashlytics.getInstance().customKeys.get("allin_sdk_env"));
        assertEquals("g42", CrashReport.userId);
        assertEquals("g42", CrashReport.userData.get("K#game_id"));
        assertEquals("g42", FirebaseCrashlytics.getInstance().customKeys.get("game_id"));
    }
}
