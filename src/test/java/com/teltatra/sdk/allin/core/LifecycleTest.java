package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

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
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull("keys reach no module before init", GameHarness.lastCallback("platform", "onKeyDown"));

        GameHarness.init("{}");
        GameHarness.click("tv_positive");
        activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(List.of(7), results);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        GameHarness.settle();
        // with no platform module the key is offered to it and not consumed by the SDK
        assertEquals(-1001, GameHarness.lastCallback("platform", "onKeyDown").getJSONObject("result").getInt("code"));
        assertFalse(com.teltatra.sdk.allin.core.AllinSDK.lifecycle.onKeyDown(activity, KeyEvent.KEYCODE_BACK, back));
        assertEquals(GameHarness.GAME_OBJECT, com.unity3d.player.UnityPlayer.messages.get(0)[0]);
    }
}
