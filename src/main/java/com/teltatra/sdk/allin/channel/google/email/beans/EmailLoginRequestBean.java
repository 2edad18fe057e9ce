/*
 * Gson model of a login reply: a numeric result, an error_msg string, and a data object carrying
 * the passport token. It has only getters, because Gson fills the fields from the JSON.
 */
package com.teltatra.sdk.allin.channel.google.email.beans;

import com.google.gson.annotations.SerializedName;

public class EmailLoginRequestBean {

    @SerializedName("result")
    private int result;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("data")
    private Data data;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("passportToken")
        private String passportToken;

        public String getPassportToken() {
            return passportToken;
        }
    }
}
