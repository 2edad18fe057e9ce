/*
 * Checks the floating web view (windowStyle 1): it is laid over the game activity instead of
 * opening its own screen, sized from the rect percentages, and removed by closeWebview. It also
 * checks three calls that are refused: registering a bridge before initWebviewWithConfig, callJs
 * without funcParams, and a page message whose message field is not an object.
 */
package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The game's floating web view and the rules of the web view calls. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FloatingWebViewTest {

    @Test
    public void floatingViewSitsOverTheGameUntilClosed() throws Exception {
        AllinSDKActivity game = Tools.start("{}");
        // nothing to register a bridge or call a script on before initWebviewWithConfig
        assertFalse(AllinSDKBridge.invokeBool("commonComp", "registerJSBridge", "{\"bridgeName\":\"Shop\"}"));
        Tools.invoke("initWebviewWithConfig",
                "{\"windowStyle\":1,\"rect\":{\"widthScale\":80,\"heightScale\":50,\"leftScale\":10,\"topScale\":25}}");
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://events.sdkvendor.example/float\"}");
        // The game stays the top activity because the web view is added inside it.
        assertSame(game, GameHarness.top());
        // The web view's grandparent is the floating container, and its layout params carry the
        // size.
        View floating = (View) GameHarness.webView().getParent().getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floating.getLayoutParams();
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        // widthScale 80 gives 80% of the screen width; on a 1080-pixel-wide display that is 1080 *
        // 80 / 100 = 864, and leftScale 10 gives a left margin of 108.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels * 80 / 100, params.width);
        assertEquals(width * 10 / 100, params.leftMargin);

        // callJs needs funcParams
        assertFalse(AllinSDKBridge.invokeBool("commonComp", "callJs", "{\"funcName\":\"f\"}"));
        // a message whose "message" is no object is dropped
        Tools.invoke("registerJSBridge", "{\"bridgeName\":\"Shop\"}");
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://events.sdkvendor.example/float2\"}");
        // The message is the string "text", not an object, so no onReceiveJSMessageCallback
        // reaches the game.
        GameHarness.pageCallsJs("KwaiGameShop", "{\"message\":\"text\"}");
        assertEquals(0, Tools.count("onReceiveJSMessageCallback"));

        Tools.invoke("closeWebview", "{}");
        // Closing detaches the container from its parent and fires onDestroyCallback exactly once.
        assertNull(floating.getParent());
        assertEquals(1, Tools.count("onDestroyCallback"));
    }
}
