/*
 * After a guest login, a second login opens no panel: the stored refresh token logs the same
 * account in, with a new game token. Once the server's refresh token no longer matches, login
 * fails with 100201002. Exactly one logout callback follows, the panel opens, and the server
 * records a logout for that account.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoLoginTest {

    @Test
    public void theNextLoginUsesTheStoredRefreshTokenUntilTheServerRefusesIt() throws Exception {
        PlatformTests.start();
        JSONObject first = PlatformTests.guestLogin();
        PlatformRoutes.Account account = PlatformRoutes.account(first.getString("sdkUserId"));

        // next login: no panel, the stored refresh token logs the same account in
        PlatformTests.invoke("login", "{}");
        JSONObject auto = PlatformTests.awaitCallback("login", 1);
        assertEquals(1, auto.getInt("code"));
        assertEquals(account.gameId, auto.getJSONObject("data").getString("sdkUserId"));
        assertEquals(account.gameToken, auto.getJSONObject("data").getString("sdkToken"));
        // The auto login got a new game token, not the one from the first login.
        assertNotEquals(first.getString("sdkToken"), account.gameToken);
        assertNull(GameHarness.find("sublogin_tourist"));

        // the server no longer takes that token: login fails, the session ends, the panel opens
        account.refreshToken = "revoked";
        PlatformTests.invoke("login", "{}");
        JSONObject refused = PlatformTests.awaitCallback("login", 2);
        assertEquals(100201002, refused.getInt("code"));
        PlatformTests.await(() -> GameHarness.find("sublogin_tourist") != null);
        assertEquals(1, PlatformTests.count("logout"));
        assertNotNull(GameHarness.find("sublogin_tourist"));
        // The first logout the server recorded is this account's.
        assertEquals(account.gameId, PlatformRoutes.logouts().get(0));
    }
}
