/*
 * Parses the server product list, whose data array may repeat a product id across pay channels,
 * into ProductDetail objects keyed by product id. Entries are filtered by the caller's payChannel
 * setting. The first entry for each id creates the detail, and every entry for that id adds its
 * per-currency channel prices. Each ProductDetail renders those prices as display text and exports
 * itself through toJSON, while the raw response is kept for getProductListRawData.
 */
package com.teltatra.sdk.allin.platform.allin.pay;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListData {

    /**
     * LinkedHashMap keeps products in the order their ids first appear in the response.
     */
    private LinkedHashMap<String, ProductDetail> productDetailMap = new LinkedHashMap<>();
    private JSONObject productListJSON; //商品列表原始数据
    public ProductListData() {}

    /**
     * response must be non-null; it is stored even when it has no data array, in which case the
     * map stays empty.
     */
    public ProductListData(Map<String, String> payChannelMap, JSONObject response) {
        this.productListJSON = response;
        parseJSON(payChannelMap, response);
    }

    public void addProductDetail(String productId, ProductDetail detail) {
        productDetailMap.put(productId, detail);
    }

    public void setProductListJSON(JSONObject productListJSON) {
        this.productListJSON = productListJSON;
    }

    private void parseJSON(Map<String, String> payChannelMap, JSONObject response) {
        JSONArray productListJSONArray = response.optJSONArray("data");
        if (productListJSONArray == null) {
            return;
        }

        // An absent map or an empty payChannel value leaves payChannel empty, which turns
        // filtering off so every entry is kept.
        String payChannel = "";
        if (payChannelMap != null) {
            String value = payChannelMap.get("payChannel");
            if (!TextUtils.isEmpty(value)) {
                payChannel = value;
            }
        }

        for (int i = 0; i < productListJSONArray.length(); i++) {
            JSONObject productDetailJSON = productListJSONArray.optJSONObject(i);
            if (productDetailJSON == null) {
                continue;
            }
            String channelId = productDetailJSON.optString("payChannel");
            // The test is a substring match on the configured string: with payChannel "a,b", an
            // entry whose channel is "b" passes and one with "c" is skipped. An entry with no
            // payChannel field gives an empty channelId, which always passes.
            if (!TextUtils.isEmpty(payChannel) && !payChannel.contains(channelId)) { //只接受传进来的payChannel的商品
                Flog.d("ProductListData", "计费点支付渠道:" + channelId + " 插件未集成");
                continue;
            }
            String productId = productDetailJSON.optString("productId");
            ProductDetail productDetail = productDetailMap.get(productId);
            // Only the first entry per product id builds the detail, so its name, price and type
            // win; later entries with the same id only add currencies.
            if (productDetail == null) { //保留唯一商品
                productDetail = new ProductDetail(productDetailJSON);
                // The channel price and currency parsed from moneyChannel and currencyChannel are
                // replaced by the unified money and currency, so toJSON's price fields match the
                // unified price.
                productDetail.setChannelPrice(productDetail.getPrice());
                productDetail.setChannelPriceCurrencyCode(productDetail.getPriceCurrencyCode());
                productDetailMap.put(productId, productDetail);
            }
            productDetail.updateChannelWorthList(productDetailJSON);
        }
    }

    public String getProductListRawData() {
        if (productListJSON == null) {
            return "";
        }
        return productListJSON.toString();
    }

    public LinkedHashMap<String, ProductDetail> getProductDetailMap() {
        if (productDetailMap == null) {
            return new LinkedHashMap<>();
        }
        return productDetailMap;
    }

    /**
     * One product: the unified price in money and currency, the channel price to report, and two
     * maps from channel currency code, one to an amount and one to display text.
     */
    public static class ProductDetail {

        private String productId = "";
        private int productType;
        private String title = "";
        private String des = "";
        private String rawData = "";
        private String priceStr = "";
        private String priceCurrencyCode = "";
        private long microsPrice; //Price in micros (1,000,000 micros is equivalent to one unit of currency).
        private int price; //点位价格

        //服务端需要上报的价格
        private int channelPrice;
        private String channelPriceCurrencyCode = "";

        /**
         * Maps channel currency code to its moneyChannel amount, filled by updateChannelWorthList;
         * the first amount seen for a code is kept.
         */
        private HashMap<String, Integer> currencyMap = new HashMap<>();

        //币种 -> 展示用价格文本
        private HashMap<String, String> currencyStringMap = new HashMap<>();

        public ProductDetail() {
        }

        public ProductDetail(JSONObject response) {
            parseJSON(response);
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductType(int type) {
            this.productType = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setRawData(String rawData) {
            this.rawData = rawData;
        }

        @Deprecated
        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public void setMicrosPrice(long microsPrice) {
            this.microsPrice = microsPrice;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public HashMap<String, String> getCurrencyStringMap() {
            return currencyStringMap;
        }

        public String getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public int getProductType() {
            return productType;
        }

        public boolean isSubscribe() {
            return productType == 3;
        }

        public String getRawData() {
            return rawData;
        }

        public int getPrice() {
            return price;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getMicrosPrice() {
            return microsPrice;
        }

        public int getChannelPrice() {
            return channelPrice;
        }

        @Deprecated
        public void setChannelPrice(int channelPrice) {
            this.channelPrice = channelPrice;
        }

        public String getChannelPriceCurrencyCode() {
            return channelPriceCurrencyCode;
        }

        @Deprecated
        public void setChannelPriceCurrencyCode(String channelPriceCurrencyCode) {
            this.channelPriceCurrencyCode = channelPriceCurrencyCode;
        }



        public HashMap<String, Integer> getCurrencyMap() {
            if (currencyMap == null) {
                return new HashMap<>();
            }
            return currencyMap;
        }

        /**
         * Reads one list entry; missing fields become empty strings or 0, and rawData keeps the
         * entry's full JSON text.
         */
        private void parseJSON(JSONObject response) {
            if (response == null) {
                return;
            }

            this.productId = response.optString("productId");
            this.title = response.optString("productName");
            this.des = response.optString("productDesc");
            this.price = response.optInt("money");
            this.priceCurrencyCode = response.optString("currency");
            this.channelPrice = response.optInt("moneyChannel");
            this.channelPriceCurrencyCode = response.optString("currencyChannel");
            this.productType = response.optInt("productType");
            this.priceStr = String.valueOf(this.price);
            // Converts price to micros, treating it as hundredths of a unit as toJSON's division
            // by 100 does: 600 gives 6 units and 6,000,000 micros.
            this.microsPrice = price * 10000L;
            this.rawData = response.toString();

        }

        public void updateChannelWorthList(JSONObject response) {
            if (response == null) {
                return;
            }
            JSONArray array = response.optJSONArray("channelWorthList");
            if (array == null) {
                return;
            }
            // Each element supplies a currencyChannel and a moneyChannel. A currency already in
            // currencyMap is skipped, so across duplicate product entries the first amount wins.
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = array.optJSONObject(i);
                String currencyChannel = value.optString("currencyChannel");
                int moneyChannel = value.optInt("moneyChannel");
                if (!currencyMap.containsKey(currencyChannel)) {
                    currencyMap.put(currencyChannel, moneyChannel);
                    boolean oversea = AllinDataManager.getInstance().isOverseaEnv();
                    // The amount is divided by 100 to two decimals, rounding half-up, and trailing
                    // zeros are dropped: 648 gives "6.48", 650 gives "6.5" and 600 gives "6". In
                    // the overseas environment the currency code is prefixed, as in "USD 6";
                    // otherwise "¥ " is prefixed.
                    String numBerStr = BigDecimal.valueOf(moneyChannel).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                    String finalPriceTxt = oversea ? currencyChannel + " " + numBerStr : "¥ " + numBerStr;
                    currencyStringMap.put(currencyChannel, finalPriceTxt);
                }

            }
        }

        /**
         * unified_price uses the same division as the display text, while price and
         * price_currency_code carry the channel fields, which ProductListData sets equal to the
         * unified values for parsed products. price_codes follows HashMap order, which is not
         * defined. A JSONException stops the filling, and the partial object is returned.
         */
        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("productId", productId);
                jsonObject.put("title", title);
                jsonObject.put("des", des);
                jsonObject.put("unified_price", BigDecimal.valueOf(price).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                jsonObject.put("unified_currency", priceCurrencyCode);
                jsonObject.put("price", String.valueOf(channelPrice));
                jsonObject.put("price_currency_code", channelPriceCurrencyCode);
                jsonObject.put("micros_price", microsPrice);
                jsonObject.put("rawData", rawData);
                jsonObject.put("productType", productType);

                JSONArray array = new JSONArray();

                for (String code : currencyStringMap.keySet()) {
                    JSONObject object = new JSONObject();
                    object.put("price_code", code);
                    object.put("price", currencyStringMap.get(code));
                    array.put(object);

                }

                jsonObject.put("price_codes", array);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

    }
}
