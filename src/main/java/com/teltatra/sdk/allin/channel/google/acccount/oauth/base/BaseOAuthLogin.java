/*
 * Base for a login option that supplies its own button layout and login routine. The inflated
 * button first reports a channel-click event, then calls the subclass's login with noUiLogin
 * false. The activity and context come from the frame view when one was given, otherwise from the
 * proxy's last activity. Subclasses deliver results only to the listener set through
 * setAuthLoginResultListener.
 */
package com.teltatra.sdk.allin.channel.google.acccount.oauth.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.AuthLoginResultListener;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseOAuthLogin {

    public AuthLoginResultListener mAuthLoginResultListener;
    /**
     * May be null; getActivity then falls back to the proxy's last activity.
     */
    private final KwaiFrameView mOverseaLoginViewDisplay;

    public BaseOAuthLogin(KwaiFrameView views) {
        mOverseaLoginViewDisplay = views;
    }

    protected Context getContext() {
        return getActivity();
    }

    protected Activity getActivity() {
        if (mOverseaLoginViewDisplay != null) {
            return mOverseaLoginViewDisplay.getActivity();
        }
        return AllinApiProxy.getLastActivity();
    }

    public KwaiFrameView getFrameView() {
        return mOverseaLoginViewDisplay;
    }

    public abstract LoginType getLoginType();

    /**
     * 获取三方图标UI
     */
    public View getLoginBtnView() {
        // Inflating with a null parent means the layout params of the XML root are not applied;
        // the layout id comes from the subclass.
        View v = LayoutInflater.from(getContext()).inflate(getLoginBtnLayoutId(), null);
        v.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                reportLoginType(getLoginType());
                // A button tap always starts the UI flow, never the API (no-UI) one.
                login(false);
            }
        });
        return v;
    }

    public abstract int getLoginBtnLayoutId();

    private void reportLoginType(LoginType type) {
        Map<String, Object> paramsMap = new HashMap<>();
        // A null type is reported as UNKNOWN so type.value() below does not throw.
        if (type == null) {
            type = LoginType.UNKNOWN;
        }
        paramsMap.put("loginType", type.value());
        GoogleReport.loginReport("allin_sdk_login_loginchanel_click", paramsMap);
    }

    public abstract void login(boolean noUiLogin);

    public void setAuthLoginResultListener(AuthLoginResultListener listener) {
        mAuthLoginResultListener = listener;
    }
}
