/*
 * Describes a channel SDK: its name and version, initialization with a GoogleConfig, which login
 * types it supports, and a prompt about paying as a guest.
 */
package com.teltatra.sdk.allin.channel.google.interfaces;

import android.content.Context;

import com.teltatra.sdk.allin.channel.google.configs.GoogleConfig;

import org.json.JSONArray;

/**
 * Key: 最简集成接口
 */
public interface IGoogleSDK {

    /**
     * 渠道名
     */
    String getChannel();

    /**
     * 版本号
     */
    String getVersion();

    void init(Context context, GoogleConfig config);

    /**
     * 获取支持的登录类型
     */
    JSONArray getSupportLoginTypes();

    /**
     * 该构架是否支持此类型的登录
     *
     * @return true：支持 false:不支持
     */
    boolean isSupportLoginType(String channel);

    /**
     * 游客支付提示弹窗
     */
    void showGuestPayTipsDialog();
}
