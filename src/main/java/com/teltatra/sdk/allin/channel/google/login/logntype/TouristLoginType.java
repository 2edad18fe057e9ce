/*
 * Guest login option, which does not go through the third-party presenter. A click first reports
 * the channel click with VISITOR's value "2" through the base class. login then reports a
 * guest-click event and starts TouristManager's guest login with the frame view.
 */
package com.teltatra.sdk.allin.channel.google.login.logntype;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.tourist.TouristManager;

import java.util.HashMap;
import java.util.Map;

public class TouristLoginType extends BaseLoginType {
    public TouristLoginType(KwaiFrameView frameView) {
        super(frameView);
    }

    @Override
    public int getSubLoginBtnLayout() {
        return ResUtil.getLayout(getContext(), "allin_google_sublogin_tourist");
    }

    @Override
    public void login(Map<String, String> param) {
        // param is ignored, and the event always carries position "1".
        Map<String, Object> map = new HashMap<>();
        map.put("position", "1");
        GoogleReport.loginReport("allin_sdk_guest_login_click", map);

        TouristManager.getIns().touristLogin(getFrameView());
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.VISITOR;
    }

    @Override
    public LoginOrder getLoginOrder() {
        return LoginOrder.VISITOR;
    }
}
