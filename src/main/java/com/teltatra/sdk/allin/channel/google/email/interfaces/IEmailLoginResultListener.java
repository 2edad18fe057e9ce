/*
 * Callbacks for an email login's outcome: a result bean or an error code and message, plus show
 * and hide of a loading view.
 */
package com.teltatra.sdk.allin.channel.google.email.interfaces;

import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

public interface IEmailLoginResultListener {

    void success(ThreePartyLoginResultBean result);

    void failed(int errorCode, String errorMsg);

    void showLoadingView();

    void dismissLoadingView();

}
