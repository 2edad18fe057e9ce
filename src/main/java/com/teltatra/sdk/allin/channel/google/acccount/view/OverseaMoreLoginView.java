/*
 * A second login screen that lists the sub-login buttons the first screen could not fit. It
 * fetches the same list from OverseaLoginViewDisplayManager, skips the first four entries and
 * connects the remaining buttons to the listener that OverseaLoginViewDisplay passes in. Back
 * calls KwaiFrameViewManager.callBackUpperView. Close sends cancel code 10001 and removes every
 * view of the login group.
 */
package com.teltatra.sdk.allin.channel.google.acccount.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaLoginViewDisplayManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.AuthLoginResultListener;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.List;

public class OverseaMoreLoginView  extends KwaiFrameView {
    private LinearLayout mSubLoginArea;

    /**
     * Set this before initView, because assembleSubLoginType passes the current reference to each
     * button.
     */
    private AuthLoginResultListener mAuthLoginResultListener;

    public OverseaMoreLoginView(Bundle bundle) {
        super(bundle);
    }


    @Override
    public View onCreateRootView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_more_login_view"), null);
        return rootView;
    }

    @Override
    public void initView() {
        ImageView moreLoginIvBack = getRootView().findViewById(ResUtil.getId(getActivity(), "oversea_more_iv_back"));
        ImageView moreLoginIvClose = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_close"));
        moreLoginIvBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KwaiFrameViewManager.getInstance().callBackUpperView();
            }
        });
        moreLoginIvClose.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (null != mAuthLoginResultListener) {
                    OAuthLoginResult loginResult = new OAuthLoginResult(10001, "login cancel by user", null, null);
                    mAuthLoginResultListener.onResult(loginResult);
                }
                HashMap<String, Object> loginReportArgs = new HashMap<>();
                loginReportArgs.put("loginType", LoginType.UNKNOWN.value());
                GoogleReport.loginReport("allin_sdk_login_popup_cancel_click", loginReportArgs);
                // Clears the whole login group, which also holds the first screen, instead of
                // going back to it.
                KwaiFrameViewManager.getInstance().removeAllViews(getGroupId());

            }
        });

        mSubLoginArea = getRootView().findViewById(ResUtil.getId(getActivity(), "oversea_more_ll_sub_login_area"));

        assembleSubLoginType();

        // Both the shared show statistics and a separate more-options event are reported each time
        // this screen initializes.
        OverseaLoginViewDisplayManager.getInstance().uploadShowStatics(this);
        GoogleReport.loginReport("allin_sdk_login_more_options_show", null);
    }

    /**
     * 组装登录视图
     */
    private void assembleSubLoginType() {
        mSubLoginArea.removeAllViews();

        List<BaseOAuthLogin> ret = OverseaLoginViewDisplayManager.getInstance().getSubLoginTypes(this);
        // A null list leaves the area empty.
        if (ret == null) {
            return;
        }
        // 前4种登录方式已在主登录页展示
        ret = ret.subList(4, ret.size());
        for (int i = 0; i < ret.size(); i++) {
            ret.get(i).setAuthLoginResultListener(mAuthLoginResultListener);
            mSubLoginArea.addView(ret.get(i).getLoginBtnView());
        }

    }

    @Override
    protected void onBackPressed() {
        // System back calls callBackUpperView like the back arrow, so unlike close it sends no
        // cancel result.
        KwaiFrameViewManager.getInstance().callBackUpperView();
    }


    public void setAuthLoginResultListener(AuthLoginResultListener authLoginResultListener) {
        mAuthLoginResultListener = authLoginResultListener;
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        // Shares the login group with OverseaLoginViewDisplay but has its own view id.
        return "more_login";
    }
}
