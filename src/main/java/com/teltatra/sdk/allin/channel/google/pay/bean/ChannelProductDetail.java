/*
 * Holds one store product's details as mutable fields with getters and setters. String fields
 * start as empty strings, so a getter returns "" rather than null unless a setter stored null;
 * numeric fields start at zero.
 */
package com.teltatra.sdk.allin.channel.google.pay.bean;

public class ChannelProductDetail {
    private String rawData = "";
    private String productId = "";
    private String title = "";
    private String des = "";
    /**
     * Deprecated together with unifiedCurrency; both stay readable and settable, and toString
     * still prints them.
     */
    @Deprecated
    private int unifiedPrice;
    @Deprecated
    private String unifiedCurrency = "";
    private String price = "";
    private String priceCurrencyCode = "";
    private int productType;
    /**
     * Kept as a long separate from the price string; nothing in this class derives one from the
     * other.
     */
    private long microsPrice;

    @Deprecated
    public String getRawData() {
        return rawData;
    }

    @Deprecated
    public void setRawData(String rawData) {
        this.rawData = rawData;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    /**
     * 创建的时候请使用无参的构造方法
     * @param rawData
     */
    @Deprecated
    public ChannelProductDetail(String rawData) {
        this.rawData = rawData;
    }

    /**
     * The preferred constructor; it leaves rawData empty, so every field must be filled through
     * setters.
     */
    public ChannelProductDetail() {

    }

    /**
     * Returns an empty string regardless of productId, without reading any field.
     */
    public String getChannelProductId() {
        return "";
    }

    /**
     * Always false here, independent of productType.
     */
    public boolean isSubscribe() {
        return false;
    }

    public int getUnifiedPrice() {
        return unifiedPrice;
    }

    public void setUnifiedPrice(int unifiedPrice) {
        this.unifiedPrice = unifiedPrice;
    }

    public String getUnifiedCurrency() {
        return unifiedCurrency;
    }

    public void setUnifiedCurrency(String unifiedCurrency) {
        this.unifiedCurrency = unifiedCurrency;
    }

    @Override
    public String toString() {
        // Prints every field, the deprecated ones included, which makes it suitable for logging a
        // full product.
        return "ChannelProductDetail{" +
                "rawData='" + rawData + '\'' +
                ", productId='" + productId + '\'' +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", unifiedPrice=" + unifiedPrice +
                ", unifiedCurrency='" + unifiedCurrency + '\'' +
                ", price='" + price + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", productType=" + productType +
                ", microsPrice=" + microsPrice +
                '}';
    }
}
