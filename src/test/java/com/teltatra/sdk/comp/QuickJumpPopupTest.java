/*
 * Walks through the daily_popups quick jump, which shows pictures one after another. A picture
 * whose image route fails is skipped. Ticking "no more today" on the first picture and then
 * closing it hides that picture for the rest of the day, and the second picture is shown at most
 * twice a day. A close reports 20103, and a click on a picture reports 1 and opens its web page.
 */
package com.teltatra.sdk.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.CompRoutes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickJumpPopupTest {

    private static final String POPUPS = "{\"key\":\"daily_popups\"}";

    @Test
    public void popupPicturesFollowEachOtherUntilDismissedForTodayOrShownEnough() throws Exception {
        CompTests.start();
        // pictures that don't load are skipped
        CompRoutes.fail("/jump/img/");
        // With every image route failing, the call returns no immediate result and no picture
        // appears.
        assertNull(GameHarness.invoke("commonComp", "quickJump", POPUPS));
        assertNull(GameHarness.find("iv_image"));
        CompRoutes.restore();

        // first picture (with "no more today"), closed: the second follows
        assertNull(GameHarness.invoke("commonComp", "quickJump", POPUPS));
        // Ticks "no more today" on the first picture before it is closed.
        GameHarness.click("ll_check_layout");
        int mark = GameHarness.callbacks().size();
        GameHarness.click("iv_close");
        assertEquals(20103, GameHarness.resultSince(mark, "commonComp", "quickJump").getInt("code"));
        // The picture now showing is the second one, which has no "no more today" box.
        assertNull(GameHarness.find("ll_check_layout"));
        // the second picture opens its web page
        mark = GameHarness.callbacks().size();
        GameHarness.click("iv_image");
        assertEquals(1, GameHarness.resultSince(mark, "commonComp", "quickJump").getInt("code"));
        GameHarness.settle();
        GameHarness.click("backgame");
        GameHarness.settle();
        // backgame leaves the web page, and no further picture follows.
        assertNull(GameHarness.find("iv_image"));

        // not today any more: only the second picture, shown at most twice a day
        GameHarness.invoke("commonComp", "quickJump", POPUPS);
        assertNull(GameHarness.find("ll_check_layout"));
        GameHarness.click("iv_close");
        // This call shows nothing, because the second picture was already shown twice today: once
        // before its web page and once just now.
        GameHarness.invoke("commonComp", "quickJump", POPUPS);
        assertNull(GameHarness.find("iv_image"));
        // A popup key with nothing to show answers 20105 at once.
        assertEquals(20105, GameHarness.invoke("commonComp", "quickJump", "{\"key\":\"no_popups\"}").getInt("code"));
    }
}
