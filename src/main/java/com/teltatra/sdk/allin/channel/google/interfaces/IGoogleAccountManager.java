package com.teltatra.sdk.allin.channel.google.interfaces;

import android.app.Activity;

/**
 * 海外账号服务
 */
public interface IGoogleAccountManager {
    /***
     * 登录账号
     * @param activity
     * @param extra       扩展字段，备用
     */
    void login(Activity activity, Object extra);

    /**
     * 退出账号
     */
    void logout();

    /**
     * 绑定第三方账号
     * @param channel 第三方平台
     */
    void bindAccount(String channel);

    /**
     * 解绑第三方账号
     * @param channel 第三方平台
     */
    void unbindAccount(String channel);

    /**
     * 注销账号
     */
    void logoff();

    /**
     * 账号管理
     */
    void showAccountManager();

    /**
     * 用户中心
     * @param activity
     */
    void showAccountCenter(Activity activity);

    /**
     * 设置登录回调
     * @param listener  回调
     */
    void setAccountListener(IAccountListener listener);

}
