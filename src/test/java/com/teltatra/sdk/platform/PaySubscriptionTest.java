/*
 * A guest buys vip_month with the store set to complete the purchase. The game gets success with
 * the product name, the store still holds the subscription, and it is acknowledged. The purchase
 * event is marked as a subscription, and the server order's paidBy equals the subscription's
 * purchase token.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PayRoutes;

/** J14 for a subscription: verified as a subscription, then acknowledged (not consumed). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaySubscriptionTest {

    @Test
    public void paidSubscriptionIsVerifiedAndAcknowledged() throws Exception {
        PlatformTests.start();
        PayTests.stock();
        PlatformTests.guestLogin();
        List<JSONObject> events = PayTests.purchaseEvents();

        PlayStore.payNext(Purchase.PurchaseState.PURCHASED);
        JSONObject pay = PayTests.pay("vip_month", "");
        assertEquals(1, pay.getInt("code"));
        assertEquals("VIP Month", pay.getJSONObject("data").getString("productName"));
        List<Purchase> subs = PlayStore.owned("subs");
        // Unlike a one-time item, the subscription stays owned, because it is acknowledged and not
        // consumed.
        assertEquals(1, subs.size());
        assertTrue(subs.get(0).isAcknowledged());
        assertTrue(events.get(0).getBoolean("isSubscribe"));
        assertEquals(subs.get(0).getPurchaseToken(), PayRoutes.order(events.get(0).getString("orderId")).paidBy);
    }
}
