/*
 * With upgrade_custom_ui set at init, the SDK reports the published update to the game through
 * onAppUpgradeListener instead of showing its own prompt. The test publishes a forced version 3
 * and waits for the first such callback. It then checks the version, APK URL and md5 length, that
 * no tip view appears, and that the upgrade step is marked done.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.ToolsRoutes;

/** A game with its own upgrade UI: the SDK hands it the version and shows nothing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeCustomUiTest {

    @Test
    public void gameGetsTheVersionInstead() throws Exception {
        // Published before start so that the update check run during start finds it.
        ToolsRoutes.publish(3, true);
        Tools.start("{\"upgrade_custom_ui\":true}");
        // before 0 means the first onAppUpgradeListener callback is taken.
        JSONObject result = Tools.await("onAppUpgradeListener", 0);
        assertEquals(1, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        assertTrue(data.getBoolean("isUpgrade") && data.getBoolean("force"));
        assertEquals(3, data.getInt("version"));
        assertTrue(data.getString("url").endsWith("/cdn/apk/com.teltatra.sdk.game-3.apk"));
        // 32 characters is the hex length of an MD5 digest.
        assertEquals(32, data.getString("md5").length());
        assertNull(GameHarness.find("tip_tv"));
        assertTrue(AllinDataManager.getInstance().getUpgradeCompletedStatus());
    }
}
