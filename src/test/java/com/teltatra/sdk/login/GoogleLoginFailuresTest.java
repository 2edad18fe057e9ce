/*
 * Three Google logins by type each end in exactly one failure callback. Without Play Store the
 * code is 10008. With Play Store but no GOOGLE_SERVER_CLIENT_ID metadata it is 10009. With the id
 * put back but nobody signed in it is 10001. The metadata is edited in the package manager's
 * mutable package info, so the app sees the removal, and the original value is kept to restore it.
 */
package com.teltatra.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoogleLoginFailuresTest {

    @Test
    public void noPlayStoreThenNoServerClientIdThenAClosedChooserEachFailTheLoginOnce() throws Exception {
        LoginTests.start();
        LoginTests.invoke("login", "{\"login_type\":\"google\"}");
        // LoginTests.start installs no Play Store, so the first attempt fails on its absence.
        assertEquals(10008, LoginTests.awaitLogin(0).getInt("code"));

        GameHarness.installPlayStore();
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is edited in place, so removing the key changes what the app
        // reads on the next login.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String clientId = meta.getString("GOOGLE_SERVER_CLIENT_ID");
        meta.remove("GOOGLE_SERVER_CLIENT_ID");
        LoginTests.invoke("login", "{\"login_type\":\"google\"}");
        assertEquals(10009, LoginTests.awaitLogin(1).getInt("code"));

        // With the id back, the third attempt reaches the sign-in screen, which closes with nobody
        // signed in.
        meta.putString("GOOGLE_SERVER_CLIENT_ID", clientId);
        LoginTests.invoke("login", "{\"login_type\":\"google\"}");
        assertEquals(10001, LoginTests.awaitLogin(2).getInt("code"));
        // one answer each: the sign-in screen closing after 10009 is no second, cancel answer
        assertEquals(3, LoginTests.logins());
        assertTrue(LoginTests.toasted("Google Play is not installed on this device"));
        assertTrue(LoginTests.toasted("Login failed [10008]"));
        assertTrue(LoginTests.toasted("Login cancelled"));
    }
}
