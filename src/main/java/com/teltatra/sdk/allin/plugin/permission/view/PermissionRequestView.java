/*
 * A permission request panel with caller-supplied text and separate confirm and cancel buttons, in
 * an overseas or default style. The constructor stores the style flag and the text.
 * onCreateRootView inflates the request layout by resource name, and initView finds the panel,
 * both buttons and the text view through getRootView, styles them and binds the clicks. Each
 * button first finishes the panel and then calls the listener, if one was set. Because the
 * listener is read only at click time, it can be set after construction.
 */
package com.teltatra.sdk.allin.plugin.permission.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

/**
 * 权限申请
 */
public class PermissionRequestView extends KwaiFrameView {

    private String contentText;
    private boolean isOversea;

    /**
     * Passes null to the base constructor; activity-bound work waits until getActivity() is used
     * in the inflate and init steps.
     */
    public PermissionRequestView(boolean isOversea, String contentText) {
        super(null);
        this.isOversea = isOversea;
        this.contentText = contentText;
    }

    /**
     * Optional; when it is null, both buttons still close the panel but report nothing.
     */
    private OnBehaviorListener onBehaviorListener;

    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
        this.onBehaviorListener = onBehaviorListener;
    }

    @Override
    protected String groupId() {
        return "permission";
    }

    @Override
    protected String viewId() {
        return "permission_request";
    }


    @Override
    protected View onCreateRootView() {
        // The layout is looked up by the name "allin_teltatra_dialog_request_permission". The root
        // is made clickable so touches on the panel are consumed rather than reaching views
        // underneath.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_dialog_request_permission"), null);
        view.setClickable(true);
        return view;
    }

    @Override
    protected void initView() {
        RelativeLayout layout = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_rl"));
        TextView btnOk = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_btn_ok"));
        TextView btnCancel = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_btn_cancel"));
        TextView tvPermissionDesc = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_permission_dialog_tv_permission_desc"));
        // The style flag selects the drawables for the panel and both buttons together, so a new
        // style needs all three names. The description text is set the same way in either case.
        if (isOversea){
            layout.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_oversea_dialog_white_bg"));
            btnOk.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_oversea_dialog_btn_confirm"));
            btnCancel.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_oversea_dialog_btn_cancel"));
        }else {
            layout.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_common_dialog_white_bg"));
            btnOk.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_common_dialog_confirm_bt_bg"));
            btnCancel.setBackgroundResource(ResUtil.getDrawable(getActivity(),"allin_teltatra_common_dialog_cancel_bt_bg"));
        }
        tvPermissionDesc.setText(contentText);
        // Confirm closes the panel before calling onConfirm.
        btnOk.setOnClickListener(v -> {
            finish();
            if (null != onBehaviorListener) {
                onBehaviorListener.onConfirm();
            }
        });
        // Cancel closes the panel before calling onCancel, in the same order as confirm.
        btnCancel.setOnClickListener(v -> {
            finish();
            if (null != onBehaviorListener) {
                onBehaviorListener.onCancel();
            }
        });
    }
}
