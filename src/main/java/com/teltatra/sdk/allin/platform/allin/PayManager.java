/*
 * Runs the client side of an in-app purchase. `pay` checks the caller's input and then starts an
 * asynchronous chain: fetch the product list, run a server pay-limit check, then create a server
 * order. Each step continues from the previous step's success callback. One shared loading view is
 * shown when the chain starts, and the terminal branches dismiss it. The singleton also rejects
 * pay calls that come too close together, polls order status after payment, and sends analytics
 * reports at fixed stages.
 */
package com.teltatra.sdk.allin.platform.allin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.PlatformReport;
import com.teltatra.sdk.allin.platform.PlatformTemplate;
import com.teltatra.sdk.allin.platform.allin.pay.AllinPayResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.allin.pay.ProductListData;
import com.teltatra.sdk.allin.platform.listener.ICallback;
import com.teltatra.sdk.allin.platform.request.CheckPayLimit;
import com.teltatra.sdk.allin.platform.request.CheckPayLimitSandbox;
import com.teltatra.sdk.allin.platform.request.IPayOrderRequest;
import com.teltatra.sdk.allin.platform.request.IQueryOrderStatus;
import com.teltatra.sdk.allin.platform.request.IQueryProductList;
import com.teltatra.sdk.allin.platform.view.TipView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    public static final String CHANNEL_PRODUCT_LIST_EXTENSION_JSON = "payChannel";

    /**
     * Minimum gap in milliseconds between accepted pay calls. With calls at t=5000 and t=5600, the
     * second is rejected because 600 < 1000. A call at t=6000 passes because 1000 is not less than
     * 1000.
     */
    private final int MAX_PAY_TIMES_INTERVAL = 1 * 1000;//1秒
    //上次调用支付接口的时间
    private long lastPayInvokeTimestamp;

    /**
     * Pair of capture time in milliseconds (first) and product data (second). It is read only
     * through getCachedProductListData.
     */
    @Deprecated
    private Pair<Long, ProductListData> cacheProductDataPair;
    /**
     * The loading view of the current pay chain. checkProductList replaces it at the start of each
     * chain, so only the latest view is tracked.
     */
    private LoadingView loadingView;

    /**
     * Private so the only instance is the one Holder creates.
     */
    private PayManager() {
    }

    /**
     * The JVM initialises Holder on the first INS() call, and class initialisation runs once, so
     * exactly one PayManager is created, and lazily.
     */
    private static final class Holder {
        private static PayManager INS = new PayManager();
    }

    public static PayManager INS() {
        return Holder.INS;
    }

    private static final String TAG = "PayManager";

    /**
     * 获取产品列表
     *
     * @param channelExtensionData 渠道扩展信息 字段 @see CHANNEL_PRODUCT_LIST_EXTENSION_JSON
     * @param iCallback            请求结果回调
     */
    public void getProductList(Map<String, String> channelExtensionData, boolean useCache, ICallback<ProductListData> iCallback) {
        // Without a successful login there is no user id or token to send, so the caller gets
        // 10004 and no request is made.
        if (!AllinDataManager.getInstance().isLoginSuccess()) {
            if (iCallback != null) {
                iCallback.onError(10004, "user un login");
            }
            return;
        }

        // The SDK user id and token identify the user in the product-list query.
        final String userId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        final String sdkToken = AllinDataManager.getInstance().getUserData().getSdkToken();
        //console里配置的支付地址
        String hostPay = AllinHostConstant.getINS().getHostPay();
        // The request goes to the pay host configured for the app and is keyed by app id.
        KwaiHttp.ins().create(IQueryProductList.class).queryProductList(hostPay,
                AllinDataManager.getInstance().getAppId(), userId, sdkToken).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // optInt yields 0 when "code" is absent, so a response without a code takes the
                // error branch.
                int code = result.optInt("code");
                if (code == 1) {
                    // Builds the product data from both the channel extension map and the response
                    // body.
                    ProductListData productListData = new ProductListData(channelExtensionData, result);
                    // An empty product map also clears the shared ProductListManager data, but the
                    // caller still receives onSuccess with the empty list.
                    if (productListData.getProductDetailMap().isEmpty()) {
                        ProductListManager.getInstance().clearData();
                    }
                    if (iCallback != null) {
                        iCallback.onSuccess(productListData);
                    }
                } else {
                    // optString returns an empty string when "message" is missing.
                    String message = result.optString("message");
                    if (iCallback != null) {
                        iCallback.onError(code, message);
                    }
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                // Network failures pass on the exception's own error code and message.
                if (iCallback != null) {
                    iCallback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * @deprecated 废弃
     */
    @Deprecated
    public void updateCcacheProductData(ProductListData productListData) {
        // Stamps the data with the current time, which starts its one-hour validity.
        cacheProductDataPair = new Pair<>(System.currentTimeMillis(), productListData);
    }

    /**
     * @return 废弃
     */
    @Deprecated
    public ProductListData getCachedProductListData() {
        // Returns null once the entry is older than one hour. Stored at t=0, it is still returned
        // at 3,600,000 ms (the check uses <=) and becomes null at 3,600,001 ms.
        return isCachedProductListValid() ? cacheProductDataPair.second : null;
    }

    /**
     * @return 废弃
     */
    @Deprecated
    private boolean isCachedProductListValid() {
        //1小时过期
        return cacheProductDataPair != null
                && ((System.currentTimeMillis() - cacheProductDataPair.first) <= 3600 * 1000)
                && cacheProductDataPair.second != null;
    }

    /**
     * 支付入口
     *
     * @param params           参数
     * @param allinTemplate    分发接入
     * @param iPayCallback     结果回调
     */
    public void pay(final Map<String, Object> params, final PlatformTemplate allinTemplate, final ICallback<PayModel> iPayCallback) {
        // Reporting comes before the frequency check, so rejected calls are also reported and
        // still get a fresh pay trace id.
        logPayFuncCall(params);

        final long curr = System.currentTimeMillis();
        // lastPayInvokeTimestamp starts at 0, so the first call always passes.
        if ((curr - lastPayInvokeTimestamp) < MAX_PAY_TIMES_INTERVAL) {
            if (iPayCallback != null) {
                iPayCallback.onError(10013, "call pay API too frequently，please try again later.");
            }
            return;
        }
        // The timestamp is updated before the login and parameter checks. A call that then fails
        // for another reason still blocks further calls for one second.
        lastPayInvokeTimestamp = curr;

        if (!AllinDataManager.getInstance().isLoginSuccess()) {
            if (iPayCallback != null) {
                iPayCallback.onError(10004, "user un login");
            }
            return;
        }

        // A null map cannot be checked key by key, so it is rejected with 10015.
        if (params == null) {
            if (iPayCallback != null) {
                iPayCallback.onError(10015, "pay params is null");
            }
            return;
        }
        //校验参数缺失的问题
        for (String param : PayModel.payParams) {
            // Every name in PayModel.payParams must map to a non-null value. The first missing
            // name is reported. An empty string counts as present.
            if (params.get(param) == null) {
                if (iPayCallback != null) {
                    iPayCallback.onError(10015, "pay params error, lose param:" + param);
                }
                return;
            }
        }

        final PayModel payModel = new PayModel(params);
        // pay returns right after this call. All later results reach iPayCallback asynchronously.
        checkProductList(payModel, allinTemplate, iPayCallback);
    }

    private void checkProductList(PayModel payModel, PlatformTemplate platformTemplate, ICallback<PayModel> callback) {
        // The most recent activity hosts the loading view.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        // Removes any view left by an earlier chain and drops its reference, so a failed show
        // below cannot leave a stale view to dismiss.
        dismissLoadingView();
        loadingView = null;
        // With no valid activity the chain still runs, just without a loading view.
        // dismissLoadingView is then a no-op.
        if (NoneUtil.isValidActivity(activity)) {
            loadingView = LoadingView.show(activity, false /** true为全屏透明点击穿透，false为全屏灰色点击不穿透**/);
        }
        // The template fetches the product list (null extension map, cache flag true). Only its
        // success continues the chain.
        platformTemplate.doGetProductList(null, true, new ICallback<ProductListData>() {
            @Override
            public void onSuccess(ProductListData productListData) {
                // The product data must be attached before checkPayLimit, which resolves productId
                // against it.
                payModel.setProductData(productListData);
                checkPayLimit(payModel, platformTemplate, callback);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    // The error is forwarded with a prefix naming the failed stage.
                    callback.onError(code, "pay failed: get product list " + desc);
                }
                dismissLoadingView();
            }
        });
    }

    /**
     * The reference is kept after removal, so later calls in the same chain call removeSelf again
     * on the same view until checkProductList clears it.
     */
    private void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.removeSelf();
        }
    }

    private void checkPayLimit(PayModel payModel, PlatformTemplate platformTemplate, ICallback<PayModel> callback) {
        // Product id and currency type come from the caller's pay parameters.
        final String productId = payModel.getParamsValue("productId");
        final String currencyType = payModel.getParamsValue("currencyType");
        // A product id missing from the fetched list ends the chain with 10014.
        ProductListData.ProductDetail productItemDetail = payModel.getProductItemDetail(productId);
        if (productItemDetail == null) {
            dismissLoadingView();
            if (callback != null) {
                callback.onError(10014, "product not exist");
            }
            return;
        }
        // The base price is replaced by a currency-specific price when one exists. With price 600
        // and currencyMap {"USD":99}, currencyType "USD" gives 99, while "EUR" falls back to 600.
        int finalMoney = productItemDetail.getPrice();
        //查询多币种
        Integer currencyMoney = productItemDetail.getCurrencyMap().get(currencyType);
        if (currencyMoney != null) {
            finalMoney = currencyMoney;
        }
        // When the channel order extras carry sdk_type "sandbox", the sandbox check endpoint is
        // used. It takes the same arguments plus a trailing 1.
        Map<String, String> channelOrderExtraData = platformTemplate.getChannelOrderExtraData();
        boolean isSandbox = false;
        if (channelOrderExtraData != null) {
            String sdkType = channelOrderExtraData.get("sdk_type");
            if ("sandbox".equals(sdkType)) {
                isSandbox = true;
            }
        }
        // 沙盒环境走沙盒校验接口
        (isSandbox
                ? KwaiHttp.ins().create(CheckPayLimitSandbox.class)
                    .checkPayLimitSandbox(AllinHostConstant.getINS().getHostPay(),
                            AllinDataManager.getInstance().getAppId(),
                            AllinDataManager.getInstance().getUserData().getSdkUserId(),
                            String.valueOf(finalMoney),
                            currencyType, "1",
                            AllinDataManager.getInstance().getChannel(),
                            payModel.getParamsValue("serverId"), 1)
                : KwaiHttp.ins().create(CheckPayLimit.class)
                    .checkPayLimit(AllinHostConstant.getINS().getHostPay(),
                            AllinDataManager.getInstance().getAppId(),
                            AllinDataManager.getInstance().getUserData().getSdkUserId(),
                            String.valueOf(finalMoney),
                            currencyType, "1",
                            AllinDataManager.getInstance().getChannel(),
                            payModel.getParamsValue("serverId")))
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Code 1 means the amount passed the limit check. The loading view stays up while
                // the order is created.
                int code = result.optInt("code");
                String message = result.optString("message");

                // optBoolean yields false when "isAlert" is absent, so no tip is shown by default.
                boolean isAlert = result.optBoolean("isAlert");
                Activity activity = ActivityLifeCycleManager.ins().getLastActivity();

                if (code == 1) {
                    //支付金额通过服务器校验
                    getServerOrder(payModel, platformTemplate, callback);

                } else {
                    // On rejection the view is dismissed, the result is reported with an empty
                    // order number, and the caller gets the server's code and message.
                    dismissLoadingView();
                    logPreparePayResult(code, message, "");
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                    // A tip dialog appears only when all three hold: the server asked for an
                    // alert, the message is non-empty, and the activity is still valid.
                    if (isAlert && !TextUtils.isEmpty(message) && NoneUtil.isValidActivity(activity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(TipView.KEY_MESSAGE, message);
                        TipView tipView = new TipView(bundle);
                        KwaiFrameViewManager.getInstance().add(activity, tipView);
                    }

                }
            }

            // A network failure of the limit check does not block payment. The chain continues
            // exactly as if the check had passed.
            @Override
            public void onFailure(KwaiNetException e) {
                // 校验接口失败时降级处理，直接继续下单
                getServerOrder(payModel, platformTemplate, callback);
            }
        });
    }

    private void getServerOrder(PayModel payModel, PlatformTemplate platformTemplate, ICallback<PayModel> callback) {
        // Login is checked again because the earlier steps are asynchronous and the session may
        // have ended in the meantime.
        if (!AllinDataManager.getInstance().isLoginSuccess()) {
            dismissLoadingView();
            if (callback != null) {
                callback.onError(10004, "user un login");
            }
            return;
        }
        final String productId = payModel.getParamsValue("productId");
        final String currencyType = payModel.getParamsValue("currencyType");
        // The product lookup and price selection repeat checkPayLimit's logic, so both requests
        // send the same amount.
        ProductListData.ProductDetail productItemDetail = payModel.getProductItemDetail(productId);
        if (productItemDetail == null) {
            dismissLoadingView();
            if (callback != null) {
                callback.onError(10014, "product not exist");
            }
            return;
        }
        String productName = productItemDetail.getTitle();
        String productDes = productItemDetail.getDes();
        int finalMoney = productItemDetail.getPrice();
        //查询多币种
        Integer currencyMoney = productItemDetail.getCurrencyMap().get(currencyType);
        if (currencyMoney != null) {
            finalMoney = currencyMoney;
        }

        // Order query fields. Role name and level come from game data and are added only when
        // non-empty.
        HashMap<String, String> query = new HashMap<>();
        query.put("app_id", AllinDataManager.getInstance().getAppId());
        query.put("channel_id", AllinDataManager.getInstance().getChannel());
        query.put("role_id", payModel.getParamsValue("roleId"));
        String roleName = AllinDataManager.getInstance().getGameData().roleName;
        if (!TextUtils.isEmpty(roleName)) {
            query.put("role_name", roleName);
        }
        String roleLevel = AllinDataManager.getInstance().getGameData().roleLevel;
        if (!TextUtils.isEmpty(roleLevel)) {
            query.put("role_level", roleLevel);
        }
        query.put("server_id", payModel.getParamsValue("serverId"));
        query.put("product_id", payModel.getParamsValue("productId"));
        query.put("product_name", productName);
        query.put("product_desc", productDes);
        query.put("money", "" + finalMoney);
        query.put("currency_type", payModel.getParamsValue("currencyType"));
        query.put("notify_url", payModel.getParamsValue("notifyUrl"));
        query.put("extension", payModel.getParamsValue("extension"));
        // The game_id field carries the SDK user id.
        query.put("game_id", AllinDataManager.getInstance().getUserData().getSdkUserId());
        query.put("sign", payModel.getParamsValue("sign"));
        // This id is sent only when the caller supplied a non-empty value.
        String thirdPartyTradeNo = payModel.getParamsValue("thirdPartyTradeNo");
        if (!TextUtils.isEmpty(thirdPartyTradeNo)) {
            //app端自己生成的多次支付一笔订单使用的id
            query.put("third_party_trade_no", thirdPartyTradeNo);
        }

        //渠道扩展字段
        try {
            // Channel extras are merged last, so any key they share with the fields above, such as
            // money, replaces the computed value.
            Map<String, String> channelOrderExtraData = platformTemplate.getChannelOrderExtraData();
            if (channelOrderExtraData != null) {
                query.putAll(channelOrderExtraData);
            }

            // Channel pay extras are serialised into one JSON string under sdk_payload. An empty
            // map adds nothing.
            Map<String, String> channelPayExtraData = platformTemplate.getChannelPayExtraData();
            //渠道支付参数，以json形式放入sdk_payload
            if (channelPayExtraData != null && !channelPayExtraData.isEmpty()) {
                JSONObject channelPayExtraJsonObject = new JSONObject();
                Set<Map.Entry<String, String>> entrySet = channelPayExtraData.entrySet();
                for (Map.Entry<String, String> e : entrySet) {
                    channelPayExtraJsonObject.put(e.getKey(), e.getValue());
                }
                query.put("sdk_payload", channelPayExtraJsonObject.toString());
            }

        } catch (Exception e) {
            // A failure while adding channel extras is swallowed. The order is still sent with
            // whatever fields were added before it.
            e.printStackTrace();
        }

        // Reports the start of client-mode payment just before the order request.
        logPayStart();

        // An effectively final copy is needed so the anonymous subscriber can read the amount.
        final int resultFinalMoney = finalMoney;

        KwaiHttp.ins().create(IPayOrderRequest.class).order(AllinHostConstant.getINS().getHostPay(),
                AllinDataManager.getInstance().getAppId(), query).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Dismissed first, because every branch below ends this chain.
                dismissLoadingView();
                int resultCode = result.optInt("code");
                String message = result.optString("message");

                String response = result.optString("data");
                // The order data is stored before the code is checked, so the reported order id
                // reflects whatever the server returned, even on failure.
                payModel.setOrderData(response);
                String orderId = payModel.getOrderId();
                logPreparePayResult(resultCode, message, orderId);
                // On code 1 an order event is posted and the caller receives the model with its
                // order data.
                if (resultCode == 1) {
                    //获取服务端的orderid成功后，各自拉支付
                    reportPayOrderEvent(payModel, orderId, resultFinalMoney);
                    if (callback != null) {
                        callback.onSuccess(payModel);
                    }
                } else if (160 == resultCode) {
                    // 不返调接入层，直接通知app payCallback
                    AllinPayResult allinPayResult = new AllinPayResult();
                    // Code 160 skips the caller's callback completely. A success result with
                    // product id, name and extension goes straight to PlatformCallback.
                    allinPayResult.updateData(payModel.getParamsValue("productId"),
                            productName, payModel.getParamsValue("extension"));

                    PlatformCallback.getInstance().payCallback(1, "success", allinPayResult, payModel);
                } else {
                    // Every other code is passed to the caller unchanged.
                    if (callback != null) {
                        callback.onError(resultCode, message);
                    }
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                dismissLoadingView();
                // The same prefixed message is both reported and sent to the caller.
                logPreparePayResult(e.getErrorCode(), "pay failed: order " + e.getMessage(), "");
                if (callback != null) {
                    callback.onError(e.getErrorCode(), "pay failed: order " + e.getMessage());
                }
            }
        });
    }

    /**
     * 生成支付TraceId并上报游戏调用支付
     */
    public static void logPayFuncCall(Map<String, Object> payParams) {

        // A new pay trace id is generated before the first report of this attempt.
        TraceIdManager.getInstance().generatePayTraceId();

        Map<String, Object> map = new HashMap<>();
        if (payParams != null) {
            // Only thirdPartyTradeNo and productId are reported, with null values turned into
            // empty strings. If the params are null, an empty map is reported.
            map.put("thirdPartyTradeNo", payParams.get("thirdPartyTradeNo") == null ? "" : payParams.get("thirdPartyTradeNo").toString());
            map.put("productId", payParams.get("productId") != null ? payParams.get("productId").toString() : "");
        }
        PlatformReport.payReport("game_call_allin_pay_func", map);
    }

    public static void logPayStart() {
        Map<String, Object> map = new HashMap<>();
        // Marks this payment as client-driven.
        map.put("pay_model", "client");
        PlatformReport.payReport("allin_sdk_pay_start", map);
    }

    public static void logPreparePayResult(int result, String errorMsg, String outTradeNo) {
        // Values are turned into strings by concatenation, so a null outTradeNo is reported as the
        // text "null".
        Map map = new HashMap();
        map.put("result", "" + result);
        map.put("errorMsg", errorMsg);
        map.put("outTradeNo", "" + outTradeNo);
        PlatformReport.payReport("allin_sdk_prepare_pay_result", map);
    }

    /**
     * 下单成功后，上报订单事件
     */
    private void reportPayOrderEvent(PayModel payModel, String orderId, int money) {
        try {
            // Throwable is caught so a failure posting the event cannot stop the caller's success
            // callback that follows.
            KwaiEventBus.buildEvent().setTag("order_event")
                    .put("orderId", orderId)
                    .put("money", money)
                    .post();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 查询订单状态，没有回调 **/
    public void checkOrder(AllinPayResult payResult, PayModel payModel) {
        Flog.d(TAG, "开始检测订单状态 无回调");
        // Queries the model's order id. Every outcome is delivered through PlatformCallback
        // together with the given payResult.
        requestOrderStatus(payModel.getOrderId(), new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // "data" is itself a JSON string that must be parsed again. A missing key
                    // throws JSONException and lands in the catch branch.
                    JSONObject data = new JSONObject(result.getString("data"));
                    int orderStatus = data.getInt("status");
                    Flog.d(TAG, "订单状态 status: " + orderStatus);

                    //状态2、3、4视为购买成功，通知游戏支付结果
                    if (orderStatus == 2
                            || orderStatus == 3
                            || orderStatus == 4) {
                        Flog.d(TAG, "订单状态检测成功 直接通知游戏 购买成功");
                        // Statuses 2, 3 and 4 count as paid and are reported with code 1. Any
                        // other status is reported as 10037.
                        PlatformCallback.getInstance().payCallback(1, "购买成功", payResult, payModel);
                    } else {
                        Flog.d(TAG, "订单未发货 通知游戏 支付失败 以服务端状态为准");
                        PlatformCallback.getInstance().payCallback(10037, "订单状态未知，以服务端状态为准", payResult, payModel);
                    }

                } catch (JSONException e) {
                    // Parse failures are also reported as 10037, leaving the server state
                    // authoritative.
                    e.printStackTrace();
                    Flog.d(TAG, "订单状态数据解析失败 通知游戏 支付失败 以服务端状态为准");
                    PlatformCallback.getInstance().payCallback(10037, "订单状态数据解析失败,以服务端结果为准",
                            payResult, payModel);
                }

            }

            @Override
            public void onFailure(KwaiNetException e) {
                //接口调用失败
                String msg = String.format("code:%s msg:%s", e.getErrorCode(), e.getMessage());
                // For error code 500 with message "timeout", the text is "code:500 msg:timeout",
                // sent with code 10037.
                Flog.d(TAG, "订单状态检测接口调用失败 " + msg);
                PlatformCallback.getInstance().payCallback(10037, msg, payResult, payModel);
            }
        });
    }

    /** 查询订单状态，有回调 **/
    public void checkOrderCallback(String orderId, ICallback<Void> callback) {
        Flog.d(TAG, "开始检测订单状态 有回调");
        // Same status rules as checkOrder, but results go to the given callback. It is called
        // without a null check, so it must not be null.
        requestOrderStatus(orderId, new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject data = new JSONObject(result.getString("data"));
                    int orderStatus = data.getInt("status");
                    Flog.d(TAG, "订单状态 status: " + orderStatus);

                    //状态2、3、4视为购买成功
                    if (orderStatus == 2
                            || orderStatus == 3
                            || orderStatus == 4) {
                        Flog.d(TAG, "订单状态检测成功  callback通知插件 购买成功");
                        // Success carries no payload, so null is passed for Void.
                        callback.onSuccess(null);
                    } else {
                        Flog.d(TAG, "订单未发货 callback通知插件失败");
                        callback.onError(10037, "订单状态未知，以服务端状态为准");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Flog.d(TAG, "订单状态数据解析失败 callback通知插件失败");
                    callback.onError(10037, "订单状态数据解析失败,以服务端结果为准");
                }

            }

            @Override
            public void onFailure(KwaiNetException e) {
                //接口调用失败
                String msg = String.format("code:%s msg:%s", e.getErrorCode(), e.getMessage());
                Flog.d(TAG, "订单状态检测接口调用失败  callback通知插件   " + msg);
                callback.onError(10037, msg);
            }
        });
    }

    /**
     * 通过服务端订单号查询订单状态
     *
     * @param orderId  服务端订单号
     */
    private void requestOrderStatus(String orderId, KwaiHttp.KwaiHttpSubscriber<JSONObject> subscriber) {
        // Looks up the server order id under the current app id on the configured pay host.
        String appId = AllinDataManager.getInstance().getAppId();
        KwaiHttp.ins().create(IQueryOrderStatus.class).requestQueryOrderStatus(AllinHostConstant.getINS().getHostPay(), orderId, appId)
                .subscribe(subscriber);
    }

}
