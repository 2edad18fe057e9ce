/*
 * Checks that backing out of an optional update prompt (version 2, not forced) closes it and flips
 * the upgrade completion flag from false to true, which the class comment ties to login no longer
 * being held back.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.ToolsRoutes;

/** An optional update the player declines: login is not held back after it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeOptionalTest {

    @Test
    public void declinedOptionalUpdateFreesLogin() throws Exception {
        ToolsRoutes.publish(2, false);
        Tools.start("{}");
        Tools.awaitView("tip_tv");
        assertFalse(AllinDataManager.getInstance().getUpgradeCompletedStatus());
        GameHarness.back();
        assertNull(GameHarness.find("tip_tv"));
        // Back alone both dismisses the prompt and sets the flag; no store button is pressed.
        assertTrue(AllinDataManager.getInstance().getUpgradeCompletedStatus());
    }
}
