/*
 * Login result callback: success carries a GameLoginBean, failure an error code and message.
 */
package com.teltatra.sdk.allin.platform.listener;

import com.teltatra.sdk.allin.platform.bean.GameLoginBean;

public interface OnPlatformLoginCallback {

    void onSuccess(GameLoginBean gameLoginBean);

    void onError(int errorCode, String errorMessage);

}
