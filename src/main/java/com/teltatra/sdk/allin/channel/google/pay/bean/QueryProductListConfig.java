/*
 * Carries the product ids to query as two lists, one for consumable products and one for
 * subscriptions, exactly as the caller gives them.
 */
package com.teltatra.sdk.allin.channel.google.pay.bean;

import java.util.List;

/**
 * 查询商品配置
 */
public class QueryProductListConfig {

    /**
     * 需要查询消耗商品的id
     */
    List<String> mConsumableProductIds;

    /**
     * 需要查询订阅商品的id
     */
    List<String> mSubsProductIds;

    /**
     * 查询商品配置
     *
     * @param consumableProductIds 需要查询消耗商品的id
     * @param subsProductIds       需要查询订阅商品的id
     */
    public QueryProductListConfig(List<String> consumableProductIds, List<String> subsProductIds) {
        // Both lists are stored by reference, so later changes the caller makes to them show up
        // here; null is accepted for either list.
        this.mConsumableProductIds = consumableProductIds;
        this.mSubsProductIds = subsProductIds;
    }

    public List<String> getConsumableProductIds() {
        return mConsumableProductIds;
    }

    public void setConsumableProductIds(List<String> consumableProductIds) {
        this.mConsumableProductIds = consumableProductIds;
    }

    public List<String> getSubsProductIds() {
        return mSubsProductIds;
    }

    public void setSubsProductIds(List<String> subsProductIds) {
        this.mSubsProductIds = subsProductIds;
    }
}
