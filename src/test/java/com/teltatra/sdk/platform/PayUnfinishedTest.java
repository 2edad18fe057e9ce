/*
 * Makes finishing a paid purchase fail and checks the recovery. A failed consume gives 10017, and
 * buying the same item again gives 10018 while the item is still owned. Ten seconds later,
 * stopping and starting the game activity consumes it. A failed subscription acknowledge likewise
 * gives 10017, and ten seconds later a logout and a new guest login acknowledge it. Only three pay
 * callbacks arrive in all, so the recovery itself never calls the game.
 */
package com.teltatra.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * J15 and 10018: a purchase paid but left unfinished blocks buying the item again, and is
 * verified and finished when the app comes back to the foreground or the player logs in, without
 * a game callback (at most once every 10 s).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayUnfinishedTest {

    @Test
    public void unfinishedPurchasesAreFinishedAtForegroundAndLogin() throws Exception {
        PlatformTests.start();
        PayTests.stock();
        PlatformTests.guestLogin();

        PlayStore.payNext(Purchase.PurchaseState.PURCHASED);
        // The consume after this purchase fails with ERROR; the recovery's later consume succeeds,
        // as the empty list below shows.
        PlayStore.failNext("consume", BillingClient.BillingResponseCode.ERROR);
        assertEquals(10017, PayTests.pay("gem_60", "").getInt("code"));
        assertEquals(10018, PayTests.pay("gem_60", "").getInt("code"));
        assertEquals(1, PlayStore.owned("inapp").size());

        // Ten seconds of wall-clock time pass so that the once-every-10-s limit does not skip the
        // check on returning to the foreground.
        Thread.sleep(10_000);
        Activity game = ActivityLifeCycleManager.ins().getLastActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A stop followed by a start brings the game activity back to the foreground.
        instrumentation.callActivityOnStop(game);
        instrumentation.callActivityOnStart(game);
        PlatformTests.await(() -> PlayStore.owned("inapp").isEmpty());
        assertTrue(PlayStore.owned("inapp").isEmpty());

        PlayStore.payNext(Purchase.PurchaseState.PURCHASED);
        PlayStore.failNext("acknowledge", BillingClient.BillingResponseCode.ERROR);
        assertEquals(10017, PayTests.pay("vip_month", "").getInt("code"));
        assertFalse(PlayStore.owned("subs").get(0).isAcknowledged());
        // The wait is repeated because the foreground check above started a new 10-second window.
        Thread.sleep(10_000);
        PlatformTests.invoke("logout", "{}");
        PlatformTests.guestLogin();
        PlatformTests.await(() -> PlayStore.owned("subs").get(0).isAcknowledged());
        assertTrue(PlayStore.owned("subs").get(0).isAcknowledged());
        // The three pay callbacks are the first 10017, the 10018 and the second 10017; neither
        // recovery added one.
        assertEquals(3, PlatformTests.count("pay"));
    }
}
