/*
 * Drives the email verification-code login from start to finish. The game opens the email view by
 * login type, and the player types an address and asks for a code. The player then waits out the
 * resend countdown, enters a wrong code and finally the mailed one. The backend's mailbox and last
 * code are read through LoginRoutes, the bound account through PlatformRoutes, and the game's
 * login callbacks are counted through LoginTests.
 */
package com.teltatra.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.game.GameHarness;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.LoginRoutes;
import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmailCodeLoginTest {

    @Test
    public void theCodeMailedToThePlayerLogsInAfterAWrongOne() throws Exception {
        LoginTests.start();
        LoginTests.invoke("login", "{\"login_type\":\"email\"}");
        // spaces never get into the address
        GameHarness.type("et_email", "new comer@example.com");
        assertEquals("newcomer@example.com", ((EditText) GameHarness.find("et_email")).getText().toString());
        LoginTests.click("tv_countdown");
        assertEquals(1, LoginRoutes.mailbox("newcomer@example.com").size());
        assertTrue(LoginTests.toasted("Verification code sent"));

        // the send button counts down from 59 s and only then takes a click again
        TextView countdown = (TextView) GameHarness.find("tv_countdown");
        // The label's digits are taken as the seconds left, so seconds starts at the time already
        // gone; "Resend (58)" gives 59 - 58 = 1.
        int seconds = 59 - Integer.parseInt(countdown.getText().toString().replaceAll("\\D", ""));
        // Each pass moves the main looper on one second; the cap of 90 ends the loop if the button
        // never becomes clickable again.
        for (; !countdown.isClickable() && seconds < 90; seconds++) {
            assertTrue(countdown.getText().toString().startsWith("Resend ("));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("Resend code", countdown.getText().toString());
        // One second of slack either way, as the first label may be read just before or just after
        // a tick.
        assertTrue(Math.abs(seconds - 59) <= 1);

        String code = LoginRoutes.lastCode("newcomer@example.com");
        // The wrong code can never equal the mailed one: 111111 unless that was mailed, then
        // 222222.
        GameHarness.type("et_email_code", code.equals("111111") ? "222222" : "111111");
        LoginTests.click("tv_login");
        assertTrue(LoginTests.toasted("Incorrect or expired verification code"));
        // The refused code produced no login callback at all, not a failure callback.
        assertEquals(0, LoginTests.logins());

        GameHarness.type("et_email_code", code);
        LoginTests.click("tv_login");
        // awaitLogin(0) waits for the first login callback; its sdkUserId is the key into the
        // server's accounts.
        JSONObject data = LoginTests.awaitLogin(0).getJSONObject("data");
        assertEquals("newcomer@example.com",
                PlatformRoutes.account(data.getString("sdkUserId")).bindings.get("game_cloud_passport"));
    }
}
