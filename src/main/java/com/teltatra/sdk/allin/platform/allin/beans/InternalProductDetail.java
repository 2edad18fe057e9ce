package com.teltatra.sdk.allin.platform.allin.beans;

import java.util.Map;

/**
 * A product as the SDK keeps it (server config plus the channel's price), as read by
 * platform.bean.GameProductDetail. The live product model is pay.ProductListData.ProductDetail.
 */
public interface InternalProductDetail {

    String getProductId();

    String getProductName();

    String getProductDes();

    String getUnifiedPrice();

    String getUnifiedCurrency();

    /** the price in the channel's currency */
    Object getChannelPrice();

    String getChannelCurrency();

    /** the channel price times 1,000,000 */
    long getMicrosPrice();

    String getRawData();

    int getProductType();

    /** currency code to the game's price in that currency */
    Map<String, String> getMultiCurrencyGameMap();
}
