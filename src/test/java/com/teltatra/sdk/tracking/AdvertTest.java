package com.teltatra.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.game.GameHarness;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdvertTest {

    @SuppressWarnings("unchecked")
    @Test
    public void firebaseAndAppsflyerGetEventsSignUpAndPurchase() throws Exception {
        Tracked.start();
        // Read once here and expected later under key_af_id in the Firebase bundle and under
        // allin_header_af_id in the AppsFlyer map.
        String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(null);
        Tracked.invoke("track", "{\"event_name\":\"ad_click\",\"tracking_type\":2,\"extra\":{\"ad\":\"banner\"}}");
        Bundle click = (Bundle) Tracked.last(FirebaseAnalytics.events, "ad_click");
        assertEquals("banner", click.getString("ad"));
        assertEquals(afId, click.getString("key_af_id"));
        Map<String, Object> afClick = (Map<String, Object>) Tracked.last(AppsFlyerLib.events, "ad_click");
        assertEquals(afId, afClick.get("allin_header_af_id"));

        // what the platform module posts after a first login and after a paid order
        KwaiEventBus.buildEvent().setTag("platform_login")
                .put("login_result", new JSONObject().put("new_user", true)).post();
        // The price is put as the number 499. Firebase keeps it as an int, while AppsFlyer gets
        // the string "499" as af_revenue.
        KwaiEventBus.buildEvent().setTag("purchase_event")
                .put("pay_result", new JSONObject().put("price", 499).put("currencyType", "USD").put("productId", "gem_1")).post();
        GameHarness.settle();

        assertTrue(Tracked.names(FirebaseAnalytics.events).contains("sign_up"));
        // AppsFlyer has its own registration events and blocks Firebase's sign_up
        assertFalse(Tracked.names(AppsFlyerLib.events).contains("sign_up"));
        // The login is reported to AppsFlyer as af_register, not sign_up.
        assertTrue(Tracked.names(AppsFlyerLib.events).contains("af_register"));

        Bundle purchase = (Bundle) Tracked.last(FirebaseAnalytics.events, "purchase");
        assertEquals(499, purchase.getInt("value"));
        assertEquals("gem_1", purchase.getString("item_id"));
        Map<String, Object> afPurchase = (Map<String, Object>) Tracked.last(AppsFlyerLib.events, "af_purchase");
        assertEquals("499", afPurchase.get("af_revenue"));
        assertEquals("USD", afPurchase.get("af_currency"));
        // af_purchase stays on the AppsFlyer side only.
        assertFalse(Tracked.names(FirebaseAnalytics.events).contains("af_purchase"));
    }
}
