package com.teltatra.sdk.allin.channel.google.login;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

/**
 * 三方登录授信回调
 */
public interface ILoginResponse extends IBaseInterface {

  /**
   * 登录三方平台成功，并拿到参数
   */
  void onSuccess(ThreePartyLoginResultBean loginResultBean);

  /**
   * 登录三方平台失败
   */
  void onFailed(int errorNo, String errorMsg);

  /**
   * 取消授权 或者 拉起app后退出 登录
   */
  void onCancel();

}
