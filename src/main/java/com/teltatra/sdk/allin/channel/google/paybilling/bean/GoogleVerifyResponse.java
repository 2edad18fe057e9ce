package com.teltatra.sdk.allin.channel.google.paybilling.bean;

import com.teltatra.sdk.allin.channel.google.pay.Constant;

/**
 * Response of the server check of a Google purchase (product or subscription verify), parsed by
 * Gson from {code, message}.
 */
public class GoogleVerifyResponse {

    private int code;
    private String message = "";

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only code 1 counts as success; an empty response (code 0) is a failure.
     */
    public boolean isSuccess() {
        return code == Constant.CODE_SERVER_SUCCESS;
    }
}
