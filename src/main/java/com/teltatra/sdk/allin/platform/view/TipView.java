/*
 * Shows a message frame with a single confirm button in the "account" group. The text comes from
 * the params Bundle. Clicking confirm runs an optional listener and then removes the frame from
 * KwaiFrameViewManager.
 */
package com.teltatra.sdk.allin.platform.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;

public class TipView extends KwaiFrameView {
    /**
     * The Bundle key that initView reads the message from.
     */
    public static String KEY_MESSAGE  = "key_message";
    private View.OnClickListener listener;

    public TipView(Bundle params) {
        super(params);
    }

    @Override
    protected void initView() {
        TextView tvOk = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_dialog_ok"));
        TextView tvMessage = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_dialog_message"));
        // A missing key yields an empty string, which the check below treats the same as no
        // message, leaving the layout's own text in place.
        String message = getParams().getString(KEY_MESSAGE, "");
        if(!TextUtils.isEmpty(message)){
            tvMessage.setText(message);
        }
        tvOk.setOnClickListener(v -> {
            // The listener is optional and runs before removal; without one, the click only closes
            // the frame.
            if(listener!=null){
                listener.onClick(v);
            }
            KwaiFrameViewManager.getInstance().remove(getGroupId(),getViewId());
        });
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateRootView() {
        final View root = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_platform_wrapper_tip_view"), null);
        root.setClickable(true);
        return root;
    }

    @Override
    protected int backgroundColor() {
        return Color.parseColor("#88000000");
    }


    @Override
    protected String groupId() {
        return "account";
    }

    @Override
    protected String viewId() {
        return "tip";
    }

    /**
     * The empty body without a super call means a back press does nothing here, so only the
     * confirm button removes this frame.
     */
    @Override
    protected void onBackPressed() {

    }
}
