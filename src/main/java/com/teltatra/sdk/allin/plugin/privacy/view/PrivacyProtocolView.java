/*
 * Builds the privacy agreement overlay: a title, an HTML description with clickable links, and one
 * or two buttons whose taps, along with the back key, go to an OnPrivacyViewClickListener. Callers
 * configure it with setPositiveText and setSingleButton before the view is created, since initView
 * reads those fields when it binds the layout. initView then fills the text from the protocol
 * model and localized strings, sizes the panel for the current orientation, and registers a
 * lifecycle listener that resizes it on configuration changes. onDetached unregisters that
 * listener.
 */
package com.teltatra.sdk.allin.plugin.privacy.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.privacy.PermissionModel;
import com.teltatra.sdk.allin.plugin.privacy.UrlLink;

public class PrivacyProtocolView extends KwaiFrameView {
    protected TextView mTitleTV;
    protected TextView mDescTV;
    protected TextView mNegativeTV;
    protected TextView mPositiveTV;
    private ViewGroup mRootLayout;
    private ViewGroup mContainerLayout;
    private View mSpaceView;

    private OnPrivacyViewClickListener mOnPrivacyClickListener;
    /**
     * Set by setSingleButton. When true, the negative button and the space beside it are hidden,
     * and the positive label uses the confirm string instead of the agree string.
     */
    private boolean mGoneNegative = false;
    /**
     * Kept so that a label given before initView can be applied once the text view exists.
     */
    private String mPositiveText;

    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    public PrivacyProtocolView(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String groupId() {
        return "privacy";
    }

    @Override
    protected String viewId() {
        return "privacy_protocol_view";
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity())
                .inflate(ResUtil.getLayout(getActivity(), "allin_privacy_protocol_view"), null);
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        mContainerLayout = rootView.findViewById(ResUtil.getId(getActivity(), "sv_container"));
        mTitleTV = rootView.findViewById(ResUtil.getId(getActivity(), "tv_title"));
        mNegativeTV = rootView.findViewById(ResUtil.getId(getActivity(), "tv_negative"));
        mPositiveTV = rootView.findViewById(ResUtil.getId(getActivity(), "tv_positive"));
        // Applies a label given earlier. updateProtocolText later replaces it whenever the
        // localized positive string is non-empty.
        if (!TextUtils.isEmpty(mPositiveText)) {
            mPositiveTV.setText(mPositiveText);
        }
        mRootLayout = rootView.findViewById(ResUtil.getId(getActivity(), "ll_root"));
        mSpaceView = rootView.findViewById(ResUtil.getId(getActivity(), "view_space"));
        mDescTV = rootView.findViewById(ResUtil.getId(getActivity(), "tv_desc"));
        if (mGoneNegative) {
            mNegativeTV.setVisibility(View.GONE);
            mSpaceView.setVisibility(View.GONE);
        }
        // The listener is checked on each click because it may be set after initView or never set
        // at all.
        mNegativeTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mOnPrivacyClickListener != null) {
                    mOnPrivacyClickListener.negative();
                }
            }
        });
        mPositiveTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mOnPrivacyClickListener != null) {
                    mOnPrivacyClickListener.positive();
                }
            }
        });
        // Content from the model is preferred; the model's default content is used only when it is
        // null or empty.
        String mDescString = PermissionModel.getInstance().getProtocolContent();
        boolean protocolHit = false;
        if (TextUtils.isEmpty(mDescString)) {
            mDescString = PermissionModel.getInstance().getDefaultProtocolContent();
            protocolHit = true;
        }
        setDescText(mDescString);
        updateProtocolText(protocolHit);
        // Passing null makes refreshViewSize infer the orientation from the current display size.
        refreshViewSize(null);
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                refreshViewSize(newConfig);
            }
        };
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
    }

    @Override
    protected int backgroundColor() {
        return Color.parseColor("#88000000");
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Removing the listener stops the manager from resizing this view after it is detached. It
        // is registered only in initView, hence the null check.
        if (activityLifeCycleListener != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
        }
    }

    /**
     * Back maps to cancel, which is separate from the negative button. super is not called, so
     * nothing else handles the key here.
     */
    @Override
    protected void onBackPressed() {
        if (mOnPrivacyClickListener != null) {
            mOnPrivacyClickListener.cancel();
        }
    }

    /**
     * Caps the panel width at a fixed dp size or 95% of the screen width, whichever is smaller.
     * Caps the scrolling content height at a fixed dp size or the screen height less 150 dp,
     * whichever is smaller. Example: a 1000-pixel-wide portrait screen gets a width of
     * min(dp2px(327), 950).
     */
    private void refreshViewSize(Configuration newConfig) {
        // Skipped until initView has bound the layout.
        if (mRootLayout != null) {
            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            boolean isLandscape = false;
            if (newConfig == null) {
                isLandscape = screenWidth > screenHeight;
            } else {
                // On a configuration change, the orientation reported by the new configuration is
                // used rather than a comparison of the display sizes.
                isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
            Flog.d("PermissionProtocolDialog", "density" + getActivity().getResources().getDisplayMetrics().density + "\t" + screenHeight);
            // If the screen is 600 pixels tall and dp2px(150) is 450, maxHeight is 150. When the
            // subtraction falls below 50, the container still gets 50 pixels.
            int maxHeight = Math.max(50, screenHeight - DimensionUtil.dp2px(150));
            if (isLandscape) {
                //横屏
                mRootLayout.getLayoutParams().width = Math.min(DimensionUtil.dp2px(505.0F), (int) (screenWidth * 0.95f));
                mContainerLayout.getLayoutParams().height = Math.min(DimensionUtil.dp2px(179.0F), maxHeight);
                mSpaceView.getLayoutParams().width = DimensionUtil.dp2px(30.0F);
            } else {
                //竖屏
                mRootLayout.getLayoutParams().width = Math.min(DimensionUtil.dp2px(327.0F), (int) (screenWidth * 0.95f));
                mContainerLayout.getLayoutParams().height = Math.min(DimensionUtil.dp2px(300.0F), maxHeight);
                mSpaceView.getLayoutParams().width = DimensionUtil.dp2px(14.0F);
            }
            mRootLayout.invalidate();
        }
    }

    /**
     * Content is parsed as HTML so that links in the protocol text become spans. UrlLink, built
     * with the activity, is set as the movement method that handles taps on them, and links are
     * drawn in #F84A0B.
     */
    private void setDescText(String content) {
        mDescTV.setText(Html.fromHtml(content));
        mDescTV.setMovementMethod(new UrlLink(getActivity()));
        mDescTV.setLinkTextColor(Color.parseColor("#F84A0B"));
    }

    /**
     * Changes the text only once the view is bound and the text is non-empty; otherwise the
     * layout's text stays.
     */
    private PrivacyProtocolView setNegativeText(String negativeText) {
        if (mNegativeTV != null && !TextUtils.isEmpty(negativeText)) {
            mNegativeTV.setText(negativeText);
        }
        return this;
    }

    private PrivacyProtocolView setTitleText(String titleText) {
        if (mTitleTV != null && !TextUtils.isEmpty(titleText)) {
            mTitleTV.setText(titleText);
        }
        return this;
    }

    /**
     * Stores the label for initView and, if the view already exists, shows it right away. Empty
     * text is stored but not shown.
     */
    public PrivacyProtocolView setPositiveText(String positiveText) {
        mPositiveText = positiveText;
        if (mPositiveTV != null && !TextUtils.isEmpty(positiveText)) {
            mPositiveTV.setText(positiveText);
        }
        return this;
    }

    /**
     * Must be called before the view is created, because initView is where the negative button
     * gets hidden.
     */
    public PrivacyProtocolView setSingleButton() {
        mGoneNegative = true;
        return this;
    }

    public void setOnPrivacyViewClickListener(OnPrivacyViewClickListener onPrivacyClickListener) {
        this.mOnPrivacyClickListener = onPrivacyClickListener;
    }

    /**
     * Each localized string replaces the layout text only when non-empty, so a missing translation
     * leaves the layout's own text.
     */
    private void updateProtocolText(boolean isDefaultContent) {
        Activity activity = getActivity();
        String title = LanguageUtil.getString(activity, "allin_privacy_title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        String positiveText;
        if (mGoneNegative) {
            positiveText = LanguageUtil.getString(activity, "allin_privacy_confirm");
        } else {
            positiveText = LanguageUtil.getString(activity, "allin_privacy_agree");
        }
        if (!TextUtils.isEmpty(positiveText)) {
            setPositiveText(positiveText);
        }
        String negativeText = LanguageUtil.getString(activity, "allin_privacy_cancel");
        if (!TextUtils.isEmpty(negativeText)) {
            setNegativeText(negativeText);
        }
    }

    /**
     * positive and negative come from the two buttons; cancel comes from the back key.
     */
    public interface OnPrivacyViewClickListener {
        void positive();

        void negative();

        void cancel();
    }

}
