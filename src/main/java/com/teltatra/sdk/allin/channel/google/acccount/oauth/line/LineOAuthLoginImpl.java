/*
 * Connects LINE sign-in to the shared third-party OAuth flow. It returns the LINE button layout,
 * reports LINE as its login type and supplies a plugin class name, while login passes its flag
 * unchanged to the inherited executeOAuthLogin.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.line;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseThirdOAuthLogin;

public class LineOAuthLoginImpl extends BaseThirdOAuthLogin {

    public LineOAuthLoginImpl(KwaiFrameView frameView) {
        super(frameView);
    }

    @Override
    public int getLoginBtnLayoutId() {
        // The layout is looked up by resource name at run time, so renaming the layout file breaks
        // this lookup without a compile error.
        return ResUtil.getLayout(getContext(), "allin_google_sublogin_line");
    }

    @Override
    public void login(boolean noUiLogin) {
        executeOAuthLogin(noUiLogin);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.LINE;
    }

    @Override
    public String loadPluginClassName() {
        // The class name is given as a plain string, so it is not checked when this code is
        // compiled.
        return "com.teltatra.sdk.allin.channel.google.line.LineLoginImpl";
    }
}
