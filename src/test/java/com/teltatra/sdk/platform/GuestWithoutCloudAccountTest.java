/*
 * Turns off the server option create_account_for_visitor and checks that the guest button then
 * logs in directly. The login callback reports success, the server's account has an empty cloud
 * user, and no credential dialog with an account field appears.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CoreRoutes;
import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuestWithoutCloudAccountTest {

    @Test
    public void withoutTheOptionTheGuestIsInAtOnce() throws Exception {
        GameHarness.launch(com.teltatra.sdk.game.AllinSDKActivity.class);
        CoreRoutes.OPTIONS.put("create_account_for_visitor", false);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        PlatformTests.invoke("login", "{}");
        GameHarness.click("sublogin_tourist");
        JSONObject login = PlatformTests.awaitCallback("login", 0);
        assertEquals(1, login.getInt("code"));
        PlatformRoutes.Account account = PlatformRoutes.account(login.getJSONObject("data").getString("sdkUserId"));
        // An empty cloud user shows that the server made no cloud account for this guest.
        assertEquals("", account.cloudUser);
        assertNull(GameHarness.find("et_account"));
    }
}
