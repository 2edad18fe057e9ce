package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExitTest {

    @Test
    public void theExitViewCancelsOrEndsTheProcessAndTheBackKeyReachesIt() throws Exception {
        AllinSDKActivity game = GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        GameHarness.click("tv_positive");

        PlatformTests.invoke("exit", "{}");
        GameHarness.click("allin_btn_cancel");
        assertEquals(10001, PlatformTests.last("exit").getInt("code"));
        assertNull(GameHarness.find("allin_btn_ok"));

        // back opens the exit view, back again cancels it
        assertTrue(back(game));
        assertNotNull(GameHarness.find("allin_btn_ok"));
        assertTrue(back(game));
        assertEquals(2, PlatformTests.count("exit"));
        assertNull(GameHarness.find("allin_btn_ok"));

        // a game with its own exit dialog keeps the back key
        PlatformTests.invoke("setUseAllinExitDialog", "{\"useAllinExit\":false}");
        assertFalse(back(game));
        assertNull(GameHarness.find("allin_btn_ok"));

        PlatformTests.invoke("exit", "{}");
        GameHarness.click("allin_btn_ok");
        // on a device the process ends here; the test JVM lives on
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static boolean back(AllinSDKActivity game) {
        // what the game activity asks the SDK before its own key handling
        boolean consumed = AllinSDK.lifecycle.onKeyDown(game, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameHarness.settle();
        return consumed;
    }
}
