/*
 * Email login option: it uses the email button layout and hands login straight to the base flow,
 * which loads the named email plugin by reflection and passes it the email-specific bundle
 * options.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.email;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseThirdOAuthLogin;

public class EmailOAuthLoginImpl extends BaseThirdOAuthLogin {

    public EmailOAuthLoginImpl(KwaiFrameView views) {
        super(views);
    }

    @Override
    public int getLoginBtnLayoutId() {
        return ResUtil.getLayout(getContext(), "allin_google_sublogin_eamil");
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.EMAIL;
    }

    @Override
    public void login(boolean noUiLogin) {
        executeOAuthLogin(noUiLogin);
    }

    @Override
    public String loadPluginClassName() {
        // Resolved with Class.forName at runtime; if the class cannot be loaded, login reports
        // code 10002 as unsupported.
        return "com.teltatra.sdk.allin.channel.google.email.EmailLoginImpl";
    }
}
