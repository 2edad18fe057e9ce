/*
 * Defines one login-option button. A subclass supplies a layout, a LoginType, a LoginOrder and a
 * login action. getSubLoginView inflates the layout and wires a single-click handler that first
 * reports the chosen login type and then calls login with null parameters. Each instance keeps the
 * KwaiFrameView it was built with, which supplies both the Context and the view passed to login
 * handlers.
 */
package com.teltatra.sdk.allin.channel.google.login.logntype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.GoogleReport;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoginType {
    private KwaiFrameView mFrameView;

    public BaseLoginType(KwaiFrameView frameView) {
        mFrameView = frameView;
    }

    protected Context getContext() {
        return mFrameView.getActivity();
    }

    protected KwaiFrameView getFrameView() {
        return mFrameView;
    }

    public abstract int getSubLoginBtnLayout();

    public abstract void login(Map<String, String> param);

    public View getSubLoginView() {
        // Inflated with a null parent, so the view has no layout params until a container adds it.
        View rootView = LayoutInflater.from(getContext()).inflate(getSubLoginBtnLayout(), null);
        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                //上报登录方式
                reportLoginType(getLoginType());
                login(null);
            }
        });
        return rootView;
    }

    public abstract LoginType getLoginType();


    private void reportLoginType(LoginType loginType) {
        // A subclass returning null is reported as UNKNOWN, whose value is "-1", so the click
        // event is still sent.
        if (loginType == null) {
            loginType = LoginType.UNKNOWN;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("loginType", loginType.value());
        GoogleReport.loginReport("allin_sdk_login_loginchanel_click", map);
    }

    /**
     * 排序使用
     */
    public abstract LoginOrder getLoginOrder();
}
