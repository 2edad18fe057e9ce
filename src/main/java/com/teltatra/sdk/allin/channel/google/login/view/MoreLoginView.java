/*
 * Builds the secondary login page that lists the sub-login types LoginView leaves out, meaning
 * every type from index 3 onward. It uses the same "login" group as LoginView. Both the back icon
 * and the system back key call callBackUpperView. The close icon reports a user cancel with code
 * 10001 and then removes all views of that group at once. initView assigns mSubLoginArea before
 * assembleSubLoginType uses it. It then uploads show statistics and logs a more-options show
 * event.
 */
package com.teltatra.sdk.allin.channel.google.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.AccountListenerManager;
import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.LoginTypeManager;
import com.teltatra.sdk.allin.channel.google.login.logntype.BaseLoginType;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

import java.util.HashMap;
import java.util.List;

public class MoreLoginView extends KwaiFrameView {

    private LinearLayout mSubLoginArea;

    public MoreLoginView(Bundle params) {
        super(params);
    }

    @Override
    public View onCreateRootView() {

        Context context = getActivity();

        return LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_google_more_login_view"), null);
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "more_login";
    }

    @Override
    public void initView() {
        Context context = getActivity();

        ImageView iv_back = getRootView().findViewById(ResUtil.getId(context, "oversea_more_iv_back"));
        ImageView iv_close = getRootView().findViewById(ResUtil.getId(context, "iv_close"));
        iv_back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same action as onBackPressed, so the on-screen arrow and the system back key
                // behave alike.
                KwaiFrameViewManager.getInstance().callBackUpperView();
            }
        });
        iv_close.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Same cancel result and report as the close button in LoginView, so the listener
                // sees one outcome whichever page the user closes from.
                LoginResult loginResult = new LoginResult(null, 10001, "login cancel by user");
                AccountListenerManager.getInstance().onLoginResult(loginResult);

                HashMap<String, Object> report = new HashMap<>();
                report.put("loginType", LoginType.UNKNOWN.value());
                GoogleReport.loginReport("allin_sdk_login_popup_cancel_click", report);

                // Removes every view in the "login" group, which includes the hidden LoginView,
                // instead of calling finish() on this view alone.
                KwaiFrameViewManager.getInstance().removeAllViews(getGroupId());
            }
        });

        View loginAreaBranded = getRootView().findViewById(ResUtil.getId(context, "oversea_more_login_brand_area"));
        View loginAreaNormal = getRootView().findViewById(ResUtil.getId(context, "oversea_more_login_no_brand_area"));


        // INVISIBLE hides both header areas but keeps their layout space, unlike GONE.
        loginAreaNormal.setVisibility(View.INVISIBLE);
        loginAreaBranded.setVisibility(View.INVISIBLE);


        mSubLoginArea = getRootView().findViewById(ResUtil.getId(context, "oversea_more_ll_sub_login_area"));

        assembleSubLoginType();
        LoginTypeManager.getInstance().uploadShowStatics(this);
        GoogleReport.loginReport("allin_sdk_login_more_options_show",null);
    }

    /**
     * Clears old rows first, and a null list leaves the area empty. The list is cut at index 3 to
     * skip the rows LoginView already shows. For example, five types leave indices 3 and 4, giving
     * two rows of 213x27dp with a 12dp gap after the first.
     */
    private void assembleSubLoginType() {
        mSubLoginArea.removeAllViews();
        List<BaseLoginType> subLoginTypes = LoginTypeManager.getInstance().getSubLoginTypes(this);
        if (subLoginTypes == null) {
            return;
        }
        // the first three types are already shown in LoginView
        subLoginTypes = subLoginTypes.subList(3, subLoginTypes.size());
        for (int i = 0; i < subLoginTypes.size(); i++) {
            BaseLoginType baseLoginType = subLoginTypes.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DimensionUtil.dp2px(213f),
                    DimensionUtil.dp2px(27f)
            );
            if (i < subLoginTypes.size() - 1) {
                layoutParams.bottomMargin = DimensionUtil.dp2px(12f);
            }
            mSubLoginArea.addView(baseLoginType.getSubLoginView(), layoutParams);
        }
    }

    @Override
    protected void onBackPressed() {
        KwaiFrameViewManager.getInstance().callBackUpperView();
    }

}
