package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.teltatra.sdk.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.PayRoutes;

/**
 * J14's refusals, J18: not logged in, a parameter missing, too soon, an unknown product, the store
 * purchase cancelled (the stand-in's default) or pending, and over the spending limit with the server's tip.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayRefusalsTest {

    @Test
    public void payRefusesAndReportsEachCase() throws Exception {
        PlatformTests.start();
        assertEquals(10004, PayTests.pay("gem_60", "").getInt("code"));
        PayTests.stock();
        PlatformTests.guestLogin();

        Thread.sleep(1000);
        PlatformTests.invoke("pay", "{\"productId\":\"gem_60\",\"currencyType\":\"USD\"}");
        assertEquals(10015, PlatformTests.last("pay").getInt("code"));
        PlatformTests.invoke("pay", "{\"productId\":\"gem_60\",\"currencyType\":\"USD\"}");
        assertEquals(10013, PlatformTests.last("pay").getInt("code"));
        assertEquals(10014, PayTests.pay("gem_none", "").getInt("code"));
        // ordered, but the player leaves the store's purchase screen
        assertEquals(10001, PayTests.pay("gem_60", "").getInt("code"));
        // a pending purchase goes to the server, which finds it unpaid; it stays unconsumed
        PlayStore.payNext(Purchase.PurchaseState.PENDING);
        assertEquals(PayRoutes.VERIFY_FAILED, PayTests.pay("gem_60", "").getInt("code"));
        assertEquals(1, PlayStore.owned("inapp").size());

        assertEquals(PayRoutes.OVER_LIMIT, PayTests.pay("gem_6480", "").getInt("code"));
        PlatformTests.await(() -> GameHarness.find("tv_dialog_message") != null);
        String tip = ((TextView) GameHarness.find("tv_dialog_message")).getText().toString();
        assertTrue(tip, tip.contains("50.00 USD"));
        GameHarness.click("tv_dialog_ok");
        assertNull(GameHarness.find("tv_dialog_message"));
    }
}
