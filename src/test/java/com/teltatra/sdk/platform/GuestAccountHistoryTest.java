/*
 * Checks the account history in the guest credential dialog. A guest login saves a cloud account,
 * logout ends that session, and a later guest login lists that one saved account under the arrow.
 * Picking the entry fills the account and password fields with the server's stored credentials and
 * closes the list. Deleting the entry leaves the arrow with nothing to open. The sleeps keep the
 * arrow's click throttle from swallowing the later clicks.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuestAccountHistoryTest {

    @Test
    public void theDialogListsTheSavedAccountFillsItInAndDeletesIt() throws Exception {
        PlatformTests.start();
        JSONObject data = PlatformTests.guestLogin();
        // The server record found by the game user id supplies the cloud credentials that the
        // filled-in fields are compared with.
        PlatformRoutes.Account account = PlatformRoutes.account(data.getString("sdkUserId"));
        PlatformTests.invoke("logout", "{}");

        PlatformTests.invoke("login", "{}");
        PlatformTests.click("sublogin_tourist");
        PlatformTests.await(() -> GameHarness.find("iv_arrow") != null);
        // Typing another name first means the field checks below can pass only if picking the
        // history entry overwrote it.
        GameHarness.type("et_account", "someone");
        GameHarness.click("iv_arrow");
        ListView history = (ListView) GameHarness.find("lv_history");
        assertEquals(1, history.getAdapter().getCount());

        history.performItemClick(history.getChildAt(0), 0, 0);
        GameHarness.settle();
        assertEquals(account.cloudUser, ((EditText) GameHarness.find("et_account")).getText().toString());
        assertEquals(account.cloudPassword, ((EditText) GameHarness.find("et_psd")).getText().toString());
        assertNull(GameHarness.find("lv_history"));

        // the arrow takes one click per 1.5 s of wall-clock time
        Thread.sleep(1600);
        GameHarness.click("iv_arrow");
        GameHarness.click("iv_delete");
        assertNull(GameHarness.find("lv_history"));
        Thread.sleep(1600);
        GameHarness.click("iv_arrow");
        assertNull(GameHarness.find("lv_history"));
    }
}
