/*
 * Declares the POST that logs in with an email and a verification code, with the host given on
 * each call. The Java parameter named identity is sent under the field name "email", and the reply
 * parses into EmailLoginRequestBean.
 */
package com.teltatra.sdk.allin.channel.google.email.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.google.email.beans.EmailLoginRequestBean;

public interface EmailLoginByCode {

    @POST(paramToJson = true, path = "/passport/api/account/login/email")
    KwaiHttp.KwaiHttpDescriber<EmailLoginRequestBean> login(@HostParam String hostParam,
                                                            @Param("email") String identity,
                                                            @Param("code") String verificationCode);

}
