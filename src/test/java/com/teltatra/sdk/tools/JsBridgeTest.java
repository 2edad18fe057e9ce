package com.teltatra.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.game.GameHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PlatformRoutes;
import backend.ToolsRoutes;

/** The jsbridge:// bridges a whitelisted page calls, and a page off the whitelist refused. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JsBridgeTest {

    /**
     * Returns the first script that differs from the one before. After about 10 s it returns the
     * unchanged one, so the caller's assertion fails instead of hanging.
     */
    private static String ask(String url) throws InterruptedException {
        String before = GameHarness.lastJs();
        GameHarness.pageNavigates(url);
        // String.valueOf turns a null last script into "null", so the comparison never throws.
        for (int i = 0; i < 100 && String.valueOf(before).equals(String.valueOf(GameHarness.lastJs())); i++) {
            Thread.sleep(100);
            GameHarness.settle();
        }
        return GameHarness.lastJs();
    }

    @Test
    public void whitelistedPageAsksTheSdk() throws Exception {
        Tools.start("{}");
        // a logged-in player (the platform's login stores the same answer)
        JSONObject login = new JSONObject(PlatformRoutes.loginAnswer(PlatformRoutes.newAccount("Player Tools")));
        // Parsing the backend's login answer fills the user data that getGameUid, getUserInfo and
        // getDefaultHeaders read below.
        AllinDataManager.getInstance().getUserData().parseJson(login);
        String id = login.getString("game_id");
        List<String> reports = new ArrayList<>();
        // Only the int-typed overload records anything; for example, reportAction shop_open with
        // tab gems records "shop_opengems".
        Reporter.setReporter(new Reporter.IReporter() {
            public void report(int type, String name, Map<String, Object> event) {
                reports.add(name + event.get("tab"));
            }

            public void report(String sdkId, String name, Map<String, Object> event) {
            }
        });
        Tools.invoke("initWebviewWithConfig", "{}");
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://events.sdkvendor.example/me\"}");

        // Only the answer's prefix is asserted, not the network type's value.
        assertTrue(ask("jsbridge://checkNetworkType?callback=a").startsWith("javascript:a({\"type\":"));
        assertEquals("javascript:b({\"result\":0})", ask("jsbridge://checkShowFeedback?callback=b"));
        assertEquals("javascript:c({\"result\":0,\"count\":0})", ask("jsbridge://checkShowCoupon?callback=c"));
        assertTrue(ask("jsbridge://getDefaultHeaders?callback=d").contains("\"game-id\":\"" + id + "\""));
        assertEquals("javascript:e({\"uid\":\"" + id + "\"})", ask("jsbridge://getGameUid?callback=e"));
        assertTrue(ask("jsbridge://getUserInfo?callback=f").contains("Player Tools"));
        assertEquals("javascript:g({\"result\":true})", ask("jsbridge://accountDeleteSwitch?callback=g"));
        assertEquals("javascript:h({\"result\":true})", ask("jsbridge://emailBindSwitch?callback=h"));
        // writeLocalCache takes no callback, so it is navigated without ask; readLocalCache then
        // answers with the stored value.
        GameHarness.pageNavigates("jsbridge://writeLocalCache?cache_key=tab&cache_value=shop");
        assertEquals("javascript:i({\"result\":\"shop\"})", ask("jsbridge://readLocalCache?cache_key=tab&callback=i"));
        GameHarness.pageNavigates("jsbridge://reportAction?actionName=shop_open&actionParams={\"tab\":\"gems\"}");
        assertTrue(reports.contains("shop_opengems"));

        // the account's devices, and logging it out of another one
        ToolsRoutes.authorize(id, "other-device", "Pixel 8");
        // The device list holds both the device authorized on the backend just above and this
        // device's id.
        String devices = ask("jsbridge://getMultiLoginServer?method=getDevices&callback=j");
        assertTrue(devices.contains("other-device") && devices.contains(AllinDataManager.getInstance().getKwaiAndroidId()));
        // The server's reply is nested as an escaped JSON string, hence the backslashed quotes in
        // the match.
        assertTrue(ask("jsbridge://getMultiLoginServer?method=cancelAuth&deviceId=other-device&callback=k").contains("{\\\"result\\\":1}"));
        // The device was already cancelled, so a second cancelAuth gets the server's error.
        assertTrue(ask("jsbridge://getMultiLoginServer?method=cancelAuth&deviceId=other-device&callback=l").contains("device not authorized"));
        // Any method other than getDevices and cancelAuth tried here is answered with "method not
        // support".
        assertTrue(ask("jsbridge://getMultiLoginServer?method=rename&callback=m").contains("method not support"));

        // a page off the whitelist gets no answer: the url goes on to the web view
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://elsewhere.example/me\"}");
        GameHarness.pageNavigates("jsbridge://getGameUid?callback=n");
        // The unanswered jsbridge URL goes on to the web view and becomes its last loaded URL.
        assertEquals("jsbridge://getGameUid?callback=n", shadowOf(GameHarness.webView()).getLastLoadedUrl());
        assertFalse(GameHarness.lastJs().startsWith("javascript:n("));
        // nor does a host that only holds a whitelisted name
        Tools.invoke("openWebviewUrl", "{\"url\":\"https://mycard.elsewhere.example/me\"}");
        GameHarness.pageNavigates("jsbridge://getGameUid?callback=o");
        assertEquals("jsbridge://getGameUid?callback=o", shadowOf(GameHarness.webView()).getLastLoadedUrl());
    }
}
