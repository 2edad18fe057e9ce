/*
 * Before login, getProductList fails with 10004. After the store gains the gem product and a guest
 * logs in, the list holds only gem_60, with the game's title and the store's prices. A
 * subscription added to the store later is missing from the cached answer to the next bridge call,
 * and settling adds no further callback. A later call then lists both products.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStore;
import com.teltatra.sdk.allin.bridge.AllinSDKBridge;
import com.teltatra.sdk.game.GameHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J13: the server's products joined with the store's details; later calls answer the cached list first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayProductListTest {

    @Test
    public void serverProductsCarryTheStorePricesAndLaterCallsAnswerFromTheCache() throws Exception {
        PlatformTests.start();
        PlatformTests.invoke("getProductList", "{}");
        assertEquals(10004, PlatformTests.last("getProductList").getInt("code"));

        // Only the gem product is in the store at this point, which is why the list below has a
        // single entry.
        PlayStore.addProduct("com.teltatra.gems60", "inapp", "60 Gems (Teltatra)", "$0.99", 990_000, "USD");
        PlatformTests.guestLogin();
        PlatformTests.invoke("getProductList", "{}");
        JSONObject list = PlatformTests.awaitCallback("getProductList", 1);
        assertEquals(1, list.getInt("code"));
        JSONArray products = list.getJSONObject("data").getJSONArray("products");
        // only what the store sells: the game's id and name, the store's price
        assertEquals(1, products.length());
        JSONObject gem = products.getJSONObject(0);
        assertEquals("gem_60", gem.getString("productId"));
        assertEquals("60 Gems", gem.getString("title"));
        // 990,000 micros is 0.99 USD; unified_price shows that amount as "0.99", while price shows
        // it as 99 hundredths.
        assertEquals("0.99", gem.getString("unified_price"));
        assertEquals("99", gem.getString("price"));
        assertEquals(990_000, gem.getLong("micros_price"));
        assertEquals("$ 0.99", gem.getJSONArray("price_codes").getJSONObject(0).getString("price"));

        // the next call answers at once from the cache, refreshing it quietly
        PlayStore.addProduct("com.teltatra.vip.month", "subs", "VIP Month (Teltatra)", "$4.99", 4_990_000, "USD");
        // The call goes through the bridge directly, so the answer is checked before anything has
        // been settled.
        AllinSDKBridge.invoke("platform", "getProductList", "{}");
        // Three callbacks so far: the 10004 refusal, the first list, and this answer from the
        // cache.
        assertEquals(3, PlatformTests.count("getProductList"));
        assertEquals(1, PlatformTests.last("getProductList").getJSONObject("data").getJSONArray("products").length());
        GameHarness.settle();
        // The refresh after settling adds no callback, so the game is answered only once per call.
        assertEquals(3, PlatformTests.count("getProductList"));
        PlatformTests.invoke("getProductList", "{}");
        // The quietly refreshed cache now holds both products the store sells.
        assertEquals(2, PlatformTests.last("getProductList").getJSONObject("data").getJSONArray("products").length());
    }
}
