/*
 * Launches the game activity through GameHarness, initialises the SDK with an empty config and
 * taps tv_positive, then drives the crash module from the engine bridge and from Java. After each
 * test crash it checks what the crash reporters recorded and the crash type kept in the channel
 * preferences under BUGLY_CRASH_CALLBACK. Finally it checks that a Throwable passed from Java
 * reaches Crashlytics as that same object.
 */
package com.teltatra.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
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
public class TestCrashTest {

    /**
     * Returns crash_type from the JSON kept under BUGLY_CRASH_CALLBACK; with nothing kept, the ""
     * default makes the JSONObject constructor throw and fails the test.
     */
    private static String cachedCrashType(AllinSDKActivity activity) throws Exception {
        String cached = AllinDataManager.getInstance().getConfigChannelSP(activity).getString("BUGLY_CRASH_CALLBACK", "");
        return new JSONObject(cached).getString("crash_type");
    }

    @Test
    public void testCrashesReachTheHandlersAndAreKeptForTheNextStart() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        // The native test crash is recorded at once: the first CrashReport entry starts with 2,
        // and the engine gets a -1002 result code.
        AllinSDKBridge.invoke("crash", "testNativeCrash", "{}");
        assertEquals(2, CrashReport.crashes.get(0)[0]);
        assertEquals("CRASHTYPE_NATIVE", cachedCrashType(activity));
        assertEquals(-1002, GameHarness.lastCallback("crash", "testNativeCrash").getJSONObject("result").getInt("code"));

        AllinSDKBridge.invoke("crash", "testCrash", "{}");
        // This polls through settle() up to 50 times, because the reporters reach these counts
        // only after the SDK's work has run; the totals are two Crashlytics records and three
        // CrashReport records.
        GameHarness.await(() -> FirebaseCrashlytics.getInstance().crashes.size() == 2 && CrashReport.crashes.size() == 3,
                "both test crashes");
        assertEquals("CRASHTYPE_JAVA", cachedCrashType(activity));

        // a Java caller hands Crashlytics a Throwable
        IllegalStateException boom = new IllegalStateException("boom");
        // The Throwable goes in a map, not JSON, so the check below can match the very same
        // instance.
        AllinSDK.invoke("crash", "logException", Collections.singletonMap("exception", boom));
        assertTrue(FirebaseCrashlytics.getInstance().recorded.contains(boom));
    }
}
