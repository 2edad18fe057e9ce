/*
 * Checks that a forced update, published by the test backend as version 2 with the forced flag
 * set, leaves the player no way on but the store. The prompt has no close button, back leaves it
 * showing, and upgrade completion stays false. Before waiting for the prompt, the test registers a
 * Play Store activity with Robolectric's package manager shadow, so the market intent behind the
 * bottom button can resolve. Then the intent the application started can be read back.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.ToolsRoutes;

/** A forced update on the store channel: no way past the prompt but the store. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpgradeForcedTest {

    @Test
    public void forcedUpdateSendsThePlayerToTheStore() throws Exception {
        ToolsRoutes.publish(2, true);
        AllinSDKActivity game = Tools.start("{}");
        // a device with the Play Store
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.getPackageName()))
                .setPackage("com.android.vending");
        // The shadow package manager only knows apps it is given. This ResolveInfo names a store
        // activity for exactly the market intent built above.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(store, storeApp);

        Tools.awaitView("tip_tv");
        // Forced mode shows no close button at all, rather than a disabled one.
        assertNull(GameHarness.find("close_btn"));
        GameHarness.back();
        assertNotNull(GameHarness.find("tip_tv"));
        // Completion stays false while the forced prompt is up, even after back.
        assertFalse(AllinDataManager.getInstance().getUpgradeCompletedStatus());

        GameHarness.click("bottom_tv");
        // The expected URL spells out the package id, so it matches the intent built from
        // getPackageName only while the test app's id is com.teltatra.sdk.game.
        assertEquals("market://details?id=com.teltatra.sdk.game",
                shadowOf(game.getApplication()).getNextStartedActivity().getData().toString());
        // Opening the store does not dismiss the prompt.
        assertNotNull(GameHarness.find("tip_tv"));
    }
}
