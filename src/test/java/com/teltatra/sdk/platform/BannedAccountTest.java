/*
 * Marks the guest account banned on the server, then logs in again. The server's notice shows in a
 * dialog before the game gets any result. After OK, the login fails with 100201116 and a logout
 * result with code 1 follows.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BannedAccountTest {

    @Test
    public void aBannedAccountGetsTheServersNoticeThenTheFailedLoginAndALogout() throws Exception {
        PlatformTests.start();
        JSONObject first = PlatformTests.guestLogin();
        PlatformRoutes.account(first.getString("sdkUserId")).banned = true;

        PlatformTests.invoke("login", "{}");
        PlatformTests.await(() -> GameHarness.find("tv_dialog_ok") != null);
        assertEquals("This account has been banned", ((TextView) GameHarness.find("tv_dialog_message")).getText().toString());
        // Only the first login's callback so far: the failed result waits until the dialog is
        // answered.
        assertEquals(1, PlatformTests.count("login"));

        GameHarness.click("tv_dialog_ok");
        assertEquals(100201116, PlatformTests.last("login").getInt("code"));
        assertEquals(1, PlatformTests.last("logout").getInt("code"));
        // OK also closes the dialog.
        assertNull(GameHarness.find("tv_dialog_ok"));
    }
}
