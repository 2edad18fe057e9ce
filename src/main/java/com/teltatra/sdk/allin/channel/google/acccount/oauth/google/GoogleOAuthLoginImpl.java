/*
 * Plugs one third-party OAuth option into the login flow of BaseThirdOAuthLogin, which does the
 * actual work through executeOAuthLogin. The subclass supplies only three things: a button layout
 * looked up by name at runtime, the LoginType.GOOGLE tag, and a plugin class name.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.google;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseThirdOAuthLogin;

public class GoogleOAuthLoginImpl extends BaseThirdOAuthLogin {

    public GoogleOAuthLoginImpl(KwaiFrameView mKwaiFrameView) {
        super(mKwaiFrameView);
    }

    @Override
    public int getLoginBtnLayoutId() {
        // R.layout.allin_google_sublogin_google
        return ResUtil.getLayout(getContext(),"allin_google_sublogin_google");
    }

    @Override
    public void login(boolean fromAutoLogin) {
        executeOAuthLogin(fromAutoLogin);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

    @Override
    public String loadPluginClassName() {
        // The class is named by a string, so this file has no compile-time dependency on it, and a
        // misspelt name cannot be caught by the compiler.
        return "com.teltatra.sdk.allin.channel.google.google.GoogleLoginImpl";
    }
}
