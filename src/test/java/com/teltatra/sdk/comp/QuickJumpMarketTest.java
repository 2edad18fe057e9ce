/*
 * Opens the rate_us quick jump, which shows a tip dialog, and checks both ways out of it. OK
 * reports code 1, opens the store page for the game's package and closes the dialog. The close
 * button reports 20103 and starts nothing.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickJumpMarketTest {

    @Test
    public void appMarketTipOpensTheStoreOrIsClosed() throws Exception {
        CompTests.start();
        // null means the quick jump answers later, once the player chooses in the dialog.
        assertNull(GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"rate_us\"}"));
        assertEquals("Enjoying AllinSDK?", ((TextView) GameHarness.find("tv_dialog_title")).getText().toString());
        // no feedback page in this build: no second button
        assertNull(GameHarness.find("tv_dialog_cancel"));
        // Counting the callbacks before the click lets resultSince look only at the callbacks that
        // the click produces.
        int mark = GameHarness.callbacks().size();
        GameHarness.click("tv_dialog_ok");
        assertEquals(1, GameHarness.resultSince(mark, "commonComp", "quickJump").getInt("code"));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store link carries the game's package id as its id parameter.
        assertEquals("market://details?id=com.teltatra.sdk.game", market.getDataString());
        assertNull(GameHarness.find("tv_dialog_title"));

        GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"rate_us\"}");
        mark = GameHarness.callbacks().size();
        GameHarness.click("close_btn");
        assertEquals(20103, GameHarness.resultSince(mark, "commonComp", "quickJump").getInt("code"));
        // Nothing is queued after the close, because the intent from OK was already taken by
        // getNextStartedActivity above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
