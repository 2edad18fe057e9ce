/*
 * Event names used when reporting results of channel product queries and receipt checks.
 */
package com.teltatra.sdk.allin.channel.google.paybilling;

/**
 * 上报事件常量
 */
public class ReportConstant {

    public static final String ALLIN_SDK_PAY_GETCHANELPRODUCT_RESULT = "allin_sdk_pay_getchanelproducts_result";
    public static final String ALLIN_SDK_CHECK_RECEIPT_RESULT = "allin_sdk_check_receipt_result";

}
