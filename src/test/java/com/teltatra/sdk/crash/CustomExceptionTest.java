/*
 * Sends logCustomException through the bridge three times and checks what each reporter receives.
 * CrashSight gets the name, the message, a stack string and the extension map. Crashlytics records
 * a Throwable with a combined message and real stack frames. The SDK's own analytics event carries
 * the same stack string. The three calls vary the stack: a frame with its line as a string, no
 * frames, and a line given as a JSON number.
 */
package com.teltatra.sdk.crash;

import static org.junit.Assert.assertEquals;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;
import com.uqm.crashsight.crashreport.CrashReport;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomExceptionTest {

    @Test
    public void customExceptionReachesBothReporters() {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        AllinSDKBridge.invoke("crash", "logCustomException", "{\"name\":\"LuaError\",\"msg\":\"attempt to index nil\","
                + "\"extension\":{\"scene\":\"battle\"},"
                + "\"stackTrace\":[{\"class\":\"Battle\",\"method\":\"update\",\"file\":\"battle.lua\",\"line\":\"42\"}]}");
        // Each CrashSight post is an array: index 0 holds 4 in every call here, followed by the
        // name, the message, the stack and the extension.
        Object[] posted = CrashReport.exceptions.get(0);
        assertEquals(4, posted[0]);
        assertEquals("LuaError", posted[1]);
        assertEquals("attempt to index nil", posted[2]);
        // Each frame becomes class.method(file:line) plus a newline, so Battle, update, battle.lua
        // and "42" give "Battle.update(battle.lua:42)\n".
        assertEquals("Battle.update(battle.lua:42)\n", posted[3]);
        assertEquals(Collections.singletonMap("scene", "battle"), posted[4]);
        Throwable recorded = FirebaseCrashlytics.getInstance().recorded.get(0);
        // The message is the name and msg joined by ':', then " extension:" and the map's
        // toString, as in {scene=battle}.
        assertEquals("LuaError:attempt to index nil extension:{scene=battle}", recorded.getMessage());
        assertEquals(new StackTraceElement("Battle", "update", "battle.lua", 42), recorded.getStackTrace()[0]);

        // without frames, CrashSight gets the extension as the stack
        AllinSDKBridge.invoke("crash", "logCustomException", "{\"name\":\"LuaError\",\"msg\":\"bad config\",\"extension\":{\"scene\":\"lobby\"}}");
        assertEquals("{\"scene\":\"lobby\"}", CrashReport.exceptions.get(1)[3]);
        // The Crashlytics message is built the same way whether frames are given or not.
        assertEquals("LuaError:bad config extension:{scene=lobby}", FirebaseCrashlytics.getInstance().recorded.get(1).getMessage());

        // a line given as a JSON number keeps its value, in the SDK's own report too
        AllinSDKBridge.invoke("crash", "logCustomException", "{\"name\":\"LuaError\",\"msg\":\"attempt to index nil\","
                + "\"stackTrace\":[{\"class\":\"Battle\",\"method\":\"update\",\"file\":\"battle.lua\",\"line\":42}]}");
        assertEquals("Battle.update(battle.lua:42)\n", CrashReport.exceptions.get(2)[3]);
        assertEquals(new StackTraceElement("Battle", "update", "battle.lua", 42),
                FirebaseCrashlytics.getInstance().recorded.get(2).getStackTrace()[0]);
        // Holds the error_stack of the matching analytics event and stays null if there is none,
        // which fails the final assert.
        String reported = null;
        // The loop runs under the list's monitor, so any writer that also locks the list cannot
        // change it mid-iteration.
        synchronized (ThinkingAnalyticsSDK.events) {
            for (Object[] event : ThinkingAnalyticsSDK.events) {
                // A later match overwrites an earlier one, so the last such event is the one
                // checked.
                if ("allin_sdk_custom_exception_info".equals(event[0])) {
                    reported = ((JSONObject) event[1]).optString("error_stack");
                }
            }
        }
        assertEquals("Battle.update(battle.lua:42)\n", reported);
    }
}
