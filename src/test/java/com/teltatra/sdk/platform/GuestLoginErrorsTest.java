/*
 * Drives the guest credential dialog through two failed entries: a wrong password for the
 * prefilled account, then an unknown account made by appending a character to it. Each failure
 * shows as a toast, while no login result reaches the game. Closing the dialog afterwards reports
 * the cancel code 10001 as the login result.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuestLoginErrorsTest {

    @Test
    public void wrongPasswordAndUnknownAccountAreToastedAndClosingCancels() throws Exception {
        PlatformTests.start();
        PlatformTests.invoke("login", "{}");
        PlatformTests.click("sublogin_tourist");
        PlatformTests.await(() -> GameHarness.find("et_psd") != null);
        // The prefilled name is kept so that the unknown account can be derived from it; for
        // example, "abc" becomes "abcx".
        String user = ((EditText) GameHarness.find("et_account")).getText().toString();

        GameHarness.type("et_psd", "not-the-password");
        GameHarness.click("tv_enter_game");
        PlatformTests.await(() -> PlatformTests.toasts().contains("Wrong password"));

        GameHarness.type("et_account", user + "x");
        GameHarness.type("et_psd", "whatever");
        // the button takes one click per 1.5 s of wall-clock time
        Thread.sleep(1600);
        GameHarness.click("tv_enter_game");
        PlatformTests.await(() -> PlatformTests.toasts().contains("This account does not exist"));
        // The toast list still holds the first message after the second appears, so both are
        // checked together here.
        assertTrue(PlatformTests.toasts().contains("Wrong password"));
        assertTrue(PlatformTests.toasts().contains("This account does not exist"));
        // no login reached the game, the dialog stays for another try
        assertEquals(0, PlatformTests.count("login"));
        assertNotNull(GameHarness.find("tv_enter_game"));

        GameHarness.click("iv_close");
        assertEquals(10001, PlatformTests.last("login").getInt("code"));
    }
}
