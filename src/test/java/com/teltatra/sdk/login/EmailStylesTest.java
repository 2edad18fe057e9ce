/*
 * Checks how the kwai_email_allow property shapes the email view. "1" shows only the code field
 * and "2" only the password field, each without tabs. "3" shows both under tabs, starting on the
 * code field. "0" turns email off. Each case sets the property, invokes login by email type and
 * closes the view. Because of that, the first three closes take login callbacks 0 to 2 and the "0"
 * refusal comes back as callback 3.
 */
package com.teltatra.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmailStylesTest {

    /** Opens the email view with the style kwai_email_allow names. */
    private static void openEmail(String style) {
        // Set before the login invoke, so the view opened next follows this value.
        AllinDataManager.getInstance().getAllinProperties().setProperty("kwai_email_allow", style);
        LoginTests.invoke("login", "{\"login_type\":\"email\"}");
    }

    @Test
    public void kwaiEmailAllowPicksCodePasswordOrBothAsTabsAndLineStaysAbsent() throws Exception {
        LoginTests.start();
        openEmail("1");
        assertNull(GameHarness.find("tab_layout"));
        assertNotNull(GameHarness.find("et_email_code"));
        assertNull(GameHarness.find("et_password"));
        LoginTests.click("iv_close");
        // Closing the view answers the pending login with code 10001.
        assertEquals(10001, LoginTests.awaitLogin(0).getInt("code"));

        openEmail("2");
        assertNull(GameHarness.find("tab_layout"));
        assertNull(GameHarness.find("et_email_code"));
        assertNotNull(GameHarness.find("et_password"));
        LoginTests.click("iv_close");

        openEmail("3");
        assertNotNull(GameHarness.find("tab_layout"));
        assertNotNull(GameHarness.find("et_email_code"));
        GameHarness.tap("Password");
        assertNull(GameHarness.find("et_email_code"));
        assertNotNull(GameHarness.find("et_password"));
        LoginTests.click("iv_close");

        // 0 turns email off; LINE has no plugin: neither is offered, and LINE by type is unsupported
        openEmail("0");
        // The earlier closes took indexes 0 to 2, so the refusal of email by type is callback 3,
        // with code 10002.
        assertEquals(10002, LoginTests.awaitLogin(3).getInt("code"));
        LoginTests.invoke("login", "{}");
        assertNotNull(GameHarness.find("sublogin_facebook"));
        // With email off and LINE without a plugin, the panel still offers Facebook but drops the
        // more-options entry.
        assertNull(GameHarness.find("tv_more_options"));
        assertNull(GameHarness.find("sublogin_eamil"));
        assertNull(GameHarness.find("sublogin_line"));
        LoginTests.invoke("login", "{\"login_type\":\"line\"}");
        // Asking for LINE by type is refused the same way, as callback 4.
        assertEquals(10002, LoginTests.awaitLogin(4).getInt("code"));
    }
}
