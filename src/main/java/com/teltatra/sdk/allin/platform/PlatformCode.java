/*
 * Integer result codes that the platform callbacks compare against; CODE_SUCCESS (1) marks
 * success, and each other value marks a distinct failure reason, in the range 10001 to 10042.
 */
package com.teltatra.sdk.allin.platform;

public class PlatformCode {
    /** 成功 */
    public static final int CODE_SUCCESS = 1;
    /** 用户取消授权登录 */
    public static final int CODE_USER_CANCEL = 10001;
    /** 用户未登录 */
    public static final int CODE_UN_LOGIN = 10004;
    /** 支付频繁 */
    public static final int CODE_PAY_FREQUENTLY = 10013;
    /** 商品不存在 */
    public static final int CODE_PAY_PAY_PRODUCT_NOT_EXIST = 10014;
    /** 支付参数错误 */
    public static final int CODE_PAY_PARAMS_ERROR = 10015;
    /** 支付时异常错误 */
    public static final int CODE_PAY_EXCEPTION_ERROR = 10016;
    /** 订单状态错误 */
    public static final int CODE_CHECK_ORDER_STATUS_FAILURE = 10037;
    /** 登录因启动升级被中断 */
    public static final int CODE_LOGIN_INTERRUPT_DUE_TO_UPGRADE = 10041;
    /** 登录异常错误 */
    public static final int CODE_LOGIN_EXCEPTION_ERROR = 10042;
}
