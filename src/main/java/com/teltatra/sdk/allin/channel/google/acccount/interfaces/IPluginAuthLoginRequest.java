package com.teltatra.sdk.allin.channel.google.acccount.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;

/**
 * 第三方登录请求接口
 * */
public interface IPluginAuthLoginRequest extends IBaseInterface {

    /**
     * 初始化SDK
     * */
    boolean init(Activity activity);

    /**
     * 账号登录
     * @param activity
     *  activity
     * @param bundle
     *  登录需要的通用参数
     * @param iPluginAuthUnionLoginCallback
     *  登录回调
     * */
    void executeAuth(Activity activity, Bundle bundle, IPluginAuthLoginCallback iPluginAuthUnionLoginCallback);
}
