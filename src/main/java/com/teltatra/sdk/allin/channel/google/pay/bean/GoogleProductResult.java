/*
 * Returns the result of a product list query: a code and message, plus a list of
 * ChannelProductDetail entries. Construction always starts with an empty list, and
 * addProductDetails appends to it. toString reports the list size instead of its contents.
 */
package com.teltatra.sdk.allin.channel.google.pay.bean;

import java.util.LinkedList;
import java.util.List;

public class GoogleProductResult {

    private int code;
    private String msg;
    private LinkedList<ChannelProductDetail> productDetails;

    public GoogleProductResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.productDetails = new LinkedList<>();
    }

    /**
     * A null argument is ignored. Each call appends in the given order, so repeated calls add up
     * rather than replace, and duplicates are kept.
     */
    public void addProductDetails(List<ChannelProductDetail> productDetails) {

        if (productDetails != null) {
            this.productDetails.addAll(productDetails);
        }
    }

    @Override
    public String toString() {
        return "GoogleProductResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", productDetails size='" + getProductDetails().size() + '\'' +
                '}';
    }

    /**
     * Returns the live internal list, so changes the caller makes to it change this result.
     */
    public LinkedList<ChannelProductDetail> getProductDetails() {

        if (null == productDetails) {
            return new LinkedList<>();
        }

        return productDetails;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
