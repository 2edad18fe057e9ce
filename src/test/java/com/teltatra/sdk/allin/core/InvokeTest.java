/*
 * Drives the bridge before and after init and checks what each kind of bad call answers. Before
 * init, a call to an unknown module must add no callback. After init, and after clicking
 * tv_positive to agree, codes are read from GameHarness.lastCallback through the code helper.
 * Calls with an empty module or function name must return defaults and add no callback.
 */
package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J3, J9, J10: calls into modules and what an unknown module, function or plugin answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InvokeTest {

    /**
     * getJSONObject and getInt from org.json throw JSONException when result or code is absent, so
     * a malformed callback fails the test instead of yielding a default.
     */
    private static int code(String module, String func) throws Exception {
        return GameHarness.lastCallback(module, func).getJSONObject("result").getInt("code");
    }

    @Test
    public void callsReachModulesAndErrorsAnswerTheirCodes() throws Exception {
        GameHarness.launch(AllinSDKActivity.class);
        AllinSDKBridge.invoke("nosuch", "hello", "{}");
        assertEquals("nothing before init", 0, GameHarness.callbacks().size());

        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        assertEquals("", AllinSDK.invokeString("nosuch", "hello", new HashMap<>()));
        assertEquals(-1001, code("nosuch", "hello"));
        // The count taken here lets the assertion below detect any callback that the empty-name
        // calls add.
        int before = GameHarness.callbacks().size();
        assertEquals(0, AllinSDKBridge.invokeInt("", "getPrivacyState", "{}"));
        assertFalse(AllinSDKBridge.invokeBool("privacy", "", "{}"));
        assertEquals("empty names reach no module", before, GameHarness.callbacks().size());

        assertEquals("true", AllinSDKBridge.invokeString("privacy", "getPrivacyState", null));
        AllinSDKBridge.invoke("privacy", "noSuchFunction", "{}");
        assertEquals(-1002, code("privacy", "noSuchFunction"));
        AllinSDKBridge.invoke("share", "share", "{}");
        assertEquals(-1003, code("share", "share"));
        AllinSDKBridge.invoke("dns", "resolveDomains", "{\"domains\":[\"a.example\"]}");
        assertEquals(-1003, code("dns", "resolveDomains"));
    }
}
