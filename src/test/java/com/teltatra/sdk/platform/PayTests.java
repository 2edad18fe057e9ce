package com.teltatra.sdk.platform;

import com.android.billingclient.api.PlayStore;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** What the pay tests share: the store's catalogue, a pay call, the purchase events. */
final class PayTests {

    private PayTests() {
    }

    /** Puts the server's products (backend PayRoutes) into the billing stand-in's store. */
    static void stock() {
        PlayStore.addProduct("com.teltatra.gems60", "inapp", "60 Gems (Teltatra)", "$0.99", 990_000, "USD");
        PlayStore.addProduct("com.teltatra.gems6480", "inapp", "6480 Gems (Teltatra)", "$99.99", 99_990_000, "USD");
        PlayStore.addProduct("com.teltatra.vip.month", "subs", "VIP Month (Teltatra)", "$4.99", 4_990_000, "USD");
    }

    /** Pays for the product in USD a second after the last call (pay refuses calls closer than 1 s); the result. */
    static JSONObject pay(String productId, String tradeNo) throws Exception {
        Thread.sleep(1000); // the SDK reads the wall clock
        int n = PlatformTests.count("pay");
        PlatformTests.invoke("pay", "{\"productId\":\"" + productId + "\",\"currencyType\":\"USD\",\"roleId\":\"r1\","
                + "\"serverId\":\"s1\",\"notifyUrl\":\"\",\"extension\":\"ext-" + productId + "\",\"sign\":\"sig\","
                + "\"thirdPartyTradeNo\":\"" + tradeNo + "\"}");
        return PlatformTests.awaitCallback("pay", n);
    }

    /** Collects the pay_result of each purchase_event posted from now on. */
    static List<JSONObject> purchaseEvents() {
        List<JSONObject> events = new ArrayList<>();
        KwaiEventBus.register(ev -> {
            if ("purchase_event".equals(ev.tag())) {
                events.add(ev.getVal("pay_result"));
            }
        });
        return events;
    }
}
