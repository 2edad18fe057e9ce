/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api); not the real
 * library. Connects at once and answers, on the main thread, from the stand-in's store
 * (PlayStore): product and SKU queries from its catalogue (empty unless a test adds products),
 * purchase flows as cancelled by the user unless a test set a paid purchase, owned purchases,
 * consume and acknowledge. Shows nothing.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * enablePendingPurchases changes nothing here, and build accepts a null listener. The Play
         * Billing builder throws when the listener is missing or pending purchases were not
         * enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in store: code " + code);
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product q : params.products) {
            JSONObject p = PlayStore.product(q.productId, q.productType);
            if (p != null) {
                list.add(new ProductDetails(p));
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                JSONObject p = PlayStore.product(sku, params.type);
                if (p != null) {
                    list.add(new SkuDetails(p.toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /** Opens no screen: the flow ends on the main thread as the store says (cancelled unless paid). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product in the params is used and the activity is ignored. The call
        // always returns OK, even when the posted callback later reports a cancel.
        ProductDetails details = params.productDetailsParams.get(0).productDetails;
        main.post(() -> {
            Purchase[] bought = new Purchase[1];
            int code = PlayStore.flow(details, params, bought);
            purchasesUpdatedListener.onPurchasesUpdated(result(code),
                    bought[0] == null ? null : Collections.singletonList(bought[0]));
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = PlayStore.owned(params.productType);
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(result(PlayStore.finish("consume", params.purchaseToken)),
                params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(
                result(PlayStore.finish("acknowledge", params.purchaseToken))));
    }
}
