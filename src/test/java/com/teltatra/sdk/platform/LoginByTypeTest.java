/*
 * Calls login with a login_type parameter in three situations. With the upgrade-completed status
 * set to false, the call fails at once with 10041 and no dialog opens. With "line", which has no
 * loaded plugin, it fails with 10002 and a message naming the type. With "visitor", it skips the
 * panel and ends in the guest credential dialog.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginByTypeTest {

    @Test
    public void aGivenTypeSkipsThePanelAnUnknownOneIsRefusedAndAPendingUpgradeBlocksLogin() throws Exception {
        PlatformTests.start();

        // an app upgrade is pending: no login at all
        AllinDataManager.getInstance().setUpgradeCompletedStatus(false);
        PlatformTests.invoke("login", "{\"login_type\":\"visitor\"}");
        assertEquals(10041, PlatformTests.last("login").getInt("code"));
        assertNull(GameHarness.find("et_account"));
        // The status is restored so that the login calls that follow are not blocked by the
        // pending upgrade.
        AllinDataManager.getInstance().setUpgradeCompletedStatus(true);

        // LINE has no plugin in the tree
        PlatformTests.invoke("login", "{\"login_type\":\"line\"}");
        JSONObject line = PlatformTests.last("login");
        assertEquals(10002, line.getInt("code"));
        assertEquals("loginType un support:line", line.getString("msg"));

        // the guest type goes straight to the server and its credential dialog, no panel
        PlatformTests.invoke("login", "{\"login_type\":\"visitor\"}");
        // The guest dialog appears only after a round trip to the server, so the test waits for it
        // before asserting.
        PlatformTests.await(() -> GameHarness.find("et_account") != null);
        assertNotNull(GameHarness.find("et_account"));
        assertNull(GameHarness.find("sublogin_tourist"));
    }
}
