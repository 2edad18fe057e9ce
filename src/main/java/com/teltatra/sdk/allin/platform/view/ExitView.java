/*
 * Displays an exit-confirmation frame in the "account" group whose OK and cancel buttons forward
 * to an OnExitListener. The layout and button ids are looked up by name through ResUtil. A back
 * press reports a cancel straight to PlatformCallback without using the listener.
 */
package com.teltatra.sdk.allin.platform.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.platform.PlatformCallback;

public class ExitView extends KwaiFrameView {
    private OnExitListener onExitListener;

    public ExitView(Bundle params) {
        super(params);
    }

    @Override
    protected void initView() {
        TextView tvOk = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_btn_ok"));
        TextView tvCancel = getRootView().findViewById(ResUtil.getId(getActivity(), "allin_btn_cancel"));
        // Both handlers call onExitListener directly, so setOnExitListener must run before either
        // button can be clicked.
        tvCancel.setOnClickListener(view -> {
            onExitListener.cancel();
        });
        tvOk.setOnClickListener(view -> {
            onExitListener.exit();
        });
    }

    @Override
    protected View onCreateRootView() {
        final View root = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_dialog_exit_game"), null);
        // A clickable root consumes taps on its empty area so they do not fall through to views
        // underneath.
        root.setClickable(true);
        return root;
    }

    /**
     * 设置退出回调
     * @param listener
     */
    public void setOnExitListener(OnExitListener listener){
        this.onExitListener = listener;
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
        return "exit";
    }


    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Uses the same code 10001 and message as the cancel path in PlatformViewHelper, so a back
        // press reads to callers as a cancel.
        PlatformCallback.getInstance().exitCallback(10001, "exit cancel");
    }

    public static interface OnExitListener{
        void cancel();
        void exit();
    }
}
