/*
 * Numeric result codes carried in pay and product-list results: 1 marks server success, and each
 * 100xx value marks a distinct failure kind such as cancellation, bad parameters, missing
 * products, pending state or a per-provider error.
 */
package com.teltatra.sdk.allin.channel.google.pay;

public class Constant {
    public static final int CODE_SERVER_SUCCESS = 1;

    /**
     * GooglePay reports this code when no pay implementation is present.
     */
    public static final int ERROR_PLUGIN_NOT_ROUND = 10002;
    public static final int ERROR_ACTIVITY = 10003;

    public static final int CODE_USER_CANCEL = 10001; //用户主动取消
    public static final int PAY_ERROR_PARAMS = 10015;//支付参数错误
    public static final int PAY_ERROR_PRODUCT_NOT_EXISTS = 10014;//非法的商品
    public static final int PAY_ERROR_BILLING_PAY_ERROR = 10017; //内购支付错误
    /**
     * 未知支付异常
     */
    public static final int CODE_PAY_EXCEPTION_ERROR = 10016;

    /**
     * 非可重复购买但是已购买情况，不允许购买
     */
    public static final int PAY_ERROR_REPEAT_BUY = 10018;

    public static final int PAY_ERROR_PENDING = 10019;//支付警告pending

    public static final int PAY_ERROR_PRODUCT_IS_EMPTY = 10020;//应该支付中，所有商品没有查出来

    public static final int PAY_PAYPAL_ERROR = 10021;//paypal支付错误
    public static final int PAY_UNIPIN_ERROR = 10022;//unipin支付错误
    public static final int PAY_MYCARD_ERROR = 10023;//点卡支付错误
}
