/*
 * Checks checkQuickJumpEnable for the kinds of key in the backend's quick-jump setup: 1 for a
 * usable key, 20102 for a key with no link, 20105 for a popup key with nothing to show, 20106 for
 * an unknown key and 20108 for an empty key.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickJumpCheckTest {

    @Test
    public void checkTellsWhetherAKeyCanJump() throws Exception {
        CompTests.start();
        assertEquals(1, GameHarness.invoke("commonComp", "checkQuickJumpEnable", "{\"key\":\"daily_popups\"}").getInt("code"));
        assertEquals(20102, GameHarness.invoke("commonComp", "checkQuickJumpEnable", "{\"key\":\"no_link\"}").getInt("code"));
        assertEquals(20105, GameHarness.invoke("commonComp", "checkQuickJumpEnable", "{\"key\":\"no_popups\"}").getInt("code"));
        assertEquals(20106, GameHarness.invoke("commonComp", "checkQuickJumpEnable", "{\"key\":\"nope\"}").getInt("code"));
        // An empty key gets its own code, 20108, and not the 20106 given to an unknown non-empty
        // key.
        assertEquals(20108, GameHarness.invoke("commonComp", "checkQuickJumpEnable", "{\"key\":\"\"}").getInt("code"));
    }
}
