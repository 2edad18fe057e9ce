/*
 * Covers the register / recover-password page reached from the email view's Password tab. It
 * checks the URL the page loads. LoginTests.registerOnPage then plays the page's part: a mailed
 * code, the register call and the bridge call that carries the passport token. The game must end
 * up with an email login for that address, and both views must be closed.
 */
package com.teltatra.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmailRegisterPageTest {

    @Test
    public void thePageRegistersThePlayerAndItsBridgeFinishesTheLogin() throws Exception {
        LoginTests.start();
        LoginTests.invoke("login", "{\"login_type\":\"email\"}");
        GameHarness.tap("Password");
        LoginTests.click("tv_register_or_recover_password");
        KwaiWebView page = (KwaiWebView) GameHarness.find("web_view");
        // The expected URL is the H5 host from AllinHostConstant plus a fixed path, read from the
        // shadow WebView's last loaded URL.
        assertEquals(AllinHostConstant.getINS().getHostH5() + "/sdk-web-h5/app/oversea/email",
                shadowOf(page.getWebView()).getLastLoadedUrl());

        // Robolectric has no web engine, so the helper calls the backend routes itself and hands
        // the bridge URL to the page's WebViewClient.
        LoginTests.registerOnPage("reader@example.com", "S3cret-pw");
        JSONObject data = LoginTests.awaitLogin(0).getJSONObject("data");
        assertEquals("email", data.getString("loginType"));
        assertEquals("reader@example.com",
                PlatformRoutes.account(data.getString("sdkUserId")).bindings.get("game_cloud_passport"));
        // the page and the email view are gone
        assertNull(GameHarness.find("web_view"));
        // The email view closes together with the page.
        assertNull(GameHarness.find("et_password"));
    }
}
