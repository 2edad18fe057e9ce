package com.teltatra.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoogleLoginTest {

    @Test
    public void theGoogleAccountSignedInOnTheDeviceLogsTheGameInFromThePanel() throws Exception {
        LoginTests.start();
        GameHarness.installPlayStore();
        SignInHubActivity.signInAs("alice@example.com");
        LoginTests.invoke("login", "{}");
        LoginTests.click("sublogin_google");

        JSONObject login = LoginTests.awaitLogin(0);
        // Code 1 marks a successful login result.
        assertEquals(1, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        assertEquals("google", data.getString("loginType"));
        // the server made a game account for the Google user named in the ID token
        PlatformRoutes.Account account = PlatformRoutes.account(data.getString("sdkUserId"));
        assertEquals(account.gameToken, data.getString("sdkToken"));
        assertEquals("alice", account.userName);
        // The new account carries only its Google binding.
        assertEquals(1, account.bindings.size());
        // The panel closes after the login.
        assertNull(GameHarness.find("sublogin_google"));
    }
}
