/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. The game's products and orders, kept in memory, and the pay-host routes the platform
 * and the Google billing code call (answers {code, message, ...}; success is code 1):
 *   /api/order/queryProductList      the products of the game, for the session game_id/game_token
 *   /api/order/v2/checklimit         spending limit: an account may pay at most LIMIT per currency
 *   /api/orderV3?app_id=             a new order; a third_party_trade_no already paid answers 160
 *                                    (nothing to pay, delivered already)
 *   /api/google/product/verify       checks a Google purchase against its order and marks it paid:
 *   /api/google/subscription/verify  the store (the billing stand-in's PlayStore, standing in for
 *                                    Google's purchase API) tells the purchase behind the token;
 *                                    its profile id must be an order of its account, for the
 *                                    product sent, and it must be paid (not pending)
 */
package backend;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class PayRoutes {

    /** Most an account may pay per currency, in hundredths (50.00). */
    static final int LIMIT = 5000;
    public static final int OVER_LIMIT = 1201;
    static final int NOT_PAID_BUT_SUCCESS = 160;
    static final int BAD_REQUEST = 400;
    public static final int VERIFY_FAILED = 2101;

    /** One order of the game. */
    public static final class Order {
        public final String orderId;
        public final String gameId;
        public final Map<String, Object> product;
        public final int money;
        public final String currency;
        public final String thirdPartyTradeNo;
        /** purchase token that paid it, "" while unpaid */
        public volatile String paidBy = "";

        Order(String orderId, String gameId, Map<String, Object> product, int money, String currency, String tradeNo) {
            this.orderId = orderId;
            this.gameId = gameId;
            this.product = product;
            this.money = money;
            this.currency = currency;
            this.thirdPartyTradeNo = tradeNo;
        }
    }

    /** The game's products by product id, as the pay console lists them. */
    static final Map<String, Map<String, Object>> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(7000);

    static {
        product("gem_60", "60 Gems", 99, 1, "com.teltatra.gems60");
        product("gem_6480", "6480 Gems", 9999, 1, "com.teltatra.gems6480");
        product("vip_month", "VIP Month", 499, 3, "com.teltatra.vip.month");
    }

    private PayRoutes() {
    }

    private static void product(String id, String name, int money, int type, String channelProductId) {
        PRODUCTS.put(id, Backend.obj("productId", id, "productName", name, "productDesc", name + " for your account",
                "money", money, "currency", "USD", "moneyChannel", money, "currencyChannel", "USD",
                "productType", type, "payChannel", "google", "channelProductId", channelProductId,
                "channelWorthList", List.of(Backend.obj("currencyChannel", "USD", "moneyChannel", money))));
    }

    public static void register(Backend b) {
        b.route("/api/order/queryProductList", PayRoutes::productList);
        b.route("/api/order/v2/checklimit", PayRoutes::checkLimit);
        b.route("/api/orderV3", PayRoutes::order);
        b.route("/api/google/product/verify", r -> verify(r, r.param("product_id"), false));
        b.route("/api/google/subscription/verify", r -> verify(r, r.param("subscription_id"), true));
    }

    /** The order with this id, or null. */
    public static Order order(String orderId) {
        return orders.get(orderId);
    }

    static Map<String, Object> error(int code, String message) {
        return Backend.obj("code", code, "message", message);
    }

    /** POST form app_id, game_id, game_token. */
    static Object productList(Request r) {
        if (PlatformRoutes.session(r) == null) {
            return error(PlatformRoutes.TOKEN_INVALID, "not logged in");
        }
        return Backend.obj("code", 1, "message", "success", "data", List.copyOf(PRODUCTS.values()));
    }

    /** Sum of the paid orders of the account in this currency. */
    private static int paid(String gameId, String currency) {
        int sum = 0;
        for (Order o : orders.values()) {
            if (o.gameId.equals(gameId) && o.currency.equals(currency) && !o.paidBy.isEmpty()) {
                sum += o.money;
            }
        }
        return sum;
    }

    /** POST form app_id, game_id, money, currency_type, device_type, channel_id, server_id. */
    static Object checkLimit(Request r) {
        if (PlatformRoutes.account(r.param("game_id")) == null) {
            return error(BAD_REQUEST, "unknown game_id");
        }
        int money = Integer.parseInt(r.param("money"));
        String currency = r.param("currency_type");
        if (paid(r.param("game_id"), currency) + money > LIMIT) {
            Map<String, Object> answer = error(OVER_LIMIT, String.format("This purchase exceeds your spending limit of %d.%02d %s.",
                    LIMIT / 100, LIMIT % 100, currency));
            answer.put("isAlert", true);
            return answer;
        }
        return Backend.obj("code", 1, "message", "success", "isAlert", false);
    }

    /** POST /api/orderV3?app_id=, form with the order fields. */
    static Object order(Request r) {
        String gameId = r.param("game_id");
        Map<String, Object> product = PRODUCTS.get(r.param("product_id"));
        if (PlatformRoutes.account(gameId) == null || product == null || r.query("app_id").isEmpty()) {
            return error(BAD_REQUEST, "unknown game_id, product_id or app_id");
        }
        String tradeNo = r.param("third_party_trade_no");
        for (Order o : orders.values()) {
            if (!tradeNo.isEmpty() && o.gameId.equals(gameId) && tradeNo.equals(o.thirdPartyTradeNo) && !o.paidBy.isEmpty()) {
                return Backend.obj("code", NOT_PAID_BUT_SUCCESS, "message", "trade already paid",
                        "data", Backend.obj("outTradeNo", o.orderId));
            }
        }
        Order o = new Order("AO" + ids.incrementAndGet(), gameId, product, Integer.parseInt(r.param("money")),
                r.param("currency_type"), tradeNo);
        orders.put(o.orderId, o);
        return Backend.obj("code", 1, "message", "success", "data", Backend.obj("outTradeNo", o.orderId,
                "productId", product.get("productId"), "money", o.money, "currency", o.currency));
    }

    /** POST form app_id, product_id or subscription_id (the store's id), purchase_token. */
    static Object verify(Request r, String storeProductId, boolean subscription) throws Exception {
        String token = r.param("purchase_token");
        Purchase p = PlayStore.purchase(token);
        if (p == null) {
            return error(VERIFY_FAILED, "no such purchase");
        }
        if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return error(VERIFY_FAILED, "purchase not paid");
        }
        JSONObject store = new JSONObject(p.getOriginalJson());
        Order o = orders.get(store.optString("obfuscatedProfileId"));
        if (o == null || !o.gameId.equals(store.optString("obfuscatedAccountId"))) {
            return error(VERIFY_FAILED, "no order of this account for the purchase");
        }
        boolean isSubscription = Integer.valueOf(3).equals(o.product.get("productType"));
        if (!storeProductId.equals(o.product.get("channelProductId")) || !p.getProducts().contains(storeProductId)
                || isSubscription != subscription) {
            return error(VERIFY_FAILED, "product does not match the order");
        }
        if (!o.paidBy.isEmpty() && !o.paidBy.equals(token)) {
            return error(VERIFY_FAILED, "order paid by another purchase");
        }
        o.paidBy = token;
        return Backend.obj("code", 1, "message", "success");
    }
}
