/*
 * Product detail handed to the game, built from an InternalProductDetail and serialised by Gson
 * under the names in its SerializedName annotations. The constructor copies the scalar fields one
 * by one and turns the multi-currency map into a list of PriceCodes pairs. toJSONObject then
 * converts the whole object, that list included, into an org.json JSONObject.
 */
package com.teltatra.sdk.allin.platform.bean;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏传入的商品详情实体类
 */
public class GameProductDetail {
    /**
     * 游戏传入的商品ID
     */
    @SerializedName("productId")
    private String productId;

    /**
     * 游戏传入的商品名称
     */
    @SerializedName("title")
    private String title;

    /**
     * 游戏传入的商品描述信息
     */
    @SerializedName("des")
    private String des;

    /**
     * 游戏传入的统一价格
     */
    @SerializedName("unified_price")
    private String unifiedPrice;

    /**
     * 游戏传入的统一计价单位
     */
    @SerializedName("unified_currency")
    private String unifiedCurrency;

    /**
     * @deprecated {@link InternalProductDetail#getChannelPrice()}
     */
    @Deprecated
    @SerializedName("price")
    private String price;

    /**
     * @deprecated {@link InternalProductDetail#getChannelCurrency()}
     *
     * 渠道计价单位
     */
    @Deprecated
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;

    /**
     * 商品价格，用微量单位表示。即商品价格（以当地币种计价） x 1000000，单位是微量
     */
    @SerializedName("micros_price")
    private long microsPrice;

    /**
     * 多币种信息
     */
    @SerializedName("price_codes")
    private List<PriceCodes> priceCodes = new ArrayList<>();

    /**
     * 商品类型
     */
    @SerializedName("productType")
    private int productType;

    /**
     * 商品详情信息的原始字符串
     */
    @SerializedName("rawData")
    private String rawData;

    /**
     * A null source returns at once and leaves every field at its default: nulls, zero and an
     * empty priceCodes list. Gson then leaves out the null fields and writes zeros and an empty
     * price_codes array.
     */
    public GameProductDetail(InternalProductDetail productDetail) {
        if (productDetail == null) {
            return;
        }
        productId = productDetail.getProductId();
        title = productDetail.getProductName();
        des = productDetail.getProductDes();
        unifiedPrice = productDetail.getUnifiedPrice();
        unifiedCurrency = productDetail.getUnifiedCurrency();
        // String concatenation turns the channel price into text whatever its type. A null channel
        // price therefore becomes the four-letter string "null", not a null field.
        price = productDetail.getChannelPrice() + "";
        priceCurrencyCode = productDetail.getChannelCurrency();
        microsPrice = productDetail.getMicrosPrice();
        rawData = productDetail.getRawData();
        productType = productDetail.getProductType();
        Map<String, String> priceCodeMap = productDetail.getMultiCurrencyGameMap();
        // A missing map returns early and leaves priceCodes empty, while the fields above stay
        // filled.
        if (priceCodeMap == null) {
            return;
        }
        // List order follows the supplied Map's own key order, so it depends on which Map
        // implementation the source returns.
        for (String key : priceCodeMap.keySet()) {
            String value = priceCodeMap.get(key);
            // Entries with a null value are skipped. For example, {USD=0.99, EUR=null} yields a
            // single PriceCodes("USD", "0.99").
            if (value == null) {
                continue;
            }
            PriceCodes priceCode = new PriceCodes(key, value);
            priceCodes.add(priceCode);
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUnifiedPrice() {
        return unifiedPrice;
    }

    public void setUnifiedPrice(String unifiedPrice) {
        this.unifiedPrice = unifiedPrice;
    }

    public String getUnifiedCurrency() {
        return unifiedCurrency;
    }

    public void setUnifiedCurrency(String unifiedCurrency) {
        this.unifiedCurrency = unifiedCurrency;
    }

    public String getPrice() {
        return price;
    }

    @Deprecated
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Deprecated
    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this object and what toJSONObject
     * emits.
     */
    public List<PriceCodes> getPriceCodes() {
        return priceCodes;
    }

    /**
     * Setting null here makes toJSONObject leave out price_codes, because Gson skips null fields
     * by default.
     */
    public void setPriceCodes(List<PriceCodes> priceCodes) {
        this.priceCodes = priceCodes;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Gson builds a tree from the annotated fields, and org.json then reparses its string form. If
     * that parse throws, the message is logged and an empty JSONObject is returned rather than
     * null.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Gson reads fields by reflection, so the getters play no part. priceCodes comes out
            // as an array of objects, each with price_code and price keys.
            JsonElement element = new Gson().toJsonTree(this);
            JsonObject jsonObj = element.getAsJsonObject();
            jsonObject = new JSONObject(jsonObj.toString());
        } catch (JSONException e) {
            Flog.e("GameProductDetail", "to json exception:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * One currency entry: the map key is stored as price_code and its value as price, in the order
     * the outer constructor passes them.
     */
    public static class PriceCodes {
        @SerializedName("price_code")
        private String priceCode;
        @SerializedName("price")
        private String price;

        public PriceCodes(String priceCode, String price) {
            this.priceCode = priceCode;
            this.price = price;
        }

        public String getPriceCode() {
            return priceCode;
        }

        public void setPriceCode(String priceCode) {
            this.priceCode = priceCode;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
