package com.teltatra.sdk.allin.channel.google.acccount.interfaces;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;

import java.util.Map;

/**
 * 登录回调接口
 * */
public interface IPluginAuthLoginCallback extends IBaseInterface {

    /**
     * 登录成功
     * */
    void onSuccess(Map<String, String> loginResult);

    /**
     * 登录失败
     * */
    void onFailed(int resultCode, String resultMsg);

    /**
     * 取消登录
     * */
    void onCancel();
}
