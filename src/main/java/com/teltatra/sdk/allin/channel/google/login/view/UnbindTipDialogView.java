/*
 * Shows a two-button tip dialog in the "bind" group, with its title and message read from the
 * constructor Bundle. setPositiveButton and setNegativeButton store each button's label and
 * listener. The labels are applied once in initView, so both setters must be called before the
 * view is built. Each button runs its listener, if set, and then finishes the dialog. The system
 * back key takes the positive path, so the positive listener also runs when the user backs out.
 */
package com.teltatra.sdk.allin.channel.google.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

public class UnbindTipDialogView extends KwaiFrameView {
    public final static String KEY_TIP = "tip";
    public final static String KEY_MESSAGE = "message";

    /**
     * Both labels start empty and stay empty on screen unless the matching setter runs before
     * initView.
     */
    private String mPositiveText = "";
    private String mNegativeText = "";

    private View.OnClickListener mPositiveClickListener;
    private View.OnClickListener mNegativeClickListener;


    public UnbindTipDialogView(Bundle params) {
        super(params);
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        Activity activity = getActivity();
        Bundle params = getParams();
        // A null Bundle leaves the title and message as the layout defines them; a missing key
        // yields an empty string.
        if (params != null) {
            String tip = params.getString(KEY_TIP, "");
            String message = params.getString(KEY_MESSAGE, "");

            TextView tvTip = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_title"));
            tvTip.setText(tip);
            TextView tvMessage = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_message"));
            tvMessage.setText(message);
        }
        TextView tvPositive = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_ok"));
        tvPositive.setText(mPositiveText);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener first, then finish(), so the callback runs while the dialog is still
                // shown.
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(v);
                }
                Flog.d("tip", "cancel unbind");
                finish();
            }
        });
        TextView tvNegative = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_cancel"));
        tvNegative.setText(mNegativeText);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button follows the same order as the positive one: the optional
                // listener, then the log line, then finish().
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(v);
                }
                Flog.d("tip", "confirm unbind");
                finish();
            }
        });
    }

    /**
     * Back is handled like the positive button, but the listener receives a null View here. Any
     * positive listener must therefore not dereference its argument.
     */
    @Override
    protected void onBackPressed() {
        if (mPositiveClickListener != null) {
            mPositiveClickListener.onClick(null);
        }
        Flog.d("tip", "cancel unbind");
        finish();
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_common_tip"), null);
    }

    public void setPositiveButton(String text, View.OnClickListener clickListener) {
        this.mPositiveText = text;
        this.mPositiveClickListener = clickListener;
    }

    /**
     * Either argument may be null; with a null listener the negative button only closes the
     * dialog.
     */
    public void setNegativeButton(String text, View.OnClickListener clickListener) {
        this.mNegativeText = text;
        this.mNegativeClickListener = clickListener;
    }

    @Override
    protected String groupId() {
        return "bind";
    }

    @Override
    protected String viewId() {
        return "bind_tips";
    }
}
