/*
 * Tries Facebook login three times. With nobody signed in it ends as cancelled (10001). With a
 * forced error it fails with 10010 and the error text as msg. With a signed-in user picked from
 * the panel it succeeds. FacebookActivity's static signInAs and failWith decide the outcome of the
 * next sign-in, so each step sets them before invoking login.
 */
package com.teltatra.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacebookLoginTest {

    @Test
    public void aCancelAndAnErrorReachTheGameThenTheFacebookUserLogsInFromThePanel() throws Exception {
        LoginTests.start();
        LoginTests.invoke("login", "{\"login_type\":\"facebook\"}");
        // LoginTests.start signs nobody in to Facebook, so the first attempt comes back as 10001.
        assertEquals(10001, LoginTests.awaitLogin(0).getInt("code"));

        FacebookActivity.failWith("Invalid key hash");
        LoginTests.invoke("login", "{\"login_type\":\"facebook\"}");
        JSONObject error = LoginTests.awaitLogin(1);
        assertEquals(10010, error.getInt("code"));
        assertEquals("Invalid key hash", error.getString("msg"));

        // The error is cleared so that the third attempt is not failed by the error set for the
        // second.
        FacebookActivity.failWith(null);
        FacebookActivity.signInAs("Bob Builder");
        LoginTests.invoke("login", "{}");
        LoginTests.click("sublogin_facebook");
        JSONObject data = LoginTests.awaitLogin(2).getJSONObject("data");
        assertEquals("facebook", data.getString("loginType"));
        // the name comes from the identity token's claims
        assertEquals("Bob Builder", PlatformRoutes.account(data.getString("sdkUserId")).userName);
        assertNull(GameHarness.find("sublogin_facebook"));
        // The 10010 failure also showed a toast with the code in brackets; toasted idles the
        // looper first so queued toasts get out.
        assertTrue(LoginTests.toasted("Login failed [10010]"));
    }
}
