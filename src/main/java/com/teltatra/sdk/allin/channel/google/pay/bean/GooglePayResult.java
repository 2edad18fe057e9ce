/*
 * Carries the outcome of one payment: code, message and the GooglePayParams used, fixed at
 * construction. The purchase event JSON and an extension string are attached later through
 * setters. getExtension returns "" when unset, and toString reports only the code and message.
 */
package com.teltatra.sdk.allin.channel.google.pay.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class GooglePayResult {
    private int code;
    private String msg;
    private GooglePayParams payParams;
    /**
     * Stays null until setPurchaseEventJSON is called; there is no empty default.
     */
    private JSONObject purchaseEventJSON;
    private String extension;

    public GooglePayResult(int code, String msg, GooglePayParams payParams) {
        this.code = code;
        this.msg = msg;
        this.payParams = payParams;
    }

    public JSONObject getPurchaseEventJSON() {
        return purchaseEventJSON;
    }

    public void setPurchaseEventJSON(JSONObject purchaseEventJSON) {
        this.purchaseEventJSON = purchaseEventJSON;
    }

    public String getExtension() {
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GooglePayParams getPayParams() {
        return payParams;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
