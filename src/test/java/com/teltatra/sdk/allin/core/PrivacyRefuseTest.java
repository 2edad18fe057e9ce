/*
 * Refuses consent by clicking tv_negative after init and checks three results:
 * onPolicyAgreeCallback reports code 0, the platform module's init callback reports -1003, and the
 * stored agreement stays false. No settle() runs after the click, so both callbacks must already
 * be recorded when the click returns.
 */
package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J2: refusing the privacy policy keeps the modules from initialising. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyRefuseTest {

    @Test
    public void refuseReportsPlatformInitForbidden() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_negative");

        assertEquals(0, GameHarness.lastCallback("privacy", "onPolicyAgreeCallback").getJSONObject("result").getInt("code"));
        assertEquals(-1003, GameHarness.lastCallback("platform", "init").getJSONObject("result").getInt("code"));
        assertFalse(AllinDataManager.getInstance().isPrivacyAgree());
    }
}
