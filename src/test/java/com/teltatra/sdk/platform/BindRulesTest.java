package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindRulesTest {

    @Test
    public void bindAndUnbindAnswerByWhatTheAccountHasLinked() throws Exception {
        PlatformTests.start();
        SignIns.use();
        // logged out nothing is linked; a link reaches the server, which wants a session
        assertEquals(10006, call("unbindAccount", "google", null).getInt("code"));
        assertEquals(100201002, call("bindAccount", "google", null).getInt("code"));

        PlatformTests.guestLogin();
        assertEquals(10005, call("bindAccount", "visitor", null).getInt("code"));
        assertEquals(10002, call("unbindAccount", "weibo", null).getInt("code"));
        // a known channel without its sign-in plugin
        assertEquals(10002, call("bindAccount", "line", null).getInt("code"));
        // a sign-in failing without a message
        SignIns.failCode = 10010;
        assertEquals(10010, call("bindAccount", "facebook", null).getInt("code"));
        SignIns.failCode = 0;

        assertEquals(1, call("bindAccount", "google", null).getInt("code"));
        assertEquals(10005, call("bindAccount", "google", null).getInt("code"));
        // the tip's cancel sends nothing
        int unbinds = PlatformTests.count("unbindAccount");
        PlatformTests.invoke("unbindAccount", "{\"login_type\":\"google\"}");
        PlatformTests.click("tv_dialog_ok");
        assertNull(GameHarness.find("tv_dialog_ok"));
        assertEquals(unbinds, PlatformTests.count("unbindAccount"));
        assertEquals(1, call("unbindAccount", "google", "tv_dialog_cancel").getInt("code"));
        // the server keeps the account's last sign-in
        JSONObject last = call("unbindAccount", "visitor", "tv_dialog_cancel");
        assertEquals(0, last.getInt("code"));
        assertEquals("the only sign-in of the account cannot be unlinked", last.getString("msg"));
    }

    /** Calls bindAccount or unbindAccount with the login type, clicks the tip's button if named; the result. */
    private static JSONObject call(String function, String type, String button) throws Exception {
        int n = PlatformTests.count(function);
        PlatformTests.invoke(function, "{\"login_type\":\"" + type + "\"}");
        if (button != null) {
            PlatformTests.click(button);
        }
        return PlatformTests.awaitCallback(function, n);
    }
}
