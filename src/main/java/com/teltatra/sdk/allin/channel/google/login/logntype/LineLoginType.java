/*
 * LINE login option: it inflates the allin_google_sublogin_line layout and passes each click to
 * OverseaThirdLoginPresenter's shared instance, with LoginType.LINE and the given parameters,
 * which are null when the base class's click handler calls it. It sorts by LoginOrder.LINE, whose
 * value is "6".
 */
package com.teltatra.sdk.allin.channel.google.login.logntype;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.login.OverseaThirdLoginPresenter;

import java.util.Map;

public class LineLoginType extends BaseLoginType {
    public LineLoginType(KwaiFrameView frameView) {
        super(frameView);
    }

    @Override
    public int getSubLoginBtnLayout() {
        return ResUtil.getLayout(getContext(), "allin_google_sublogin_line");
    }

    @Override
    public void login(Map<String, String> param) {
        OverseaThirdLoginPresenter.getIns().executeThirdLogin(getFrameView(), getLoginType(), param);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.LINE;
    }

    @Override
    public LoginOrder getLoginOrder() {
        return LoginOrder.LINE;
    }
}
