/*
 * Declares the POST to the password login path, with the host given on each call. Identity and
 * password are sent under fields of the same names, and the reply uses the same
 * EmailLoginRequestBean as code login.
 */
package com.teltatra.sdk.allin.channel.google.email.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.google.email.beans.EmailLoginRequestBean;

public interface EmailLoginByPassword {

    @POST(paramToJson = true, path = "/passport/api/account/login/password")
    KwaiHttp.KwaiHttpDescriber<EmailLoginRequestBean> login(@HostParam String hostParam,
                                                            @Param("identity") String identity,
                                                            @Param("password") String password);
}
