/*
 * Part of the stand-in for Google Play Billing (com.android.billingclient.api); not the real
 * library and no class of it. The store behind the stand-in's BillingClient: its catalogue, the
 * purchases made (kept until consumed) and what the next purchase flow ends with.
 * The store starts unpaid: every purchase flow ends as cancelled by the user. Its catalogue is
 * empty unless -Dplay.catalogue names a JSON file of products (the game's catalogue in the store:
 * productId, type, title, price, price_amount_micros, price_currency_code) or a test adds them.
 * Only a test's own call (payNext, failNext) sets a paid purchase or a failure; no start, setting
 * or property does.
 */
package com.android.billingclient.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore {
    static final String SIGNATURE = "stand-in-unsigned";

    private static final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** purchase token -> purchase JSON, consumed ones included (the store remembers them) */
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    /** purchase state the next flow ends with; 0: the user cancels */
    private static int nextState;
    /** "consume" / "acknowledge" -> response code its next call answers */
    private static final Map<String, Integer> nextFailure = new HashMap<>();

    static {
        String file = System.getProperty("play.catalogue");
        try {
            JSONArray products = new JSONArray(file == null ? "[]"
                    : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                addProduct(p.getString("productId"), p.getString("type"), p.getString("title"), p.getString("price"),
                        p.getLong("price_amount_micros"), p.getString("price_currency_code"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the store's catalogue " + file, e);
        }
    }

    private PlayStore() {
    }

    /** A product of the store (a test's call, or the catalogue file); type "inapp" or "subs", price as shown, e.g. "$0.99". */
    public static synchronized void addProduct(String productId, String type, String title, String price,
                                               long micros, String currencyCode) {
        JSONObject p = new JSONObject();
        try {
            p.put("productId", productId).put("type", type).put("title", title).put("description", title)
                    .put("price", price).put("price_amount_micros", micros).put("price_currency_code", currencyCode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        catalogue.put(productId, p);
    }

    /** Test call: the next purchase flow ends with a purchase in this state (Purchase.PurchaseState). */
    public static synchronized void payNext(int purchaseState) {
        nextState = purchaseState;
    }

    /** Test call: the next call ("consume" or "acknowledge") fails with this response code. */
    public static synchronized void failNext(String call, int responseCode) {
        nextFailure.put(call, responseCode);
    }

    /** The purchase with this token, consumed or not (as the store's server would tell), or null. */
    public static synchronized Purchase purchase(String token) {
        JSONObject p = purchases.get(token);
        return p == null ? null : toPurchase(p);
    }

    /** Purchases of this type ("inapp"/"subs") the user owns: not consumed. */
    public static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject p : purchases.values()) {
            if (type.equals(p.optString("type")) && !p.optBoolean("consumed")) {
                list.add(toPurchase(p));
            }
        }
        return list;
    }

    static synchronized JSONObject product(String productId, String type) {
        JSONObject p = catalogue.get(productId);
        return p != null && p.optString("type").equals(type) ? p : null;
    }

    /** Ends a purchase flow: the response code, and the purchase made into bought[0] when paid. */
    static synchronized int flow(ProductDetails details, BillingFlowParams params, Purchase[] bought) {
        String productId = details.getProductId();
        for (JSONObject p : purchases.values()) {
            if (productId.equals(p.optJSONArray("productIds").optString(0)) && !p.optBoolean("consumed")) {
                return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (nextState == 0) {
            return BillingClient.BillingResponseCode.USER_CANCELED;
        }
        int n = purchases.size() + 1;
        JSONObject p = new JSONObject();
        try {
            p.put("orderId", "GPA.0000-0000-" + n).put("productIds", new JSONArray().put(productId))
                    .put("type", details.getProductType()).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", nextState).put("purchaseToken", "token-" + n + "-" + productId)
                    .put("quantity", 1).put("acknowledged", false)
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        nextState = 0;
        purchases.put(p.optString("purchaseToken"), p);
        bought[0] = toPurchase(p);
        return BillingClient.BillingResponseCode.OK;
    }

    /** Consumes or acknowledges the purchase of this token; the response code. */
    static synchronized int finish(String call, String token) {
        Integer failure = nextFailure.remove(call);
        JSONObject p = purchases.get(token);
        if (failure != null) {
            return failure;
        }
        if (p == null || p.optBoolean("consumed")) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        try {
            p.put("consume".equals(call) ? "consumed" : "acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return BillingClient.BillingResponseCode.OK;
    }

    private static Purchase toPurchase(JSONObject p) {
        try {
            return new Purchase(p.toString(), SIGNATURE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
