/*
 * Shows the first screen of the overseas login flow and reports what the user does there. On init
 * it lays out the logo, then fills the sub area with one of two things: the saved-account view,
 * when HistoryLoginPresenter has entries, or up to MAX_SHOW_LOGIN_TYPE sub-login buttons from
 * OverseaLoginViewDisplayManager. A more-options link pushes OverseaMoreLoginView to show the
 * remaining buttons. LoginTypeDisplayLoadListener callbacks switch between the two layouts and
 * record the main login type that the back handler reads.
 */
package com.teltatra.sdk.allin.channel.google.acccount.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaLoginViewDisplayManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.AuthLoginResultListener;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.LoginTypeDisplayLoadListener;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.base.BaseOAuthLogin;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.HistoryAccountOAuthLoginImpl;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.google.acccount.oauth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OverseaLoginViewDisplay extends KwaiFrameView implements LoginTypeDisplayLoadListener {

    //子登录方式，绑定
    private LinearLayout mSubLoginArea;

    //切换账号
    private HistoryAccountOAuthLoginImpl historyAccountLoginType;


    /**
     * The history view, the sub-login buttons and the more view each receive the reference held at
     * the moment they are built. Set this before initView runs, or those children keep the earlier
     * value.
     */
    private AuthLoginResultListener mAuthLoginResultListener;

    /**
     * OverseaMoreLoginView starts its list at the literal index 4, so changing this cap alone
     * would hide or repeat buttons.
     */
    public static final int MAX_SHOW_LOGIN_TYPE = 4;

    //主登录方式
    private BaseOAuthLogin mMainLoginViewType;

    private TextView mMoreOptions;
    private ImageView backIv;

    public OverseaMoreLoginView getMoreLoginView() {
        return moreLoginView;
    }

    /**
     * null until the first more-options click, then replaced by a new instance on each click.
     */
    private OverseaMoreLoginView moreLoginView;

    public OverseaLoginViewDisplay(Bundle bundle) {
        super(bundle);
    }


    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_login_view"), null);
    }
    @Override
    public void initView() {
        ImageView closeIv = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_close")); //X
        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Close sends cancel code 10001 to the listener if one is set. It then reports
                // both the popup cancel and the history cancel events, whether or not history was
                // shown, and finish adds the dismiss event.
                if (null != mAuthLoginResultListener) {
                    OAuthLoginResult loginResult = new OAuthLoginResult(10001, "login cancel by user", null, null);
                    mAuthLoginResultListener.onResult(loginResult);
                }
                HashMap<String, Object> loginReportArgs = new HashMap<>();
                loginReportArgs.put("loginType", LoginType.UNKNOWN.value());
                GoogleReport.loginReport("allin_sdk_login_popup_cancel_click", loginReportArgs);
                GoogleReport.loginReport("allin_sdk_login_history_cancel_click", null);
                OverseaLoginViewDisplay.this.finish();

            }
        });

        backIv = getRootView().findViewById(ResUtil.getId(getActivity(), "oversea_more_iv_back"));
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The back arrow hides itself, clears the sub area and puts the history account
                // view back. It uses historyAccountLoginType, which initView creates only when
                // saved accounts exist.
                backIv.setVisibility(View.GONE);
                mSubLoginArea.removeAllViews();
                historyAccountLoginType.loadMainLoginView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                mSubLoginArea.addView(historyAccountLoginType.getMainLoginView(), params);
            }
        });

        //logo
        View noLogoView = getRootView().findViewById(ResUtil.getId(getActivity(), "no_logo"));

        ImageView logoImageView = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_logo"));
        int logoResId = ResUtil.getDrawable(getActivity(), "allin_teltatra_sdk_login_logo");
        // A resource id of 0 means the logo drawable is not packaged, so the placeholder view is
        // shown instead.
        if (logoResId != 0) {
            noLogoView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setImageResource(logoResId);
        }else {
            noLogoView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.GONE);
        }
        mSubLoginArea = getRootView().findViewById(ResUtil.getId(getActivity(), "ll_sub_login_area"));

        mMoreOptions = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_more_options"));
        mMoreOptions.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Bundle extra = new Bundle();
                // Each click builds a new more view with the listener as it stands at that moment
                // and adds it to KwaiFrameViewManager for this activity.
                moreLoginView = new OverseaMoreLoginView(extra);
                moreLoginView.setAuthLoginResultListener(mAuthLoginResultListener);
                KwaiFrameViewManager.getInstance().add(OverseaLoginViewDisplay.this.getActivity(), moreLoginView);
                dismissLoading();

            }
        });

        List<AccountHistoryBean> historyLoginAccountInfo = HistoryLoginPresenter.getInstance().getLoginAccountInfo();
        // Saved accounts take priority. With any entry, the history view fills the sub area;
        // otherwise the plain sub-login buttons are built without a back arrow.
        if (!historyLoginAccountInfo.isEmpty()) {
            historyAccountLoginType = new HistoryAccountOAuthLoginImpl(this);
            historyAccountLoginType.setAccountHistoryBeanList(historyLoginAccountInfo);
            historyAccountLoginType.setAuthLoginResultListener(mAuthLoginResultListener);
            historyAccountLoginType.loadMainLoginView();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mSubLoginArea.addView(historyAccountLoginType.getMainLoginView(), params);
        } else {
            assembleSubLoginType(false);
        }
        OverseaLoginViewDisplayManager.getInstance().uploadShowStatics(this);

    }

    /**
     * 组装登录视图
     */
    private void assembleSubLoginType(boolean leftBack) {
        mSubLoginArea.removeAllViews();

        List<BaseOAuthLogin> ret = OverseaLoginViewDisplayManager.getInstance().getSubLoginTypes(this);
        // A null list leaves the area empty and leaves the more-options link and the back arrow as
        // they were.
        if (ret == null) {
            return;
        }
        // The report runs before the list is trimmed, so it names every available type, not only
        // the ones shown.
        reportLoginTypeResult(ret);
        // For example, with six types the first four become buttons and more-options is shown;
        // with four or fewer it is hidden. subList returns a view of the manager's list.
        if (ret.size() > MAX_SHOW_LOGIN_TYPE) {
            ret = ret.subList(0, MAX_SHOW_LOGIN_TYPE);
            mMoreOptions.setVisibility(View.VISIBLE);
        }else {
            mMoreOptions.setVisibility(View.GONE);
        }
        backIv.setVisibility(leftBack ? View.VISIBLE : View.GONE);

        for (int i = 0; i < ret.size(); i++) {
            ret.get(i).setAuthLoginResultListener(mAuthLoginResultListener);
            mSubLoginArea.addView(ret.get(i).getLoginBtnView());
        }

    }

    @Override
    public void finish() {
        // This runs on every finish, so each cancel path that calls finish also logs a dismiss
        // after its cancel event.
        GoogleReport.loginReport("allin_sdk_login_popup_dismiss", null);

        super.finish();
    }


    @Override
    protected void onBackPressed() {
        // onLoadMainLoginTypeSuccess sets mMainLoginViewType. Before that call it is null, and the
        // history cancel event is skipped.
        if (mMainLoginViewType instanceof HistoryAccountOAuthLoginImpl) {
            GoogleReport.loginReport("allin_sdk_login_history_cancel_click", null);
        }
        // Closes the history popup first if it is showing, then sends the same cancel result and
        // report as the close button.
        if (historyAccountLoginType != null && historyAccountLoginType.getHistoryPop() != null && historyAccountLoginType.getHistoryPop().isShowing()) {
            historyAccountLoginType.getHistoryPop().dismiss();
        }
        if (null != mAuthLoginResultListener) {
            OAuthLoginResult loginResult = new OAuthLoginResult(10001, "login cancel by user", null, null);
            mAuthLoginResultListener.onResult(loginResult);
        }
        HashMap<String, Object> loginReportArgs = new HashMap<>();
        loginReportArgs.put("loginType", LoginType.UNKNOWN.value());
        GoogleReport.loginReport("allin_sdk_login_popup_cancel_click", loginReportArgs);

        finish();
    }

    private void reportLoginTypeResult(List<BaseOAuthLogin> loginTypes) {
        // LinkedHashSet drops repeated type values and keeps button order, so buttons of types a,
        // b, a report "a,b".
        Set<String> loginTypeList = new LinkedHashSet<>();
        for (BaseOAuthLogin loginType : loginTypes) {
            loginTypeList.add(loginType.getLoginType().value());
        }

        HashMap<String, Object> loginReportArgs = new HashMap<>();
        loginReportArgs.put("loginType", TextUtils.join(",", loginTypeList));

        GoogleReport.loginReport("allin_sdk_login_type_result", loginReportArgs);
    }


    /**
     * 处理logo的显示
     *
     * @return
     */
    private boolean handleLoginLogoImage() {
        // Only sets the image. Unlike initView, it does not change the visibility of the logo or
        // the placeholder, and its caller ignores the returned flag.
        boolean isFindLogo = false;
        int logoResId = ResUtil.getDrawable(getActivity(), "allin_teltatra_sdk_login_logo");
        if (logoResId != 0) {
            isFindLogo = true;
            ImageView logoImageView = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_logo"));
            logoImageView.setImageResource(logoResId);
        }
        return isFindLogo;
    }


    @Override
    public void onLoadMainLoginTypeSuccess(BaseOAuthLogin mainLoginType) {
        mMainLoginViewType = mainLoginType;
        // More-options is hidden while the history layout is the main view and shown for any other
        // main type.
        if (mainLoginType instanceof HistoryAccountOAuthLoginImpl) {
            mMoreOptions.setVisibility(View.GONE);
        } else {
            mMoreOptions.setVisibility(View.VISIBLE);
        }

        handleLoginLogoImage();
        dismissLoading();
    }

    @Override
    public void onbackMainLoginView(boolean isBack) {
        // An isBack of true shows the back arrow, which restores the history view.
        assembleSubLoginType(isBack);
    }

    public void setAuthLoginResultListener(AuthLoginResultListener authLoginResultListener) {
        mAuthLoginResultListener = authLoginResultListener;
    }

    @Override
    protected String groupId() {
        // OverseaMoreLoginView uses the same group id, and its close button removes all views of
        // this group.
        return "login";
    }

    @Override
    protected String viewId() {
        return "google_login";
    }
}
