/*
 * Builds login handlers from a LoginType. createAuthLoginType maps seven types (Google, Facebook,
 * visitor, Line, email, history, auto) to a BaseOAuthLogin bound to the given view.
 * createThirdAuthBindType maps only Google, Facebook, Line and email to a BaseThirdOAuthLogin used
 * for binding. Both return null for any type without a case, so callers must check the result, and
 * a null loginType throws NullPointerException at the switch. Each call creates a new instance,
 * and no state is kept between calls.
 */
package com.teltatra.sdk.allin.channel.google.acccount;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.auto.AutoLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseThirdOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.email.EmailOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.facebook.FacebookOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.google.GoogleOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.HistoryAccountOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.line.LineOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.tourist.TouristOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.view.OverseaLoginViewDisplay;

public class OverseaCreateOAuthLoginFactory {

    /**
     * The view goes unchanged to the implementation's constructor, and OverseaOAuthManager passes
     * null here when it logs in directly without the panel. For example, LoginType.HISTORY yields
     * a new HistoryAccountOAuthLoginImpl, while UNKNOWN matches no case and returns null.
     */
    public static BaseOAuthLogin createAuthLoginType(KwaiFrameView view, LoginType loginType) {
        BaseOAuthLogin oAuthLogin = null;
        switch (loginType) {
            case GOOGLE:
                oAuthLogin = new GoogleOAuthLoginImpl(view);
                break;
            case FACEBOOK:
                oAuthLogin = new FacebookOAuthLoginImpl(view);
                break;
            case VISITOR:
                oAuthLogin = new TouristOAuthLoginImpl(view);
                break;
            case LINE:
                oAuthLogin = new LineOAuthLoginImpl(view);
                break;
            case EMAIL:
                oAuthLogin = new EmailOAuthLoginImpl(view);
                break;
            case HISTORY:
                oAuthLogin = new HistoryAccountOAuthLoginImpl(view);
                break;
            case AUTO:
                oAuthLogin = new AutoLoginImpl(view);
                break;
        }
        return oAuthLogin;
    }

    /**
     * Visitor, history and auto have no case here, so asking for them returns null. The four
     * handled classes must be assignable to BaseThirdOAuthLogin as well as BaseOAuthLogin.
     */
    public static BaseThirdOAuthLogin createThirdAuthBindType(OverseaLoginViewDisplay view,
                                                              LoginType loginType) {
        BaseThirdOAuthLogin baseThirdOAuthLogin = null;
        switch (loginType) {
            case GOOGLE:
                baseThirdOAuthLogin = new GoogleOAuthLoginImpl(view);
                break;
            case FACEBOOK:
                baseThirdOAuthLogin = new FacebookOAuthLoginImpl(view);
                break;
            case LINE:
                baseThirdOAuthLogin = new LineOAuthLoginImpl(view);
                break;
            case EMAIL:
                baseThirdOAuthLogin = new EmailOAuthLoginImpl(view);
                break;
        }
        return baseThirdOAuthLogin;
    }
}
