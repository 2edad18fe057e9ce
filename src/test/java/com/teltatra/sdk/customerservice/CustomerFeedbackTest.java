/*
 * Checks the custom feedback page of the customService module after init and the tv_positive tap.
 * The SDK reports the page as unsupported, and showing it answers 70000 before a platform login
 * and 70001 after one.
 */
package com.teltatra.sdk.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;
import com.teltatra.sdk.push.PlatformEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerFeedbackTest {

    /**
     * Shows the page through the engine bridge with empty params and reads the code from the
     * newest callback; if there is no callback, this throws.
     */
    private static int code() throws Exception {
        AllinSDKBridge.invoke("customService", "showCustomFeedbackPage", "{}");
        return GameHarness.lastCallback("customService", "showCustomFeedbackPage").getJSONObject("result").getInt("code");
    }

    @Test
    public void feedbackPageIsNotOfferedOversea() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        assertFalse(AllinSDKBridge.invokeBool("customService", "isSupportCustomFeedbackPage", "{}"));
        assertEquals(70000, code());
        PlatformEvents.login("g8", "t8");
        // Two seconds pass, and due alarms fire, so the login's follow-up work has run before the
        // code is read again.
        GameHarness.passTime(2);
        assertEquals(70001, code());
    }
}
