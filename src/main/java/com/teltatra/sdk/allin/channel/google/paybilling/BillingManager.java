/*
 * Sells one-time and subscription products through the Play Billing client, has the pay server
 * verify each purchase, then consumes or acknowledges it and reports one GooglePayResult. pay()
 * looks up the product details and opens the purchase screen. The purchase listener built in
 * initBilling sends each purchase to handlePurchase or handleSubScribePurchase. These verify the
 * purchase and then call consumePurchase or acknowledgeSubscribe, which report to the listener
 * last given to pay(). handleFailOrder runs on foreground and network changes, re-queries owned
 * purchases and replays them with callbacks switched off. unConsumeTokenSet holds tokens whose
 * failure was already reported, so later attempts on them stay silent.
 */
package com.teltatra.sdk.allin.channel.google.paybilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkState.NetworkStateManager;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.google.pay.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.pay.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.pay.GooglePayReport;
import com.teltatra.sdk.allin.channel.google.pay.IPayResultListener;
import com.teltatra.sdk.allin.channel.google.pay.IProductListListener;
import com.teltatra.sdk.allin.channel.google.pay.bean.ChannelProductDetail;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GooglePayResult;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductParams;
import com.teltatra.sdk.allin.channel.google.pay.bean.GoogleProductResult;
import com.teltatra.sdk.allin.channel.google.paybilling.bean.GoogleVerifyResponse;
import com.teltatra.sdk.allin.channel.google.paybilling.request.GoogleProductVerifyRequest;
import com.teltatra.sdk.allin.channel.google.paybilling.request.GoogleSubscriptionVerifyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Process-wide singleton. initBilling must run before pay or getProductList, which otherwise
 * answer with code 10017 because the client is null.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    /**
     * Set just before startConnection and cleared in both connection callbacks, so a connect
     * request made while one is pending returns early.
     */
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    /**
     * Static and null until initBilling builds it. pay, getProductList and queryPurchases check it
     * before use, and a second initBilling call replaces it.
     */
    private static BillingClient billingClient;
    /**
     * Purchase tokens whose consume or acknowledge failed after that failure was reported. A token
     * found here makes later results for it silent, and a successful consume or acknowledge
     * removes it.
     */
    private HashSet<String> unConsumeTokenSet = new HashSet<>();
    /**
     * Maps a channel product id to the params of the pay call that requested it. The purchase
     * listener reads it to choose inapp or subs, and success results attach the stored params. A
     * later pay for the same channel id overwrites the entry.
     */
    private HashMap<String, GooglePayParams> productIDMap = new HashMap<>();
    /**
     * Only the most recent pay caller is kept. Every pay result goes here, including results of
     * purchases found during a replay.
     */
    private IPayResultListener payResultListener;
    /**
     * Time of the last handleFailOrder call that passed the throttle. It starts at 0, so the first
     * call passes the time check.
     */
    private long retryTimestamp;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class BillingManagerHolder {
        private static BillingManager INSTANCE = new BillingManager();
    }

    /**
     * Both listeners are registered for the life of the process and can fire many times in a row.
     * handleFailOrder throttles them.
     */
    private BillingManager() {
        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(new AppForegroundStatusManager.AppForegroundChangeListener() {
            @Override
            public void onForegroundChanged(boolean isForeground, int startType, long time, Activity activity) {
                //前后台切换会触发多次，开启定时器处理
                if (isForeground) {
                    Flog.d(TAG, "onForeground......");
                    // Only a switch into the foreground triggers a retry, not a switch to the
                    // background.
                    handleFailOrder();
                }
            }
        });
        //网络切换会触发多次，开启定时器处理
        NetworkStateManager.getInstance().addNetworkChangeListener(new NetworkStateManager.NetworkStateChangeListener() {
            @Override
            public void onNetworkStateChange() {
                // Retries only if the network is available after the change.
                if (NetworkUtil.hasNetwork(AllinApiProxy.getContext())) {
                    Flog.d(TAG, "onNetworkStateChange...");
                    handleFailOrder();
                }

            }
        });
    }

    /**
     * Synchronized so that triggers arriving together read and write retryTimestamp one at a time.
     * Rejected calls leave the timestamp alone, so the window counts from the last accepted call.
     * Example: accepted at 100000 ms, a call at 105000 gives 5000 < 10000 and is skipped, and a
     * call at 110000 passes.
     */
    public synchronized void handleFailOrder() {
        long now = System.currentTimeMillis();
        long timeRange = now - retryTimestamp;
        if (timeRange < 10000) {
            Flog.d(TAG, "handleFailOrder retry time too short...");
            return;
        }
        // An empty game id means no login yet. The replay would send that id to verification, so
        // it waits.
        if (TextUtils.isEmpty(AllinApiProxy.getGameId())) {
            Flog.d(TAG, "handleFailOrder please login first...");
            return;
        }
        // The timestamp is stamped before queryPurchases, which only posts work to the UI thread
        // and returns at once.
        retryTimestamp = System.currentTimeMillis();
        queryPurchases();
    }

    public static BillingManager getInstance() {
        return BillingManagerHolder.INSTANCE;
    }

    /**
     * The purchase listener is attached at build time, so every completed purchase flow, for any
     * caller, arrives in onPurchasesUpdated below.
     */
    public void initBilling(Context context) {
        //监听购买完成
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only OK with a non-null list delivers purchases. Each other code produces
                // exactly one error result.
                Flog.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode()
                        + " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        List<String> productIds = purchase.getProducts();
                        // A purchase is keyed by its first product id. With no products the key is
                        // "", which finds no params.
                        String channelProductId = productIds.size() > 0 ? productIds.get(0) : "";
                        // If pay was not called for this channel id in this process, the lookup
                        // gives null and the purchase is treated as inapp.
                        GooglePayParams googlePayParams = productIDMap.get(channelProductId);
                        String queryType = "inapp";
                        if (googlePayParams != null && googlePayParams.isSubscribe()) {
                            queryType = "subs";
                        }
                        if (queryType.equals(BillingClient.ProductType.INAPP)) {
                            // true means the outcome of verifying and consuming is reported to
                            // payResultListener.
                            handlePurchase(purchase, true);
                        } else {
                            handleSubScribePurchase(purchase, true);
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //取消支付回调
                    GooglePayResult googlePayResult = new GooglePayResult(10001, "user cancel", null);
                    // 10001 marks a cancel by the user. No purchase is processed.
                    onPayResult(googlePayResult);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    //7 已拥有
                    handleFailOrder();
                    // An owned item means an earlier purchase was never consumed. handleFailOrder
                    // replays it silently, within the 10-second throttle, and the caller still
                    // receives 10018.
                    GooglePayResult googlePayResult = new GooglePayResult(10018,
                            "purchasesUpdated item already owned", null);
                    onPayResult(googlePayResult);
                } else {
                    //支付失败，查询并处理未完成的订单
                    handleFailOrder();
                    //其他异常抛给游戏层
                    GooglePayResult googlePayResult = new GooglePayResult(10017,
                            "purchasesUpdated errorCode: " + billingResult.getResponseCode() + " errorMsg: " + billingResult.getDebugMessage(), null);
                    // Every other response code maps to 10017, with the billing code and debug
                    // message in the text. A silent replay of open orders runs first.
                    onPayResult(googlePayResult);
                }
            }
        };
        // With pending purchases enabled, a pending purchase reaches the verify path. Its consume
        // or acknowledge failure is then reported as 10019.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous. isReady() stays false until onBillingSetupFinished
        // reports OK.
        connectBilling();
    }


    /**
     * Returns at once while a connection attempt is pending. The outcome arrives in the listener,
     * and any failure schedules another attempt.
     */
    private void connectBilling() {
        try {
            if (isConnecting.get()) {
                Flog.d(TAG, "billing is connecting");
                return;
            }
            isConnecting.set(true);
            //建立谷歌支付链接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Flog.d(TAG, "onBillingSetupFinished:" + billingResult.getResponseCode());
                    // Cleared before reConnectBilling so that the delayed connectBilling is not
                    // rejected as still connecting.
                    isConnecting.set(false);
                    //连接未成功，重新连接
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        // A setup result other than OK retries after 10 seconds. The retries
                        // repeat until one returns OK.
                        reConnectBilling();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Flog.d(TAG, "onBillingServiceDisconnected");
                    isConnecting.set(false);
                    //重新连接
                    reConnectBilling();
                }
            });
        } catch (Exception e) {
            // Exceptions are only printed. No retry is scheduled from this path.
            e.printStackTrace();
        }
    }

    /**
     * Posts connectBilling to the UI thread after 10,000 ms. Calls made while an attempt is
     * pending return early because of isConnecting.
     */
    private void reConnectBilling() {
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                connectBilling();
            }
        }, 10000);
    }

    /**
     * App内支付
     *
     * @param payParams         gp支付产品参数
     * @param payResultListener 支付回调
     */
    public void pay(final GooglePayParams payParams, final IPayResultListener payResultListener) {
        // The listener is stored before validation, so even the input errors below reach this
        // caller. It also replaces the listener of any earlier pay call.
        this.payResultListener = payResultListener;
        if (payParams == null) {
            // 10015 covers every input check: null params, empty order id, empty product id and a
            // missing channel id.
            onPayResult(new GooglePayResult(10015, "payParams is null", payParams));
            return;
        }
        final String orderId = payParams.getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            onPayResult(new GooglePayResult(10015, "orderId is empty", payParams));
            return;
        }
        final String productId = payParams.getProductId();
        if (TextUtils.isEmpty(productId)) {
            onPayResult(new GooglePayResult(10015, "productId is empty", payParams));
            return;
        }
        // The detail map is keyed by the game's product id. The channel id to sell comes from the
        // matching ProductDetail, and a missing entry leaves it empty.
        LinkedHashMap<String, GoogleProductParams.ProductDetail> map = payParams.getProductDetailLinkedHashMap();
        GoogleProductParams.ProductDetail productDetail = map.get(productId);

        String tempProductId = "";
        if (productDetail != null) {
            tempProductId = productDetail.getChannelProductId();
        }

        // A final copy so the anonymous listener below can capture it.
        final String channelProductId = tempProductId;

        if (TextUtils.isEmpty(channelProductId)) {
            onPayResult(new GooglePayResult(10015, "channelProductId is empty", payParams));
            return;
        }
        Flog.d(TAG, "pay: productId:" + productId + " channelProductId:" + channelProductId);
        if (billingClient == null) {
            Flog.d(TAG, "billingClient is null");
            onPayResult(new GooglePayResult(10017, "billingClient not init ", payParams));
            return;
        }
        // A client that is not ready schedules a reconnect but still fails this call with 10017.
        // The caller has to pay again later.
        if (!billingClient.isReady()) {
            Flog.d(TAG, "billingClient is not ready");
            //重新连接
            reConnectBilling();
            onPayResult(new GooglePayResult(10017, "billingClient not ready", payParams));
            return;
        }
        // "inapp" and "subs" are the values of BillingClient.ProductType.INAPP and SUBS, so
        // skuType can be compared with those constants below.
        String queryType = "inapp";
        if (payParams.isSubscribe()) {
            queryType = "subs";
        }
        final String skuType = queryType;
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(channelProductId)
                .setProductType(skuType)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(skuList)
                        .build();
        // Stored before the query so that onPurchasesUpdated can map the purchase back to these
        // params and pick its type.
        productIDMap.put(channelProductId, payParams);
        // The details callback may arrive off the UI thread, so launching the purchase screen is
        // posted with executeUI below.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         final List<ProductDetails> productDetailsList) {
                        Flog.d(TAG, "onSkuDetailsResponse: errorCode: " + billingResult.getResponseCode()
                                + " errorMsg: " + billingResult.getDebugMessage());
                        Flog.d(TAG, "onSkuDetailsResponse skuDetailsList size:"
                                + (productDetailsList == null ? 0 : productDetailsList.size()));
                        // An empty or null details list means the store does not know this channel
                        // id for the type. The call ends with 10014 and the screen is never
                        // launched.
                        if (productDetailsList == null || productDetailsList.isEmpty()) {
                            //没有查询到sku
                            GooglePayResult payResult = new GooglePayResult(10014,
                                    "productId:" + channelProductId + " query sku is empty", payParams);
                            onPayResult(payResult);
                            return;
                        }
                        //拉起支付页面
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                List<BillingFlowParams.ProductDetailsParams> prodDetailParamsList =
                                        new ArrayList<>();
                                // The query asked for a single product, so this builds the flow
                                // from what came back for that one id.
                                for (ProductDetails productDetails : productDetailsList) {
                                    BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails);
                                    // Set offer token for subscription products
                                    if (skuType.equals(BillingClient.ProductType.SUBS)) {
                                        // Get the available offer tokens and set one
                                        String offerToken = "";
                                        // Subscriptions need an offer token, and the first offer
                                        // is used. If there are no offers or reading them throws,
                                        // offerToken stays "" and that value is passed on.
                                        try {
                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                                                if (offerDetails.size() > 0) {
                                                    offerToken = offerDetails.get(0).getOfferToken();
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        productDetailsParamsBuilder.setOfferToken(offerToken);
                                    }
                                    prodDetailParamsList.add(productDetailsParamsBuilder.build());
                                }
                                // The game id goes in as the account id and the order id as the
                                // profile id. Both travel with the purchase that comes back.
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(prodDetailParamsList)
                                        .setObfuscatedAccountId(AllinApiProxy.getGameId())
                                        .setObfuscatedProfileId(orderId)
                                        .setIsOfferPersonalized(true)
                                        .build();

                                // The flow needs a live activity. With none, or one that is
                                // finishing, the call ends with 10003.
                                Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
                                if (activity == null || activity.isFinishing()) {
                                    GooglePayResult payResult = new GooglePayResult(10003,
                                            "activity is null", payParams);
                                    onPayResult(payResult);
                                    return;
                                }
                                BillingResult billingFlowResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                                int responseCode = billingFlowResult.getResponseCode();
                                Flog.d(TAG, "launchBillingFlow: " + responseCode);
                                // An OK launch reports nothing here. The real outcome arrives
                                // later through onPurchasesUpdated. Only a failed launch is
                                // reported now, as 10017.
                                if (responseCode != BillingClient.BillingResponseCode.OK) {
                                    GooglePayResult googlePayResult = new GooglePayResult(10017,
                                            "launchBillingFlow errorCode: " + billingFlowResult.getResponseCode() + " errorMsg: " + billingFlowResult.getDebugMessage(), null);
                                    onPayResult(googlePayResult);
                                }
                            }
                        };
                        ThreadUtil.executeUI(runnable);
                    }
                });
    }


    /**
     * With no listener stored, results are dropped.
     */
    private void onPayResult(GooglePayResult payResult) {
        if (payResultListener != null) {
            payResultListener.onPayResult(payResult);
        }
    }

    /**
     * The product list listener is per call and never stored, unlike payResultListener.
     */
    private void onGetProductListResult(GoogleProductResult result, IProductListListener productListListener) {
        if (productListListener != null) {
            productListListener.onGetProductListResult(result);
        }
    }

    /**
     * 获取渠道产品列表
     */
    public void getProductList(final GoogleProductParams googleProductParams, IProductListListener productListListener) {
        // The checks run in order: params, client exists, client ready. Each fails with its own
        // code and returns before any query.
        if (googleProductParams == null) {
            Flog.d(TAG, "googleProductParams is null");
            onGetProductListResult(new GoogleProductResult(10015, "googleProductParams is null"), productListListener);
            return;
        }
        if (billingClient == null) {
            Flog.d(TAG, "billingClient is null");
            onGetProductListResult(new GoogleProductResult(10017, "billingClient not init "), productListListener);
            return;
        }
        if (!billingClient.isReady()) {
            Flog.d(TAG, "billingClient is not ready");
            //重新连接
            reConnectBilling();
            onGetProductListResult(new GoogleProductResult(10017, "billingClient not ready"), productListListener);
            return;
        }
        LinkedHashMap<String, GoogleProductParams.ProductDetail> productDetailLinkedHashMap = googleProductParams.getProductDetailMap();
        // An empty configuration fails with 10020 before any query is made.
        if (productDetailLinkedHashMap.isEmpty()) {
            onGetProductListResult(new GoogleProductResult(10020, "计费点配置为空,请配置计费点"), productListListener);
            return;
        }
        // Channel ids are split by the configured isSubscribe flag. Null details are skipped, and
        // duplicate channel ids are added twice.
        List<String> skuINAPPList = new LinkedList<>();
        List<String> skuSUBSList = new LinkedList<>();
        for (String productID : productDetailLinkedHashMap.keySet()) {
            GoogleProductParams.ProductDetail productDetail = productDetailLinkedHashMap.get(productID);
            if (productDetail != null) {
                String channelProductId = productDetail.getChannelProductId();
                boolean isSubscribe = productDetail.isSubscribe();
                if (isSubscribe) {
                    skuSUBSList.add(channelProductId);
                } else {
                    skuINAPPList.add(channelProductId);
                }
                Flog.d(TAG, String.format("计费点配置：商品id:" + productID + " 渠道id:" + channelProductId + " 是否订阅商品:" + isSubscribe));
            }
        }
        // One latch count per non-empty list, so 1 or 2. If every detail is null the count is 0,
        // await returns at once, and the result keeps its initial code 0 and an empty list.
        int countdownLatchLength = 0;
        if (!skuINAPPList.isEmpty()) {
            countdownLatchLength += 1;
        }
        if (!skuSUBSList.isEmpty()) {
            countdownLatchLength += 1;
        }
        Flog.d(TAG, "countdownLatchLength:" + countdownLatchLength);
        // googleProductResult collects results from both queries. The runnables posted in
        // querySkuDetailsAsync change it only on the UI thread.
        final CountDownLatch countdownLatch = new CountDownLatch(countdownLatchLength);
        //拉取商品
        final GoogleProductResult googleProductResult = new GoogleProductResult(0, "");
        //等待iap和subs查询都结束后回调结果
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks a pool thread until each query callback has counted down. Each
                    // callback posts its update to the result before it counts down.
                    countdownLatch.await();
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            LinkedList<ChannelProductDetail> channelProductDetails = googleProductResult.getProductDetails();
                            if (!channelProductDetails.isEmpty()) {
                                // Matching returned products back to configured entries is skipped
                                // when nothing came back.
                                payProductionTransform(channelProductDetails, googleProductParams);
                            }
                            onGetProductListResult(googleProductResult, productListListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // 10016 if the wait is interrupted or fails. This error is delivered from the
                    // pool thread, not the UI thread.
                    GoogleProductResult result = new GoogleProductResult(10016, e.getMessage());
                    onGetProductListResult(result, productListListener);
                }
            }
        });

        //查询iap商品信息
        if (!skuINAPPList.isEmpty()) {
            // Product listing uses the SkuDetails query API, while pay uses ProductDetails.
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuINAPPList);
            params.setType(BillingClient.SkuType.INAPP);
            querySkuDetailsAsync(params, countdownLatch, googleProductResult);
        }
        //查询subs商品信息
        if (!skuSUBSList.isEmpty()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuSUBSList);
            params.setType(BillingClient.SkuType.SUBS);
            querySkuDetailsAsync(params, countdownLatch, googleProductResult);
        }
    }

    /**
     * Each call counts down exactly once, whatever the response code, and sends one report event.
     * That keeps the latch wait in getProductList finite once both callbacks have arrived.
     */
    private void querySkuDetailsAsync(SkuDetailsParams.Builder params, CountDownLatch countdownLatch, GoogleProductResult googleProductResult) {
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        final int code = billingResult.getResponseCode();
                        Flog.d(TAG, "querySkuDetailsAsync code:" + code + " msg:" + billingResult.getDebugMessage());
                        if (code == BillingClient.BillingResponseCode.OK) {
                            final ArrayList<ChannelProductDetail> productDetails = new ArrayList<>();
                            if (skuDetailsList != null) {
                                Flog.d(TAG, "querySkuDetailsAsync product size:" + skuDetailsList.size());
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // At this point the product id is the store's channel id.
                                    // payProductionTransform later swaps it for the game's id
                                    // where the configuration matches.
                                    ChannelProductDetail tempBillingProductDetail = new ChannelProductDetail(skuDetails.getOriginalJson());
                                    tempBillingProductDetail.setProductId(skuDetails.getSku());
                                    tempBillingProductDetail.setTitle(skuDetails.getTitle());
                                    tempBillingProductDetail.setPrice(skuDetails.getPrice());
                                    tempBillingProductDetail.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                                    // Price in micros is the price times 1,000,000. Example: 0.99
                                    // becomes 990000.
                                    tempBillingProductDetail.setMicrosPrice(skuDetails.getPriceAmountMicros());
                                    tempBillingProductDetail.setDes(skuDetails.getDescription());
                                    tempBillingProductDetail.setRawData(skuDetails.getOriginalJson());
                                    productDetails.add(tempBillingProductDetail);
                                }
                            }
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Code 1 marks success. Any OK query sets it and appends its
                                    // products, even if the other query failed.
                                    googleProductResult.setCode(1);
                                    googleProductResult.setMsg(billingResult.getDebugMessage());
                                    googleProductResult.addProductDetails(productDetails);
                                }
                            };
                            ThreadUtil.executeUI(runnable);
                        } else {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Flog.d(TAG, "querySkuDetailsAsync error code:" + code + " errorMsg:" + billingResult.getDebugMessage());
                                    // An error is recorded only if no query has succeeded yet, so
                                    // success wins. Example: subs fails first and is set to 10017,
                                    // then inapp succeeds and sets 1. In the reverse order the 1
                                    // stays.
                                    if (googleProductResult.getCode() != 1) {
                                        googleProductResult.setCode(10017);
                                        googleProductResult.setMsg("code:" + code + " msg:" + billingResult.getDebugMessage());
                                    }
                                }
                            };
                            ThreadUtil.executeUI(runnable);
                        }
                        // Counted down after posting the update, so getProductList's waiting task
                        // can only proceed after both posts.
                        countdownLatch.countDown();
                        Map<String, Object> paramsMap = new HashMap<>();
                        // The report uses "1" for OK, otherwise the billing response code as text.
                        paramsMap.put("result", code == BillingClient.BillingResponseCode.OK ? "1" : String.valueOf(code));
                        paramsMap.put("errorMsg", billingResult.getDebugMessage());
                        GooglePayReport.payReport("allin_sdk_pay_getchanelproducts_result", paramsMap);
                    }
                });

    }

    /**
     * For each returned product, scans the configuration for the first entry with the same channel
     * id. That entry's key becomes the product id, and its name, description, type, price and
     * currency overwrite the store fields. Products with no match keep the store's values and log
     * an empty productID.
     */
    private void payProductionTransform(List<ChannelProductDetail> billingProductDetails, GoogleProductParams googleProductParams) {
        LinkedHashMap<String, GoogleProductParams.ProductDetail> productDetailLinkedHashMap = googleProductParams.getProductDetailMap();
        for (ChannelProductDetail channelProductDetail : billingProductDetails) {
            String billingProductId = channelProductDetail.getProductId();
            String productID = "";
            for (String cpProductId : productDetailLinkedHashMap.keySet()) {
                GoogleProductParams.ProductDetail productDetail = productDetailLinkedHashMap.get(cpProductId);
                if (productDetail != null && billingProductId.equals(productDetail.getChannelProductId())) {
                    productID = cpProductId;
                    // Skips empty keys so a store id is never replaced by "".
                    if (!TextUtils.isEmpty(productID)) {
                        channelProductDetail.setProductId(productID);
                    }
                    channelProductDetail.setProductType(productDetail.getProductType());
                    channelProductDetail.setTitle(productDetail.getProductName());
                    channelProductDetail.setDes(productDetail.getProductDesc());
                    channelProductDetail.setUnifiedPrice(productDetail.getMoney());
                    channelProductDetail.setUnifiedCurrency(productDetail.getCurrency());
                    break;
                }
            }
            Flog.d(TAG, "payProductionTransform: billingProductId:" + billingProductId + " 计费点productID:" + productID);
        }
    }

    //查看任何未消费和任何已订阅的商品
    private void queryPurchases() {

        // Runs on the UI thread and does nothing if the client is missing or not ready. The INAPP
        // and SUBS queries run independently, and only a null list is checked, not the response
        // code.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (billingClient != null && billingClient.isReady()) {
                    Flog.d(TAG, "queryPurchases......");
                    //查询消耗品购买列表
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(
                                        BillingResult billingResult, List<Purchase> purchasesList) {
                                    if (purchasesList != null) {
                                        for (Purchase purchase : purchasesList) {
                                            List<String> productIds = purchase.getProducts();
                                            String channelProductId = productIds.size() > 0 ? productIds.get(0) : "";
                                            Flog.d(TAG, "queryPurchases: " + channelProductId);
                                            // false means verification and consume still run, but
                                            // no result reaches payResultListener.
                                            handlePurchase(purchase, false);
                                        }
                                    }
                                }
                            });
                    //查询订阅列表
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(
                                        BillingResult billingResult, List<Purchase> subscribePurchasesList) {
                                    if (subscribePurchasesList != null) {
                                        for (Purchase purchase : subscribePurchasesList) {
                                            List<String> productIds = purchase.getProducts();
                                            String channelProductId = productIds.size() > 0 ? productIds.get(0) : "";
                                            Flog.d(TAG, "queryPurchases: subscribePurchasesList: " + channelProductId);
                                            handleSubScribePurchase(purchase, false);
                                        }
                                    }
                                }
                            });
                }
            }
        };
        ThreadUtil.executeUI(runnable);
    }

    /**
     * Synchronized only while it reads the token set and starts the request. The verify callbacks
     * run later, outside this lock. isCallAllinBack is taken now, before verification.
     */
    private synchronized void handlePurchase(final Purchase purchase, final boolean handleAllinCallback) {
        List<String> productIds = purchase.getProducts();
        final String channelProductId = productIds.size() > 0 ? productIds.get(0) : "";
        String purchaseToken = purchase.getPurchaseToken();
        // 这个purchaseToken是否已经回调过AllinCallback
        final boolean isCallAllinBack = unConsumeTokenSet.contains(purchaseToken);

        Flog.d(TAG, "handlePurchase purchase state:" + purchase.getPurchaseState());

        // The server check must succeed before the purchase is consumed. An unverified purchase
        // stays unconsumed and reappears in later replays.
        verifyProduct(purchaseToken, channelProductId, new KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse>() {

            @Override
            public void onResponse(GoogleVerifyResponse googleVerifyResponse) {

                // A null response is replaced by a default-built one so the getters below can be
                // called.
                if (googleVerifyResponse == null) {
                    googleVerifyResponse = new GoogleVerifyResponse();
                }

                // Success is reported from consumePurchase once consume finishes, not here.
                if (googleVerifyResponse.isSuccess()) {
                    Flog.d(TAG, "productVerify success");
                    //确认购买
                    consumePurchase(purchase, handleAllinCallback, channelProductId);
                }
                // Same value as the outer channelProductId, read again for the report.
                String channelProductId = purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";
                Map<String, Object> params = new HashMap<>();
                params.put("result", googleVerifyResponse.getCode() + "");
                params.put("productId", channelProductId);
                params.put("errorMsg", googleVerifyResponse.getMessage());
                // The verify outcome is reported for every purchase, including silent replays,
                // before any interception.
                GooglePayReport.payReport("allin_sdk_check_receipt_result", params);
                Flog.d(TAG, "productVerify: errorCode: " + googleVerifyResponse.getCode()
                        + " errorMsg: " + googleVerifyResponse.getMessage() + " handleAllinCallback: " + handleAllinCallback);

                // Stops here when this is a replay or the token's failure was already reported.
                if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                    return;
                }
                // Only failures are reported here, with the server's own code. The params are null
                // because nothing links this purchase to a pay call.
                if (!googleVerifyResponse.isSuccess()) {
                    //置为null 清楚sdk接入方传递的信息，
                    GooglePayResult googlePayResult = new GooglePayResult(googleVerifyResponse.getCode(),
                            "productVerify errorCode: " + googleVerifyResponse.getCode()
                                    + " errorMsg: " + googleVerifyResponse.getMessage(), null);
                    onPayResult(googlePayResult);
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                Flog.d(TAG, "productVerify: onFailure: " + e.getMessage());
                // Network failures use the exception's error code and follow the same
                // interception.
                if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                    return;
                }
                //置为null 清楚sdk接入方传递的信息
                GooglePayResult googlePayResult = new GooglePayResult(e.getErrorCode(),
                        "productVerify errorMsg: " + e.getMessage(), null);
                onPayResult(googlePayResult);
            }
        });
    }

    /**
     * Consumes a verified one-time purchase. At response time it re-reads whether the token is in
     * unConsumeTokenSet, then either reports the outcome or stays silent.
     */
    private void consumePurchase(final Purchase purchase, final boolean handleAllinCallback, final String finalChannelProductId) {
        //消耗品消费，订阅商品通过acknowledgePurchase完成消费
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, final String purchaseToken) {
                Flog.d(TAG, "onConsumeResponse: " + billingResult.getResponseCode() + " "
                        + billingResult.getDebugMessage() + " handleAllinCallback: " + handleAllinCallback);
                Flog.d(TAG, "handlePurchase PurchaseState:" + purchase.getPurchaseState());
                // 这个purchaseToken是否已经回调过AllinCallback
                final boolean isCallAllinBack = unConsumeTokenSet.contains(purchaseToken);

                // Read when consume answers, not when verification began, so a token added in
                // between also counts.
                Flog.d(TAG, "onConsumeResponse: contains: " + isCallAllinBack);
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    // Removed on success because the purchase is finished. If the token was
                    // present, the success is silent even when handleAllinCallback is true.
                    // Example: a first consume failed and was reported as 10017, and a later
                    // replay consumes it without a second result.
                    if (isCallAllinBack) {
                        unConsumeTokenSet.remove(purchaseToken);
                    }
                    if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                        return;
                    }
                    // Code 1 carries the params pay stored for this channel id, or null if none
                    // were stored. The purchase JSON goes in as the extension.
                    GooglePayResult googlePayResult = new GooglePayResult(1, "pay success",
                            productIDMap.get(finalChannelProductId));
                    googlePayResult.setExtension(purchase.getOriginalJson());
                    //上报谷歌支付关键信息
                    reportPurchaseEvent(googlePayResult, purchase, false);
                    onPayResult(googlePayResult);
                } else {
                    // When intercepted, the return skips the add at the end, so a failure during a
                    // silent replay leaves the set unchanged. A reported failure is 10019 for a
                    // pending purchase and 10017 otherwise.
                    if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                        return;
                    }
                    //消费消耗品失败
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        //pending状态 服务端无法校验
                        GooglePayResult googlePayResult = new GooglePayResult(10019,
                                "onConsumeResponse errorCode: " + billingResult.getResponseCode()
                                        + " errorMsg: " + billingResult.getDebugMessage(), null);
                        onPayResult(googlePayResult);
                    } else {
                        GooglePayResult googlePayResult = new GooglePayResult(10017,
                                "onConsumeResponse errorCode: " + billingResult.getResponseCode()
                                        + " errorMsg: " + billingResult.getDebugMessage(), null);
                        onPayResult(googlePayResult);
                    }
                    // After a failure is reported, the token is remembered so later attempts on it
                    // stay silent until a consume succeeds.
                    unConsumeTokenSet.add(purchaseToken);
                }
            }
        };

        // consumeAsync answers through the listener above.
        billingClient.consumeAsync(consumeParams, listener);
    }

    //校验消耗商品
    private void verifyProduct(final String purchaseToken, final String productId, KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse> subscriber) {
        // Sends the app id, channel product id and token to the pay host. subscribe delivers
        // either onResponse or onFailure to the given subscriber.
        KwaiHttp.ins().create(GoogleProductVerifyRequest.class)
                .productVerify(ConstantHOST.HOST_PAY, AllinApiProxy.getAppID(), productId, purchaseToken)
                .subscribe(subscriber);
    }

    /**
     * Same flow as handlePurchase, but the verified purchase is acknowledged instead of consumed,
     * and no check-receipt event is sent. isCallAllinBack is read once here and passed on to
     * acknowledgeSubscribe.
     */
    private synchronized void handleSubScribePurchase(final Purchase purchase, final boolean handleAllinCallback) {

        String purchaseToken = purchase.getPurchaseToken();
        // 这个purchaseToken是否已经回调过AllinCallback
        final boolean isCallAllinBack = unConsumeTokenSet.contains(purchaseToken);
        List<String> productIds = purchase.getProducts();
        final String channelProductId = productIds.size() > 0 ? productIds.get(0) : "";

        verifySubscribe(purchaseToken, channelProductId, new KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse>() {

                    @Override
                    public void onResponse(GoogleVerifyResponse googleVerifyResponse) {

                        if (googleVerifyResponse == null) {
                            googleVerifyResponse = new GoogleVerifyResponse();
                        }

                        // Acknowledging reports its own success or failure. This branch only
                        // starts it.
                        if (googleVerifyResponse.isSuccess()) {
                            Flog.d(TAG, "productVerify success");
                            //确认订阅
                            acknowledgeSubscribe(purchase, channelProductId, purchaseToken, isCallAllinBack, handleAllinCallback);
                        }
                        Flog.d(TAG, "productVerify: errorCode: " + googleVerifyResponse.getCode() +
                                " errorMsg: " + googleVerifyResponse.getMessage() + " handleAllinCallback: " + handleAllinCallback);

                        if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                            return;
                        }

                        // Failures use the server's code with null params, as in handlePurchase.
                        if (!googleVerifyResponse.isSuccess()) {
                            //置为null 清楚sdk接入方传递的信息，
                            GooglePayResult googlePayResult = new GooglePayResult(googleVerifyResponse.getCode(),
                                    "subscribeVerify errorCode: " + googleVerifyResponse.getCode()
                                            + " errorMsg: " + googleVerifyResponse.getMessage(), null);
                            onPayResult(googlePayResult);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(TAG, "productVerify: onFailure: " + e.getMessage());
                        // Network failures follow the same interception as verification failures.
                        if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                            return;
                        }
                        //置为null 清楚sdk接入方传递的信息
                        GooglePayResult googlePayResult = new GooglePayResult(e.getErrorCode(),
                                "productVerify errorMsg: " + e.getMessage(), null);
                        onPayResult(googlePayResult);
                    }
                }
        );
    }

    /**
     * Acknowledges only a purchase in PURCHASED state that is not yet acknowledged. A pending or
     * already acknowledged subscription skips the call and gets no result at all. Unlike
     * consumePurchase, it uses the isCallAllinBack value taken before verification and does not
     * re-read it.
     */
    private void acknowledgeSubscribe(final Purchase purchase, final String finalChannelProductId, final String purchaseToken,
                                      final boolean isCallAllinBack, final boolean handleAllinCallback) {
        //消耗品消费，订阅商品通过acknowledgePurchase完成消费
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Flog.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode() + " "
                        + billingResult.getDebugMessage() + " handleAllinCallback: " + handleAllinCallback);
                Flog.d(TAG, "handleSubScribePurchase PurchaseState:" + purchase.getPurchaseState());
                Flog.d(TAG, "onAcknowledgePurchaseResponse: contains: " + isCallAllinBack);
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    // Success clears the token. As with consumePurchase, a token that was present
                    // makes this success silent.
                    if (isCallAllinBack) {
                        unConsumeTokenSet.remove(purchaseToken);
                    }
                    if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                        return;
                    }
                    // Code 1 with the stored pay params for this channel id, or null.
                    GooglePayResult googlePayResult = new GooglePayResult(1, "pay success",
                            productIDMap.get(finalChannelProductId));
                    googlePayResult.setExtension(purchase.getOriginalJson());
                    //上报谷歌支付关键信息
                    reportPurchaseEvent(googlePayResult, purchase, true);
                    onPayResult(googlePayResult);
                } else {
                    // A failure during a silent replay returns before the add below. A reported
                    // failure is 10019 if pending, otherwise 10017.
                    if (interceptAllinCallback(handleAllinCallback, isCallAllinBack)) {
                        return;
                    }
                    //确认订阅失败
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        //pending状态 服务端无法校验
                        GooglePayResult googlePayResult = new GooglePayResult(10019,
                                "onConsumeResponse errorCode: " + billingResult.getResponseCode()
                                        + " errorMsg: " + billingResult.getDebugMessage(), null);
                        onPayResult(googlePayResult);
                    } else {
                        GooglePayResult googlePayResult = new GooglePayResult(10017,
                                "onConsumeResponse errorCode: " + billingResult.getResponseCode()
                                        + " errorMsg: " + billingResult.getDebugMessage(), null);
                        onPayResult(googlePayResult);
                    }
                    // Remembered so later results for this token stay silent until an acknowledge
                    // succeeds.
                    unConsumeTokenSet.add(purchaseToken);
                }
            }

        };
        Flog.d(TAG, "handleSubScribePurchase:  " + purchase.getOriginalJson());
        // Only this state triggers the acknowledge call, so the listener above never runs for
        // other states.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    //校验订阅商品
    private void verifySubscribe(final String purchaseToken, final String productId, final KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse> subscriber) {
        // The same request shape as verifyProduct, sent to the subscription verify endpoint.
        KwaiHttp.ins().create(GoogleSubscriptionVerifyRequest.class)
                .subscribeVerify(ConstantHOST.HOST_PAY, AllinApiProxy.getAppID(), productId, purchaseToken)
                .subscribe(subscriber);
    }

    /**
     * Builds a JSON object of signature, purchase JSON and quantity and sets it on the result. Any
     * Throwable is caught and logged, so the result is still delivered without it.
     */
    private void reportPurchaseEvent(GooglePayResult googlePayResult, Purchase purchase, boolean isSubscribe) {
        try {
            Flog.d(TAG, "reportPurchaseEvent start");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("signature", purchase.getSignature());
            jsonObject.put("originalJSON", purchase.getOriginalJson());
            jsonObject.put("quantity", purchase.getQuantity());
            googlePayResult.setPurchaseEventJSON(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
            Flog.d(TAG, "reportPurchaseEvent: " + e.getMessage());
        }
    }

    /**
     * 不需要处理回调（比如主动补单）或者已经回调过allin sdk时，拦截回调
     *
     * @param handleAllinCallback 是否需要处理回调
     * @param isCallAllinBack     是否已经回调allin sdk
     * @return 是否拦截回调
     */
    private boolean interceptAllinCallback(boolean handleAllinCallback, boolean isCallAllinBack) {
        // Intercepts if no callback is wanted or the token was already reported. Example: (false,
        // any) gives true, (true, true) gives true, and only (true, false) lets the result
        // through.
        return !handleAllinCallback || isCallAllinBack;
    }
}
