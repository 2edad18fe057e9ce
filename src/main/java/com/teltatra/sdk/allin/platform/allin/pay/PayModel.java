/*
 * Carries the state of one payment: the caller's parameter map, the parsed product list and the
 * order data string set through setOrderData. Product lookups go through the product list's id
 * map. The accessors fall back to an empty string or null instead of throwing.
 */
package com.teltatra.sdk.allin.platform.allin.pay;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel {

    public static final String[] payParams = {"productId", "currencyType", "roleId",
            "serverId", "notifyUrl", "extension", "sign", "thirdPartyTradeNo"};
    private Map<String, Object> params;
    private ProductListData productListData;
    private String orderData;

    public PayModel(Map<String, Object> map) {
        this.params = map;
    }

    public void setProductData(ProductListData productListData) {
        this.productListData = productListData;
    }

    public ProductListData getProductListData() {
        return productListData;
    }

    public String getOrderData() {
        return orderData;
    }

    /**
     * Reads the order id from orderData. When a biz_content field holds a non-empty string, it is
     * parsed as nested JSON and out_trade_no is taken from it; otherwise outTradeNo is read from
     * the top level. Unparseable JSON at either level prints the trace and yields an empty string.
     */
    public String getOrderId() {
        if (TextUtils.isEmpty(orderData)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(orderData);
            String biz_content = jsonObject.optString("biz_content");
            if (TextUtils.isEmpty(biz_content)) {
                return jsonObject.optString("outTradeNo");
            }
            JSONObject jsObj = new JSONObject(biz_content);
            return jsObj.optString("out_trade_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getProductName(String productId) {
        String productName = "";
        ProductListData.ProductDetail productDetail = getProductItemDetail(productId);
        if (productDetail != null) {
            productName = productDetail.getTitle();
        }
        return productName;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Null when no product list has been set or the id is not in it; getProductName turns that
     * into an empty title.
     */
    public ProductListData.ProductDetail getProductItemDetail(String productId) {
        if (productListData != null) {
            return productListData.getProductDetailMap().get(productId);
        }
        return null;
    }

    public String getProductListRawData() {
        if (productListData != null) {
            return productListData.getProductListRawData();
        }
        return "";
    }

    /**
     * Missing keys and null values both give an empty string; other values are converted with
     * toString.
     */
    public String getParamsValue(String key) {
        String value = "";
        if (params != null) {
            Object obj = params.get(key);
            if (obj != null) {
                value = obj.toString();
            }
        }
        return value;
    }


}
