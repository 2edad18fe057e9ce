/*
 * Shows where a track call goes by its tracking_type. Type 1 reaches Kanas only, and type 2
 * reaches AppsFlyer and Firebase but not Kanas. An event tracked before the privacy prompt is
 * accepted is held and sent once tv_positive is clicked. setExtraReportParams adds keys to later
 * events, and common params such as channel override them.
 */
package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltatra.sdk.game.AllinSDKActivity;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrackFanOutTest {

    @Test
    public void eventsReachThePluginsOfTheirTypeWithCommonAndExtraParams() {
        GameHarness.launch(AllinSDKActivity.class);
        GameHarness.init("{}");
        // tracked before the plugins are initialised (privacy not yet agreed): kept, sent after
        Tracked.invoke("track", "{\"event_name\":\"game_open\",\"extra\":{\"from\":\"icon\"}}");
        assertTrue(Tracked.kanas("game_open").isEmpty());
        GameHarness.click("tv_positive");
        assertEquals("icon", Tracked.kanas("game_open").get(0).optString("from"));

        // server s1 is kept; channel other is replaced by the common value google.
        Tracked.invoke("setExtraReportParams", "{\"server\":\"s1\",\"channel\":\"other\"}");
        Tracked.invoke("track", "{\"event_name\":\"stage_clear\",\"tracking_type\":1,\"extra\":{\"stage\":\"1-2\"}}");
        Tracked.invoke("track", "{\"event_name\":\"ad_click\",\"tracking_type\":2,\"extra\":{\"ad\":\"banner\"}}");

        JSONObject stage = Tracked.kanas("stage_clear").get(0);
        assertEquals("1-2", stage.optString("stage"));
        assertEquals("s1", stage.optString("server"));
        // common params win over extra report params
        assertEquals("google", stage.optString("channel"));
        // The expected string has to follow the SDK's own version.
        assertEquals("3.3.10", stage.optString("allin_sdk_version"));
        assertFalse(Tracked.names(AppsFlyerLib.events).contains("stage_clear"));
        assertFalse(Tracked.names(FirebaseAnalytics.events).contains("stage_clear"));

        assertTrue(Tracked.kanas("ad_click").isEmpty());
        assertTrue(Tracked.names(AppsFlyerLib.events).contains("ad_click"));
        assertTrue(Tracked.names(FirebaseAnalytics.events).contains("ad_click"));
    }
}
