/*
 * Registers a lifecycle listener that records request codes, then checks that a back key before
 * init is not consumed and that an activity result started from the game activity reaches the
 * listener. After init, opening the SDK's own privacy protocol puts a screen on top. The back key
 * must then be consumed and close that screen, and the first message sent to UnityPlayer must
 * target the harness's game object.
 */
package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J4, J5: the game activity forwards its lifecycle and keys; callbacks reach the Unity engine. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LifecycleTest {

    @Test
    public void gameActivityForwardsResultsAndKeys() throws Exception {
        AllinSDKActivity activity = GameHarness.launch(AllinSDKActivity.class);
        List<Integer> results = new ArrayList<>();
        // The listener is added after launch and before the result below, and the collected codes
        // must equal exactly [7].
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse("keys reach no module before init", AllinSDK.lifecycle.onKeyDown(activity, KeyEvent.KEYCODE_BACK, back));

        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        activity.startActivityForResult(new Intent("pick"), 7);
        // Robolectric does not return results by itself; receiveResult feeds RESULT_OK for the
        // intent just started with request code 7, which is what the listener must see.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(List.of(7), results);

        // back goes to the platform module, which lets the SDK screen on top handle it
        AllinSDKBridge.invoke("privacy", "showPrivacyProtocol", "{\"protocol\":\"allin\"}");
        GameHarness.settle();
        assertNotNull(GameHarness.find("tv_desc"));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Settling runs pending work so that the screen's removal is visible before tv_desc is
        // looked up again.
        GameHarness.settle();
        assertNull(GameHarness.find("tv_desc"));
        assertEquals(GameHarness.GAME_OBJECT, UnityPlayer.messages.get(0)[0]);
    }
}
