/*
 * The contract for one third-party login channel. execute starts authorization and reports through
 * ILoginResponse, getLoginType names the channel, and appInstalled says whether the required
 * client is present. The Facebook version always returns true; the Google version checks for the
 * Play Store.
 */
package com.teltatra.sdk.allin.channel.google.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public interface ILoginRequest extends IBaseInterface {
    /**
     * 开始渠道的登录授权
     */
    boolean execute(Activity activity, Bundle params, ILoginResponse loginResponse);

    /**
     * 当前请求对应的登录类型
     */
    LoginType getLoginType();

    /**
     * 判断该登录方式所需的客户端是否可用
     */
    boolean appInstalled(final Context context);
}
