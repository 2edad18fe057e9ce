/*
 * Runs a fresh guest login through the panel's guest button and the credential dialog, then checks
 * the game's login result against the server's record for the returned user id. The prefilled
 * account must be the cloud account the server created, the SDK token must equal that account's
 * game token, the login type must be "visitor", and newUser must be set. Afterwards both views are
 * gone and a welcome toast names the user.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuestLoginTest {

    @Test
    public void guestEntersWithTheCloudAccountTheServerMadeAndIsWelcomed() throws Exception {
        PlatformTests.start();
        PlatformTests.invoke("login", "{}");
        GameHarness.click("sublogin_tourist");
        PlatformTests.await(() -> GameHarness.find("et_account") != null);
        // The name is read before entering so it can be compared with the server's cloud user once
        // the login completes.
        String user = ((EditText) GameHarness.find("et_account")).getText().toString();
        GameHarness.click("tv_enter_game");

        // Index 0 waits for the first login callback of this test; 1 is the success code these
        // tests expect.
        JSONObject login = PlatformTests.awaitCallback("login", 0);
        assertEquals(1, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        PlatformRoutes.Account account = PlatformRoutes.account(data.getString("sdkUserId"));
        assertEquals(user, account.cloudUser);
        assertEquals(account.gameToken, data.getString("sdkToken"));
        assertEquals("visitor", data.getString("loginType"));
        assertTrue(data.getBoolean("newUser"));
        // panel and dialog are gone, the welcome toast names the account
        assertNull(GameHarness.find("tv_enter_game"));
        assertNull(GameHarness.find("sublogin_tourist"));
        assertTrue(PlatformTests.toasts().contains("Welcome, " + account.userName));
    }
}
