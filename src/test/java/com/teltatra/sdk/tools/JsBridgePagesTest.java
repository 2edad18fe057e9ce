package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.internaltools.web.AllInWebViewActivity;
import com.teltatra.sdk.allin.internaltools.web.KwaiWebViewActivity;
import com.teltatra.sdk.game.GameHarness;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The bridges that open pages, pick and upload a picture, go back, close and switch account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JsBridgePagesTest {

    private static String title() {
        return ((TextView) GameHarness.find("title_tv")).getText().toString();
    }

    @Test
    public void pageOpensPagesUploadsAndCloses() throws Exception {
        Tools.start("{}");
        Tools.invoke("initWebviewWithConfig", "{}");
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://events.sdkvendor.example/me\"}");
        Activity web = GameHarness.top();

        // upload: storage permission first (refused: the page is told nothing, the player is)
        GameHarness.pageNavigates("jsbridge://upload?callback=up");
        GameHarness.answerPermissions(false);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("No storage permission"));
        GameHarness.pageNavigates("jsbridge://upload?callback=up");
        GameHarness.answerPermissions(true);
        GameHarness.pageNavigates("jsbridge://upload?callback=up&scale=0.5");
        GameHarness.pickImage("selfie.png");
        for (int i = 0; i < 50 && !GameHarness.lastJs().contains("fileUrl"); i++) {
            Thread.sleep(100);
            GameHarness.settle();
        }
        assertTrue(GameHarness.lastJs(), GameHarness.lastJs().matches("javascript:up\\(\\{\"result\":1,\"fileUrl\":\"http:.*selfie.*\"}\\)"));

        // the SDK's own page, with the game's cookies, a title bar the page styles, back, finish
        GameHarness.pageNavigates("jsbridge://openNativeWebview?url=https://help.sdkvendor.example/faq");
        KwaiWebViewActivity page = (KwaiWebViewActivity) GameHarness.top();
        Map<?, ?> cookies = (Map<?, ?>) page.getIntent().getSerializableExtra("game_cookie");
        assertEquals("allin_demo_game", cookies.get("appid"));
        assertEquals("https://help.sdkvendor.example/faq", shadowOf(GameHarness.webView()).getLastLoadedUrl());
        GameHarness.pageNavigates("jsbridge://setTopRightBtnStyle?hasNew=1");
        View webViewBar = (View) GameHarness.webView().getParent();
        assertEquals(View.VISIBLE, webViewBar.findViewById(page.getResources().getIdentifier("red_dot_iv", "id", page.getPackageName())).getVisibility());
        shadowOf(GameHarness.webView()).setCanGoBack(true);
        GameHarness.pageNavigates("jsbridge://goBack");
        assertEquals(1, shadowOf(GameHarness.webView()).getGoBackInvocations());
        GameHarness.pageNavigates("jsbridge://finish");
        assertTrue(page.isDestroyed());

        // login devices and coupons open the SDK's page by the router
        GameHarness.pageNavigates("jsbridge://multiLogin");
        assertEquals("Login devices", title());
        GameHarness.click("back_iv");
        GameHarness.pageNavigates("jsbridge://couponList");
        assertEquals("我的优惠券", title());
        GameHarness.click("right_tv");
        assertEquals("优惠券使用规则", title());
        GameHarness.back();
        GameHarness.back();
        assertTrue(GameHarness.top() instanceof AllInWebViewActivity);
        // the next page the router opens has no rules button left from the coupons
        GameHarness.pageNavigates("jsbridge://couponList");
        GameHarness.back();
        GameHarness.pageNavigates("jsbridge://multiLogin");
        assertEquals("Login devices", title());
        assertNull(GameHarness.find("right_tv"));
        GameHarness.click("back_iv");

        // switching account closes the page and asks the platform module to log out
        GameHarness.pageNavigates("jsbridge://switchAccount");
        assertNotNull(GameHarness.lastCallback("platform", "logout"));
        assertTrue(web.isDestroyed());
    }
}
