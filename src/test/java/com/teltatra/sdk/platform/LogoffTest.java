/*
 * Follows account deletion from start to end. Without a login, logoffAccount fails with 10004.
 * After a guest login it opens a web page whose URL carries the app id, the game user id, the
 * platform and the game token. Back on that page closes it and reports 10001. Delete reports
 * success, logs the player out and gives the server account a deletion time; the page closes only
 * after done is tapped. At the next guest login a deletion dialog appears: one button fails the
 * login with 10001, the other clears the deletion and lets the login succeed.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiWebView;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogoffTest {

    @Test
    public void deletionIsAskedOnItsPageAndCancelledAtTheNextLogin() throws Exception {
        PlatformTests.start();
        PlatformTests.invoke("logoffAccount", "{}");
        assertEquals(10004, PlatformTests.awaitCallback("logoffAccount", 0).getInt("code"));

        // The sdkUserId from the login data locates the server account whose gameId and gameToken
        // must appear in the page URL.
        PlatformRoutes.Account account = PlatformRoutes.account(PlatformTests.guestLogin().getString("sdkUserId"));
        PlatformTests.invoke("logoffAccount", "{}");
        Activity page = GameHarness.open();
        // The web view is found by its resource name "webview" in the page's own package.
        KwaiWebView web = page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
        assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().endsWith("/game-logout/index?app_id=allin_demo_game&game_id="
                + account.gameId + "&platform=visitor&game_token=" + account.gameToken));
        GameHarness.tapLink("back");
        assertTrue(page.isFinishing());
        // Index 1 is the second logoffAccount callback, after the 10004 refusal above.
        JSONObject back = PlatformTests.awaitCallback("logoffAccount", 1);
        assertEquals(10001, back.getInt("code"));

        PlatformTests.invoke("logoffAccount", "{}");
        page = GameHarness.open();
        GameHarness.tapLink("delete");
        // Index 2 is the third logoffAccount callback; the logout callback that delete triggers is
        // the first logout callback of the test.
        assertEquals(1, PlatformTests.awaitCallback("logoffAccount", 2).getInt("code"));
        assertEquals(1, PlatformTests.awaitCallback("logout", 0).getInt("code"));
        // deleteAt is nonzero once the server has scheduled the deletion; it must return to 0 when
        // the deletion is cancelled at the end.
        assertNotEquals(0, account.deleteAt);
        assertFalse(page.isFinishing());
        GameHarness.tapLink("done");
        assertTrue(page.isFinishing());

        // keeping the deletion fails the login, cancelling it lets the account in
        PlatformTests.invoke("login", "{}");
        PlatformTests.click("sublogin_tourist");
        PlatformTests.click("tv_enter_game");
        PlatformTests.click("kwai_oversea_logoff_account_cancel_tv");
        // Index 1 is used because one login callback already came from the guest login earlier in
        // the test.
        assertEquals(10001, PlatformTests.awaitCallback("login", 1).getInt("code"));
        PlatformTests.invoke("login", "{}");
        PlatformTests.click("sublogin_tourist");
        PlatformTests.click("tv_enter_game");
        assertEquals("This account is due to be deleted in 14 days. Cancel the deletion to keep playing with it.",
                ((TextView) GameHarness.find("kwai_oversea_logoff_account_content_tv")).getText().toString());
        GameHarness.click("kwai_oversea_logoff_account_quit_tv");
        assertEquals(1, PlatformTests.awaitCallback("login", 2).getInt("code"));
        assertEquals(0, account.deleteAt);
    }
}
