/*
 * Opens the account manager after a guest login and works its list. It links Google and Facebook
 * by tapping their rows, unlinks Facebook after the confirmation tip, and then closes the manager.
 * rows() flattens the list into "channel,status|" pairs, so each state of the list is checked in
 * one assert. Row updates follow the callbacks, so the test awaits the expected text before
 * comparing.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sdk.game.GameHarness;

import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountManagerTest {

    @Test
    public void rowsLinkAChannelAndALinkedOneIsUnlinkedAfterTheTip() throws Exception {
        PlatformTests.start();
        SignIns.use();
        PlatformRoutes.Account account = PlatformRoutes.account(PlatformTests.guestLogin().getString("sdkUserId"));
        PlatformTests.invoke("showAccountManager", "{}");
        PlatformTests.await(() -> GameHarness.find("tv_bind_type") != null);
        // Both channels start unlinked; the guest's visitor binding is not listed as a row.
        assertEquals("Google,Not linked|Facebook,Not linked|", rows());

        GameHarness.tap("Google");
        assertEquals(1, PlatformTests.awaitCallback("bindAccount", 0).getInt("code"));
        // The bind result names the channel just linked.
        assertEquals("google", PlatformTests.last("bindAccount").getJSONObject("data").getString("type"));
        // Facebook gives no name without an authentication token: linked all the same
        SignIns.userName = null;
        GameHarness.tap("Facebook");
        assertEquals(1, PlatformTests.awaitCallback("bindAccount", 1).getInt("code"));
        // A linked row shows the account's user name as its status once the list has refreshed.
        PlatformTests.await(() -> rows().endsWith("Facebook," + account.userName + "|"));
        assertEquals("Google," + account.userName + "|Facebook," + account.userName + "|", rows());

        GameHarness.tap("Facebook");
        // Tapping a linked row opens this tip instead of unlinking at once.
        assertEquals("Unlink your Facebook account? You will no longer be able to sign in with it.",
                ((TextView) GameHarness.find("tv_dialog_message")).getText().toString());
        // tv_dialog_cancel is the button that goes on with the unlink; the unbindAccount callback
        // follows it.
        GameHarness.click("tv_dialog_cancel");
        JSONObject unbind = PlatformTests.awaitCallback("unbindAccount", 0);
        assertEquals(1, unbind.getInt("code"));
        assertEquals("facebook", unbind.getJSONObject("data").getString("type"));
        PlatformTests.await(() -> rows().endsWith("Facebook,Not linked|"));
        assertEquals("Google," + account.userName + "|Facebook,Not linked|", rows());
        // The server now holds google and visitor; the TreeSet sorts them so the string is stable.
        assertEquals("[google, visitor]", new TreeSet<>(account.bindings.keySet()).toString());
        // the only linked channel of the list cannot be tapped
        assertEquals(false, ((ListView) GameHarness.find("lv_bind_account")).getChildAt(0).isEnabled());

        GameHarness.click("close_btn");
        assertNull(GameHarness.find("lv_bind_account"));
    }

    /** Each row of the list: channel,status| */
    private static String rows() {
        ListView list = (ListView) GameHarness.find("lv_bind_account");
        StringBuilder sb = new StringBuilder();
        // The null check makes rows() return "" once the list is closed.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            sb.append(text(list.getChildAt(i), "tv_bind_type")).append(',')
                    .append(text(list.getChildAt(i), "tv_bind_status")).append('|');
        }
        return sb.toString();
    }

    private static String text(android.view.View row, String id) {
        // The id is resolved by name in the app's package at run time.
        int res = row.getResources().getIdentifier(id, "id", row.getContext().getPackageName());
        return ((TextView) row.findViewById(res)).getText().toString();
    }
}
