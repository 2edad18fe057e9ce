/*
 * Builds the main login popup and fills it from LoginTypeManager. initView first wires the close
 * button, then chooses between the logo image and the plain header, then stores the sub-login
 * container and the "more options" link before assembleSubLoginType reads them; that order matters
 * because both fields are null until assigned. Up to three sub-login views are placed here. When
 * there are more, the link pushes a MoreLoginView into the same "login" group and hides this one.
 * Closing reports a user-cancel result to the account listener. Every path through finish() logs a
 * dismiss event.
 */
package com.teltatra.sdk.allin.channel.google.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoginView extends KwaiFrameView {

    public static final int KWAI_NO_LOGO = 0;
    private static final int KWAI_LOGO = 1;
    private static final int LOHAS_LOGO = 2;

    private LinearLayout mSubLoginArea;
    private TextView mMoreOptions;

    public LoginView(Bundle params) {
        super(params);
    }

    @Override
    public View onCreateRootView() {

        Context context = getActivity();

        return LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_google_login_view"), null);
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "google_login";
    }

    @Override
    public void initView() {
        Context context = getActivity();

        ImageView close = getRootView().findViewById(ResUtil.getId(context, "iv_close"));

        // SingleClickListener guards the handler against rapid repeat taps. The cancel result,
        // with code 10001 and no payload, reaches the account listener before any report is sent.
        // finish() is called last, so the cancel event is logged before the dismiss event.
        close.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LoginResult loginResult = new LoginResult(null, 10001, "login cancel by user");
                AccountListenerManager.getInstance().onLoginResult(loginResult);

                HashMap<String, Object> report = new HashMap<>();
                report.put("loginType", LoginType.UNKNOWN.value());
                GoogleReport.loginReport("allin_sdk_login_popup_cancel_click", report);


                finish();
            }
        });

        View kwaiLogo = getRootView().findViewById(ResUtil.getId(context, "iv_logo"));
        View noLogo = getRootView().findViewById(ResUtil.getId(context, "no_logo"));


        // handleLoginLogoImage also sets the image, so exactly one of iv_logo and no_logo ends up
        // visible.
        boolean logoResFound = handleLoginLogoImage();
        kwaiLogo.setVisibility(logoResFound ? View.VISIBLE : View.GONE);
        noLogo.setVisibility(logoResFound ? View.GONE : View.VISIBLE);

        mSubLoginArea = getRootView().findViewById(ResUtil.getId(context, "ll_sub_login_area"));
        mMoreOptions = getRootView().findViewById(ResUtil.getId(context, "tv_more_options"));
        // Opens the secondary list for the login types beyond the third; MoreLoginView gets an
        // empty Bundle.
        mMoreOptions.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                MoreLoginView moreLoginView = new MoreLoginView(bundle);
                KwaiFrameViewManager.getInstance().add(getActivity(), moreLoginView);
                dismissLoading();
                // This view is hidden by its group and view ids rather than finished, so the
                // dismiss report in finish() is not logged on this path.
                KwaiFrameViewManager.getInstance().hide(getGroupId(), getViewId());
            }
        });

        assembleSubLoginType();
        // Runs after assembleSubLoginType, so the sub-login views are already attached when show
        // statistics are uploaded.
        LoginTypeManager.getInstance().uploadShowStatics(this);
    }

    /**
     * Clears the container first so a repeated call does not stack duplicate rows. A null list
     * from the manager leaves the area empty and sends no report. For example, five types show
     * "more options" and the first three rows, while exactly three types hide the link and show
     * all three.
     */
    private void assembleSubLoginType() {
        mSubLoginArea.removeAllViews();
        List<BaseLoginType> subLoginTypes = LoginTypeManager.getInstance().getSubLoginTypes(this);
        if (subLoginTypes == null) {
            return;
        }
        // Runs on the full list before trimming, so types that appear only in MoreLoginView are
        // included in the report.
        reportLoginTypeResult(subLoginTypes);

        // at most three types are shown here; the rest are reachable via "more options"
        if (subLoginTypes.size() > 3) {
            mMoreOptions.setVisibility(View.VISIBLE);
            subLoginTypes = subLoginTypes.subList(0, 3);
        } else {
            mMoreOptions.setVisibility(View.GONE);
        }
        for (int i = 0; i < subLoginTypes.size(); i++) {
            BaseLoginType baseLoginType = subLoginTypes.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DimensionUtil.dp2px(213f),
                    DimensionUtil.dp2px(27f)
            );
            // Every row except the last gets a 12dp bottom gap. With three rows, rows 0 and 1 get
            // the margin and row 2 sits flush with the container's bottom.
            if (i < subLoginTypes.size() - 1) {
                layoutParams.bottomMargin = DimensionUtil.dp2px(12f);
            }
            mSubLoginArea.addView(baseLoginType.getSubLoginView(), layoutParams);
        }
    }

    @Override
    public void finish() {
        // Logged before super.finish(), so the event is sent while the view is still open.
        GoogleReport.loginReport("allin_sdk_login_popup_dismiss", null);
        super.finish();
    }

    private void reportLoginTypeResult(List<BaseLoginType> subLoginTypes) {
        // LinkedHashSet drops duplicate type values but keeps their first-seen order. The report
        // value is the set's toString form, such as "[a, b]".
        Set<String> loginTypes = new LinkedHashSet<>();
        for (BaseLoginType baseLoginType : subLoginTypes) {
            loginTypes.add(baseLoginType.getLoginType().value());
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("loginType", loginTypes.toString());
        GoogleReport.loginReport("allin_sdk_login_type_result", properties);
    }


    /**
     * ResUtil.getDrawable yields 0 when the drawable is missing, and 0 is never a valid Android
     * resource id. Only a non-zero id is applied to iv_logo, and the boolean decides which header
     * initView shows.
     */
    private boolean handleLoginLogoImage() {
        Context context = getActivity();
        int drawable = ResUtil.getDrawable(context, "allin_teltatra_sdk_login_logo");
        boolean logoResFound = drawable != 0;
        if (logoResFound) {
            ((ImageView) getRootView().findViewById(ResUtil.getId(context, "iv_logo"))).setImageResource(drawable);
        }
        return logoResFound;
    }
}
