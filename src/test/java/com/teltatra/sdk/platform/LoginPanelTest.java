/*
 * Loads three extra login plugins beside the guest login, so the login panel has four types. The
 * first view shows the guest and Facebook buttons but not email. The more-options view shows email
 * and hides the guest button. Its back button returns to the first view, and closing the panel
 * reports the cancel code 10001 as the login result.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.game.GameHarness;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginPanelTest {

    /** Login plugins that only name their type, so that the panel has more than three buttons. */
    public abstract static class NamedLogin implements ILoginRequest {
        /**
         * The test never clicks these buttons, so execute does nothing and returns false.
         */
        @Override
        public boolean execute(Activity activity, Bundle params, ILoginResponse loginResponse) {
            return false;
        }

        @Override
        public boolean appInstalled(Context context) {
            return true;
        }

        @Override
        public Object invoke(String key, Object... params) {
            return null;
        }
    }

    /**
     * Each of the three subclasses supplies only its LoginType; they are passed to loadLoginPlugin
     * below by class name.
     */
    public static class Google extends NamedLogin {
        @Override
        public LoginType getLoginType() {
            return LoginType.GOOGLE;
        }
    }

    public static class Facebook extends NamedLogin {
        @Override
        public LoginType getLoginType() {
            return LoginType.FACEBOOK;
        }
    }

    public static class Email extends NamedLogin {
        @Override
        public LoginType getLoginType() {
            return LoginType.EMAIL;
        }
    }

    @Test
    public void moreOptionsShowsTheFourthTypeBackReturnsAndCloseCancels() throws Exception {
        PlatformTests.start();
        // The three plugins are given as fully qualified class names, one per extra login type.
        OverseaPlatformManager.getInstance().loadLoginPlugin(Arrays.asList(
                Google.class.getName(), Facebook.class.getName(), Email.class.getName()));

        PlatformTests.invoke("login", "{}");
        assertNotNull(GameHarness.find("sublogin_tourist"));
        assertNotNull(GameHarness.find("sublogin_facebook"));
        // Email is the fourth type, so the first view leaves it out.
        assertNull(GameHarness.find("sublogin_eamil"));

        GameHarness.click("tv_more_options");
        assertNotNull(GameHarness.find("sublogin_eamil"));
        assertNull(GameHarness.find("sublogin_tourist"));

        // Back leaves the more-options view, whose back button then disappears, and returns to the
        // first view.
        GameHarness.click("oversea_more_iv_back");
        assertNull(GameHarness.find("oversea_more_iv_back"));
        assertNotNull(GameHarness.find("sublogin_tourist"));

        GameHarness.click("iv_close");
        assertEquals(10001, PlatformTests.last("login").getInt("code"));
        assertNull(GameHarness.find("sublogin_tourist"));
    }
}
