/*
 * A guest logs in and buys gem_60 with the store set to complete the next purchase. The game gets
 * success with the product's id, name and extension, and the store no longer holds the item
 * afterwards. The first purchase event ties the store purchase to the account and to the server
 * order, whose paidBy is the purchase token. Paying again with the same thirdPartyTradeNo succeeds
 * with the message "success" and sends a purchase event for the same order without store purchase
 * JSON.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** J14: a one-time product is ordered, bought, verified against its order and consumed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayOneTimeTest {

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        PlatformTests.start();
        PayTests.stock();
        String gameId = PlatformTests.guestLogin().getString("sdkUserId");
        // The listener is registered before paying, so the events from both pay calls below are
        // collected in order.
        List<JSONObject> events = PayTests.purchaseEvents();

        PlayStore.payNext(Purchase.PurchaseState.PURCHASED);
        JSONObject pay = PayTests.pay("gem_60", "trade-1");
        assertEquals(1, pay.getInt("code"));
        JSONObject data = pay.getJSONObject("data");
        assertEquals("gem_60", data.getString("productId"));
        assertEquals("60 Gems", data.getString("productName"));
        // The extension is "ext-" plus the product id, as PayTests.pay builds it.
        assertEquals("ext-gem_60", data.getString("extension"));
        assertTrue(PlayStore.owned("inapp").isEmpty());

        // the store purchase carried the account and the order, and paid that order
        JSONObject event = events.get(0);
        PayRoutes.Order order = PayRoutes.order(event.getString("orderId"));
        // originalJSON is the store purchase's raw JSON, parsed here to read its account, profile
        // and token fields.
        JSONObject purchase = new JSONObject(event.getString("originalJSON"));
        assertEquals(gameId, purchase.getString("obfuscatedAccountId"));
        assertEquals(order.orderId, purchase.getString("obfuscatedProfileId"));
        assertEquals(purchase.getString("purchaseToken"), order.paidBy);
        assertEquals(false, event.getBoolean("isSubscribe"));

        // the same trade again: the server answers 160 and the game is told success without a purchase
        pay = PayTests.pay("gem_60", "trade-1");
        assertEquals(1, pay.getInt("code"));
        assertEquals("success", pay.getString("msg"));
        assertEquals(order.orderId, events.get(1).getString("orderId"));
        assertFalse(events.get(1).has("originalJSON"));
    }
}
