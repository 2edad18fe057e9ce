/*
 * Runs the SDK through the native-engine path: it loads NativeEngine and launches
 * AllinSDKNativeActivity under NativeActivityShadow, which must register itself as the game
 * activity. After init through AllinSDKUEBridge and agreeing to privacy, the last message
 * NativeEngine holds must be JSON with module, func and result.code, and UnityPlayer must have
 * received nothing.
 */
package com.teltatra.sdk.allin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.bridge.AllinSDKNativeActivity;
import com.teltatra.sdk.allin.bridge.AllinSDKUEBridge;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.game.GameHarness;
import com.teltatra.sdk.game.NativeActivityShadow;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import engine.NativeEngine;

/** J4, J5 for native engines: the native activity registers itself; callbacks go over JNI. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = NativeActivityShadow.class)
public class NativeEngineTest {

    @Test
    public void nativeActivityAndBridgeDeliverCallbacksToTheEngine() throws Exception {
        NativeEngine.load();
        AllinSDKNativeActivity activity = GameHarness.launch(AllinSDKNativeActivity.class);
        assertEquals(activity, ActivityStackManager.getInstance().getGameActivity());

        AllinSDKUEBridge.init("{}");
        // settle() runs before the click so that pending work from init, such as showing the
        // privacy screen, has run when tv_positive is looked up.
        GameHarness.settle();
        GameHarness.click("tv_positive");
        JSONObject message = new JSONObject(NativeEngine.lastMessage());
        assertTrue(message.has("module") && message.has("func"));
        assertTrue(message.getJSONObject("result").has("code"));
        assertTrue("nothing goes to Unity", UnityPlayer.messages.isEmpty());
    }
}
