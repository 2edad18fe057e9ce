/*
 * Numeric tags for tracking reports; get maps a code back to its constant.
 */
package com.teltatra.sdk.allin.core.wrapper;

/**
 * 埋点上报类型
 * [统计] / [投放]
 */
public enum TrackingType {
    TRACKING_TYPE_DEFAULT(0), /* 默认，不携带标记 */
    TRACKING_TYPE_STATISTIC(1), /* 统计 */
    TRACKING_TYPE_ADVERT(2), /* 投放 */
    TRACKING_TYPE_MONITOR(3), /* 监控 */
    ;

    public int type;

    TrackingType(int type) {
        this.type = type;
    }

    /**
     * Unknown codes fall back to the default, e.g. get(7) returns TRACKING_TYPE_DEFAULT.
     */
    public static TrackingType get(int type) {
        for (TrackingType item : TrackingType.values()) {
            if (item != null && item.type == type) {
                return item;
            }
        }

        return TRACKING_TYPE_DEFAULT;
    }
}
