/*
 * Names numeric result codes from the channel server for payment outcomes; as interface fields
 * they are implicitly public, static and final.
 */
package com.teltatra.sdk.allin.platform.allin;

public interface ServerCodeConstant {

    /**
     * 160  未支付但按成功处理
     */
    public static final int NOT_PAY_BUT_SUCCESS = 160;

    /**
     * 渠道服错误码506，表明游客账户
     */
    public static final int PAY_FAIL_TOURIST_USER = 506;

    /**
     * 渠道服错误码119，表明未实名认证
     */
    public static final int PAY_FAIL_NO_REAL_NAME = 119;

    /**
     * 渠道服错误码1204，表明优惠券被禁用
     */
    public static final int PAY_FAIL_COUPON_DISABLED = 1204;
}
