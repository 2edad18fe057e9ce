package com.teltatra.sdk.allin.plugin.hive;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;

import java.util.Map;

/**
 * 聚合 Hive 上报初始化以及日志上报
 */
public interface ITracker {

    /**
     * 初始化上报
     *
     * @param context 上下文
     */
    void init(Context context, HiveConfig hiveConfig);

    /**
     * 根据参数拼接数据到上报日志
     *
     * @param eventName 事件名称
     * @param params    日志参数
     */
    void track(String eventName, Map<String, Object> params);
}
