/*
 * Plain holder for an integer result code and an error message.
 */
package com.teltatra.sdk.allin.push.firebase.response;

public class PushTokenResp {
    public int result;
    public String errorMsg;
}
