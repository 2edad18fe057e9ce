/*
 * Builds an email login page whose pages depend on the integer "email_style" in its Bundle: 1
 * shows only code login, 2 only password login, and 3 both behind visible tabs. initTabList fills
 * mTabList, which feeds both the ViewPagerAdapter and the TabLayoutMediator that labels each tab
 * and tags it with its type, 0 for code and 1 for password. Results from the pages come back
 * through the adapter's listener and are forwarded to the ILoginResponse, and success also
 * finishes the view. The close button, back button and system back key report a cancel, and finish
 * detaches the mediator before the base teardown.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.email.adapter.ViewPagerAdapter;
import com.teltatra.sdk.allin.channel.google.email.beans.EmailLoginStyle;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginReportUtil;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱登录页，支持验证码登录和密码登录两种方式，使用 ViewPager2 配合 Tab 切换
 */
public class EmailLoginView extends KwaiFrameView {
    /**
     * Pages to show, in order; the adapter and the mediator's tab labelling share it, so it must
     * be filled before the adapter is created.
     */
    private final List<EmailLoginStyle> mTabList = new ArrayList<>();
    private final ILoginResponse mLoginResponse;
    /**
     * Kept so finish can detach it.
     */
    private TabLayoutMediator mTabLayoutMediator;

    /**
     * Read from the Bundle in the constructor and again in initTabList; a missing key reads as 0,
     * which matches no case and leaves the tab list empty.
     */
    private int mEmailLoginStyle;

    /**
     * Values of "email_style" and of the reported login type; tab tags use their own 0 and 1
     * numbering.
     */
    private static final int VERIFICATION_CODE_LOGIN = 1;
    private static final int PASSWORD_LOGIN = 2;
    private static final int VERIFICATION_CODE_AND_PASSWORD_LOGIN = 3;

    public EmailLoginView(Bundle args, ILoginResponse loginResponse) {
        super(args);

        if (args != null) {
            mEmailLoginStyle = args.getInt("email_style");
        }

        mLoginResponse = loginResponse;
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected void initView() {
        // Must run first, because the adapter and the mediator below read mTabList.
        initTabList();

        View noLogo = getRootView().findViewById(ResUtil.getId(getActivity(), "no_logo"));
        ImageView ivLogo = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_logo"));
        int logoResId = ResUtil.getDrawable(getActivity(), "allin_teltatra_sdk_login_logo");
        // A zero resource id is treated as no logo, so the placeholder view is shown instead.
        if (logoResId != 0) {
            ivLogo.setImageResource(logoResId);
            ivLogo.setVisibility(View.VISIBLE);
            noLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setVisibility(View.GONE);
            noLogo.setVisibility(View.VISIBLE);
            if (mEmailLoginStyle == VERIFICATION_CODE_AND_PASSWORD_LOGIN) {
                // In the combined style the placeholder gets a fixed 20 dp height; the new
                // RelativeLayout params replace any rules set for it in the layout file.
                noLogo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.dp2px(20)));
            }

        }

        ImageView ivClose = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_close"));
        ImageView ivBack = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_back"));

        // Close and back share one listener: both cancel the login and finish without reporting.
        SingleClickListener closeClickListener = new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mLoginResponse != null) {
                    mLoginResponse.onCancel();
                }
                finish();
            }
        };

        ivClose.setOnClickListener(closeClickListener);
        ivBack.setOnClickListener(closeClickListener);

        TabLayout tabLayout = getRootView().findViewById(ResUtil.getId(getActivity(), "tab_layout"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabLayoutTabTextTypeface(tab, true);
                Object obj = tab.getTag();

                // The mediator sets each tag as an Integer tab type, and a missing or non-Integer
                // tag becomes -1. For example, tag 1 reports PASSWORD_LOGIN (2), while tag 0 or -1
                // reports VERIFICATION_CODE_LOGIN (1).
                int currentType = (obj instanceof Integer) ? (int) obj : -1;
                // Tab 类型 1 为密码登录，其余按验证码登录上报
                int targetType = (currentType == 1) ? PASSWORD_LOGIN : VERIFICATION_CODE_LOGIN;

                EmailLoginReportUtil.reportEmailLoginViewShow(mEmailLoginStyle, targetType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabLayoutTabTextTypeface(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        View line = getRootView().findViewById(ResUtil.getId(getActivity(), "line"));

        ViewPager2 viewPager = getRootView().findViewById(ResUtil.getId(getActivity(), "view_pager"));

        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        // Swiping is off, so pages change only through tab selection, which the mediator turns
        // into setCurrentItem.
        viewPager.setUserInputEnabled(false);

        // The adapter has to be set before the mediator is attached, since attach needs an adapter
        // on the pager.
        viewPager.setAdapter(getViewPagerAdapter());

        // Runs for each page position to label and tag its tab from mTabList.
        mTabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(mTabList.get(position).getTab());
            tab.setTag(mTabList.get(position).getType());
        });

        mTabLayoutMediator.attach();

        // The single-page styles hide the tabs and divider and stay on page 0, and the combined
        // style shows them. Any other value leaves their visibility as laid out.
        switch (mEmailLoginStyle) {
            case VERIFICATION_CODE_LOGIN: {
                tabLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                break;
            }
            case PASSWORD_LOGIN: {
                tabLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                break;
            }
            case VERIFICATION_CODE_AND_PASSWORD_LOGIN: {
                tabLayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Initial show event with login type 0; tab selection later reports 1 or 2.
        EmailLoginReportUtil.reportEmailLoginViewShow(mEmailLoginStyle, 0);
    }

    @NonNull
    private ViewPagerAdapter getViewPagerAdapter() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(mTabList);

        adapter.setEmailLoginResultListener(new IEmailLoginResultListener() {
            @Override
            public void success(ThreePartyLoginResultBean loginResultBean) {
                if (mLoginResponse != null) {
                    mLoginResponse.onSuccess(loginResultBean);
                }

                // Finishing here removes the page once the caller has the result.
                finish();
            }

            @Override
            public void failed(int errCode, String errMsg) {
                if (mLoginResponse != null) {
                    mLoginResponse.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void showLoadingView() {
                showLoading(false);
            }

            @Override
            public void dismissLoadingView() {
                dismissLoading();
            }
        });

        return adapter;
    }

    /**
     * Reaches the tab's private view field and that view's textView field by reflection to bold
     * the selected label. Any lookup or access failure is swallowed and leaves the typeface
     * unchanged.
     */
    private void updateTabLayoutTabTextTypeface(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null) {
            return;
        }

        try {
            Field tabViewField = tab.getClass().getDeclaredField("view");
            tabViewField.setAccessible(true);
            Object tabViewObj = tabViewField.get(tab);

            if (tabViewObj == null) {
                return;
            }

            Field textViewField = tabViewObj.getClass().getDeclaredField("textView");
            textViewField.setAccessible(true);
            Object textViewObj = textViewField.get(tabViewObj);

            if (textViewObj instanceof TextView) {
                ((TextView) textViewObj).setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            }
        } catch (Exception e) {}
    }

    @Override
    protected String viewId() {
        return "login_email";
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity())
                .inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_login_email_login_view"), null);
    }

    /**
     * With no Bundle the list is left untouched, which is empty on the first call; clear makes
     * repeated calls rebuild the list rather than append to it.
     */
    private void initTabList() {
        Bundle bundle = getParams();
        if (bundle == null) {
            return;
        }

        mTabList.clear();
        String verificationCodeLoginTabStr=LanguageUtil.getString(getActivity(),"allin_teltatra_login_email_verification_code_login_text");
        String passwordLoginTabStr = LanguageUtil.getString(getActivity(),"allin_teltatra_login_email_password_login_text");
        // Type 0 marks code login and 1 password login; the tab selection listener maps these to
        // the reported types.
        EmailLoginStyle verificationCodeLoginTab = new EmailLoginStyle(verificationCodeLoginTabStr, 0);
        EmailLoginStyle passwordLoginTab = new EmailLoginStyle(passwordLoginTabStr, 1);

        mEmailLoginStyle = bundle.getInt("email_style");
        switch (mEmailLoginStyle) {
            case VERIFICATION_CODE_LOGIN: {
                mTabList.add(verificationCodeLoginTab);
                break;
            }
            case PASSWORD_LOGIN: {
                mTabList.add(passwordLoginTab);
                break;
            }
            case VERIFICATION_CODE_AND_PASSWORD_LOGIN: {
                mTabList.add(verificationCodeLoginTab);
                mTabList.add(passwordLoginTab);
                break;
            }
        }
    }

    @Override
    public void finish() {
        // Detaching stops the mediator from listening to the pager and tab layout once this view
        // is gone.
        if (mTabLayoutMediator != null) {
            mTabLayoutMediator.detach();
        }

        super.finish();
    }

    @Override
    protected void onBackPressed() {
        // The system back key cancels like the close button, then defers to the base behaviour.
        if (mLoginResponse != null) {
            mLoginResponse.onCancel();
        }

        super.onBackPressed();
    }
}
