/*
 * Follows privacy consent from launch. Before init getPrivacyState is false, and after init the
 * screen shows while agreement is still off. Clicking tv_positive must send onPolicyAgreeCallback
 * with code 1, close the screen and turn on both the stored agreement and getPrivacyState. Then
 * showPrivacyProtocol is checked both ways: "allin" opens an in-SDK screen with only a positive
 * button, and any other value starts an ACTION_VIEW intent.
 */
package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J2 and J11: init shows the privacy screen; agreeing lets the modules init. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyGateTest {

    @Test
    public void agreeInitsModulesAndPrivacyFunctionsAnswer() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        // The bridge answers even before init; false here shows that no agreement is stored yet.
        assertFalse(AllinSDKBridge.invokeBool("privacy", "getPrivacyState", "{}"));

        GameHarness.init("{}");
        assertNotNull("privacy screen shows", GameHarness.find("tv_desc"));
        assertFalse(AllinDataManager.getInstance().isPrivacyAgree());

        GameHarness.click("tv_positive");
        JSONObject agreed = GameHarness.lastCallback("privacy", "onPolicyAgreeCallback");
        assertEquals(1, agreed.getJSONObject("result").getInt("code"));
        assertNull(GameHarness.find("tv_desc"));
        assertTrue(AllinDataManager.getInstance().isPrivacyAgree());
        assertEquals("true", AllinSDKBridge.invokeString("privacy", "getPrivacyState", "{}"));

        // the SDK's own protocol opens as a read-only, single-button screen
        AllinSDKBridge.invoke("privacy", "showPrivacyProtocol", "{\"protocol\":\"allin\"}");
        GameHarness.settle();
        assertNotNull(GameHarness.find("tv_positive"));
        assertNull(GameHarness.find("tv_negative"));
        GameHarness.click("tv_positive");
        assertNull(GameHarness.find("tv_desc"));

        // another protocol opens in the browser, at the privacy host
        GameHarness.settle();
        AllinSDKBridge.invoke("privacy", "showPrivacyProtocol", "{\"protocol\":\"42\"}");
        GameHarness.settle();
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With protocol "42" the path ends in /42, so the protocol value must be appended as the
        // last path segment.
        assertEquals("/api/gm/service/sdk/reminder/42", browser.getData().getPath());
    }
}
