/*
 * Holds everything one Google payment request needs: product id, currency type, order id, the
 * caller's parameter map, and the raw product and order JSON strings. The constructor parses the
 * product JSON into an insertion-ordered map keyed by product id, using
 * GoogleProductParams.parseProductDetailJSON. When no order id is given, it takes the id from the
 * order JSON. isSubscribe then looks the requested product id up in that map. The String getters
 * return "" in place of null or empty values.
 */
package com.teltatra.sdk.allin.channel.google.pay.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GooglePayParams {

    public static final String KEY_CHANNEL_PARAMS_CHANNEL_DATA = "channelData";

    private Map<String, Object> params; // 支付参数


    private String productRawData;
    private String orderRawData;
    /**
     * Filled once in the constructor, keyed by product id, in the order the products appear in the
     * "data" array of productRawData.
     */
    private LinkedHashMap<String, GoogleProductParams.ProductDetail> productDetailLinkedHashMap;
    private String orderId;
    private String productId;
    private String currencyType;

    public GooglePayParams(String productId, String currencyType, String orderId, Map<String, Object> params, String productRawData, String orderRawData) {
        this.productId = productId;
        this.currencyType = currencyType;
        this.orderId = orderId;
        this.params = params;

        this.productDetailLinkedHashMap = new LinkedHashMap<>();

        this.orderRawData = orderRawData;

        this.productRawData = productRawData;
        // Parse errors are caught inside the parser, so a malformed product string leaves this map
        // empty and construction still completes.
        GoogleProductParams.parseProductDetailJSON(productRawData, this.productDetailLinkedHashMap);

        // Starts as an empty mutable map and there is no setter, so callers add channel extras
        // through getChannelExtensionParams.
        this.channelExtensionParams = new HashMap<>();

        // Example: orderId null with orderRawData {"outTradeNo":"A1"} gives orderId "A1"; an
        // explicit orderId always wins over the JSON value.
        if (TextUtils.isEmpty(orderId)) {
            this.orderId = getOutTradeNo(orderRawData);
        }

    }

    /**
     * Returns "" for empty input, unparsable JSON or a missing "outTradeNo"; any parse exception
     * is printed and swallowed rather than thrown.
     */
    private String getOutTradeNo(String orderRawData) {
        if (TextUtils.isEmpty(orderRawData)) {
            return "";
        } else {
            try {
                JSONObject orderDetailJSON = new JSONObject(orderRawData);
                return orderDetailJSON.optString("outTradeNo", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private Map<String, Object> channelExtensionParams; // 订单额外的参数（供渠道使用）

    public Map<String, Object> getChannelExtensionParams() {
        return channelExtensionParams;
    }

    public String getOrderRawData() {
        return orderRawData;
    }

    public String getProductRawData() {
        return productRawData;
    }

    public LinkedHashMap<String, GoogleProductParams.ProductDetail> getProductDetailLinkedHashMap() {

        if (null == productDetailLinkedHashMap) {
            return new LinkedHashMap<>();
        }

        return productDetailLinkedHashMap;
    }


    public String getOrderId() {
        if (TextUtils.isEmpty(orderId)) {
            return "";
        }
        return orderId;
    }

    public String getProductId() {

        if (TextUtils.isEmpty(productId)) {
            return "";
        }
        return productId;
    }

    public String getCurrencyType() {

        if (TextUtils.isEmpty(currencyType)) {
            return "";
        }

        return currencyType;
    }

    /**
     * 是否为订阅类型的商品
     *
     * @return true:订阅型商品 false:消耗型商品
     */
    public boolean isSubscribe() {
        // An empty productId is looked up as "", and a product absent from the parsed map counts
        // as not a subscription.
        GoogleProductParams.ProductDetail productDetail = getProductDetailLinkedHashMap().get(getProductId());
        if (productDetail != null) {
            return productDetail.isSubscribe();
        }
        return false;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Example: an Integer 100 stored under "amount" returns "100"; a null map, absent key or null
     * value all return "".
     */
    public String getParamsValue(String key) {
        if (null != params) {
            Object value = params.get(key);
            if (null != value) {
                return value.toString();
            }
        }
        return "";
    }
}
