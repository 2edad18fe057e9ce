/*
 * Runs the email-and-password login from the default panel: more options, the email entry, the
 * Password tab, then a password the server refuses and then the correct one. Checks the refusal
 * toast, that the refusal sent no login callback, and that the success result names an email
 * account bound to the address and carries that account's game token.
 */
package com.teltatra.sdk.login;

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
public class EmailPasswordLoginTest {

    @Test
    public void aWrongPasswordIsRefusedByTheServerThenTheStoredOneLogsIn() throws Exception {
        LoginTests.start();
        LoginTests.invoke("login", "{}");
        LoginTests.click("tv_more_options");
        LoginTests.click("sublogin_eamil");
        GameHarness.tap("Password");
        GameHarness.type("et_email", "player@example.com");
        GameHarness.type("et_password", "wrong-password");
        LoginTests.click("tv_login");
        assertTrue(LoginTests.toasted("Incorrect email or password"));
        // After the refusal the password field is emptied, so the next type starts from blank.
        assertEquals("", ((EditText) GameHarness.find("et_password")).getText().toString());
        assertEquals(0, LoginTests.logins());

        GameHarness.type("et_password", "Passw0rd!");
        LoginTests.click("tv_login");
        JSONObject data = LoginTests.awaitLogin(0).getJSONObject("data");
        assertEquals("email", data.getString("loginType"));
        PlatformRoutes.Account account = PlatformRoutes.account(data.getString("sdkUserId"));
        assertEquals("player@example.com", account.bindings.get("game_cloud_passport"));
        // The token handed to the game equals the game token the server holds for the account.
        assertEquals(account.gameToken, data.getString("sdkToken"));
        // The email view closes once the login succeeds.
        assertNull(GameHarness.find("et_password"));
    }
}
