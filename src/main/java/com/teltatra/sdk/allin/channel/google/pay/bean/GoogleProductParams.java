/*
 * Turns a raw product JSON string into ProductDetail objects, keyed by product id in an
 * insertion-ordered map. The constructor runs the static parser once over its own map.
 * GooglePayParams reuses the same parser, so both classes read product data the same way.
 * ProductDetail reads each array element with lenient opt lookups, so missing fields become "" or
 * 0 instead of errors.
 */
package com.teltatra.sdk.allin.channel.google.pay.bean;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleProductParams {


    private Map<String, Object> params; // 支付参数
    private String productRawData;
    private LinkedHashMap<String, ProductDetail> productDetailMap;

    public GoogleProductParams(Map<String, Object> params, String productRawData) {
        this.params = params;
        this.productRawData = productRawData;
        this.productDetailMap = new LinkedHashMap<>();

        // Runs only once; later changes to productRawData are not reflected, because the field has
        // no setter.
        parseProductDetailJSON(productRawData, this.productDetailMap);

    }


    public Map<String, Object> getParams() {
        return params;
    }

    public LinkedHashMap<String, ProductDetail> getProductDetailMap() {

        if (null == productDetailMap) {
            return new LinkedHashMap<>();
        }

        return productDetailMap;
    }

    /**
     * 解析productDetails获取数据
     *
     * @param productRawData    数据源
     * @param productDetailsMap 输出需要的数据集合
     */
    public static void parseProductDetailJSON(String productRawData, LinkedHashMap<String, ProductDetail> productDetailsMap) {
        // Whatever is thrown inside this block, including a null map, is caught, printed and
        // logged, so this method never throws.
        try {
            // Empty or null input leaves the output map untouched.
            if (!TextUtils.isEmpty(productRawData)) {
                JSONObject jsonObject = new JSONObject(productRawData);
                // optJSONArray returns null when "data" is missing or is not an array, and then
                // nothing is added.
                JSONArray jarray = jsonObject.optJSONArray("data");
                if (jarray != null) {
                    for (int i = 0; i < jarray.length(); i++) {
                        // A non-object element makes getJSONObject throw, which ends the loop in
                        // the catch below; entries added before that element stay in the map.
                        JSONObject index = jarray.getJSONObject(i);
                        ProductDetail productDetail = new ProductDetail(index);
                        String pid = productDetail.getProductId();
                        // Entries without a productId are dropped. A repeated id replaces the
                        // earlier detail, but keeps the position where that id was first inserted.
                        if (!TextUtils.isEmpty(pid)) {
                            productDetailsMap.put(pid, productDetail);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d("GoogleProductParams", "parseJSON:" + e.getMessage());
        }
    }


    public static class ProductDetail {
        private String productId;
        private int productType; // 值为3代表订阅型商品
        private int money; //金额
        private String currency; //币种
        private String productName; //名称
        private String productDesc; //描述
        private String rawData;
        private String channelProductId; //渠道虚拟物品编号

        /**
         * optInt turns a missing or non-numeric field into 0 and coerces numeric strings, so
         * "money":"199" gives 199. A missing productType becomes 0, which isSubscribe treats as
         * not a subscription.
         */
        public ProductDetail(JSONObject json) {
            try {
                productId = json.optString("productId", "");
                channelProductId = json.optString("channelProductId", "");
                productType = json.optInt("productType");
                // Keeps the element's own JSON text, including any fields not copied into the
                // properties above.
                rawData = json.toString();
                money = json.optInt("money");
                currency = json.optString("currency", "");
                productName = json.optString("productName", "");
                productDesc = json.optString("productDesc", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public String getProductName() {
            return productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getRawData() {
            return rawData;
        }

        public String getProductId() {
            if (TextUtils.isEmpty(productId)) {
                return "";
            }
            return productId;
        }

        /**
         * Example: "productType":3 gives true; 1, 0 or a missing value gives false.
         */
        public boolean isSubscribe() {
            return 3 == productType;
        }

        /**
         * 商品类型
         *
         * @return 3:订阅型商品
         */
        public int getProductType() {
            return productType;
        }

        public int getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }

        public String getChannelProductId() {
            if (TextUtils.isEmpty(channelProductId)) {
                return "";
            }
            return channelProductId;
        }
    }
}
