/*
 * A panel that shows caller-supplied text with a confirm button and a close icon, styled for
 * overseas or default use. The constructor only stores the text and the style flag.
 * onCreateRootView inflates the layout by resource name, and initView finds the child views
 * through getRootView, applies the style and binds the clicks. The listener is read only when a
 * click happens, so it may be set at any point before the user taps.
 */
package com.teltatra.sdk.allin.plugin.permission.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

/**
 * 前往应用系统设置面板
 */
public class GuideToSettingsView extends KwaiFrameView {

    private String contentText;
    private boolean isOversea;
    private OnBehaviorListener onBehaviorListener;


    /**
     * Passes null to the base constructor, so nothing here depends on an activity; resources are
     * resolved later through getActivity().
     */
    public GuideToSettingsView(boolean isOversea, String contentText){
        super(null);
        this.contentText = contentText;
        this.isOversea = isOversea;
    }

    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
        this.onBehaviorListener = onBehaviorListener;
    }

    @Override
    protected String groupId() {
        return "permission";
    }

    @Override
    protected String viewId() {
        return "guide_to_settings";
    }

    @Override
    protected View onCreateRootView() {
        // The layout and ids are resolved from string names through ResUtil, so they must exist
        // under exactly these names. Making the root clickable lets it consume touches, so taps do
        // not fall through to views behind the panel.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_dialog_guide_to_settings"), null);
        view.setClickable(true);
        return view;
    }

    @Override
    protected void initView() {
        RelativeLayout layout = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_settings_dialog_rl"));
        TextView btnOk = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_btn_ok"));
        ImageView ivClose = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_iv_close"));
        TextView tvPermissionDesc = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_tv_guide_to_settings"));
        // isOversea only swaps the background drawables of the panel and the confirm button; the
        // text and behaviour are the same in both styles.
        if (isOversea){
            layout.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_oversea_dialog_white_bg"));
            btnOk.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_oversea_dialog_btn_confirm"));
        }else {
            layout.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_common_dialog_white_bg"));
            btnOk.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_common_dialog_confirm_bt_bg"));
        }
        tvPermissionDesc.setText(contentText);
        // finish() runs before the callback, so the panel closes even when no listener was set.
        btnOk.setOnClickListener(v -> {
            finish();
            if (null != onBehaviorListener) {
                onBehaviorListener.onConfirm();
            }
        });
        // The close icon is the only way to decline here and reports onCancel.
        ivClose.setOnClickListener(v -> {
            finish();
            if (null != onBehaviorListener) {
                onBehaviorListener.onCancel();
            }
        });
    }
}
