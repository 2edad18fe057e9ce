/*
 * Holds private void methods named for limit checks, product lists and orders.
 */
package com.teltatra.sdk.allin.platform.api;

public class PlatformApi {
    /**
     * 校验风控
     */
    private void checkLimit() {
    }

    /**
     * 获取商品列表
     */
    private void getProductList() {
    }

    /**
     * 获取订单
     */
    private void order() {
    }
}
