/*
 * Shows a one-button tip dialog in the "tips" group. The title and message come from the
 * constructor Bundle under KEY_TIP and KEY_MESSAGE. The button's label and click listener come
 * from setPositiveButton. initView reads the label once, so setPositiveButton must run before the
 * view is built for the label to appear. The listener is read at click time. Tapping the button
 * runs the listener, if one is set, and then always closes the dialog.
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

public class SimpleTipDialogView extends KwaiFrameView {
    public final static String KEY_TIP = "tip";
    public final static String KEY_MESSAGE = "message";

    /**
     * Starts empty, so the button shows no label unless setPositiveButton is called first.
     */
    private String mPositiveText = "";
    private View.OnClickListener mPositiveClickListener;


    public SimpleTipDialogView(Bundle params) {
        super(params);
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        Activity activity = getActivity();
        Bundle params = getParams();

        // With a null Bundle, both text views keep whatever the layout gives them; a missing key
        // sets an empty string instead.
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
                // The caller's listener runs before finish(), so it still sees the dialog open; a
                // null listener just closes it.
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(v);
                }
                Flog.d("tip", "confirm");
                finish();
            }
        });
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_simple_tip"), null);
    }

    /**
     * Both values may be null; a null listener leaves the button as a plain close action.
     */
    public void setPositiveButton(String text, View.OnClickListener clickListener) {
        this.mPositiveText = text;
        this.mPositiveClickListener = clickListener;
    }

    @Override
    protected String groupId() {
        return "tips";
    }

    @Override
    protected String viewId() {
        return "simple_tips";
    }
}
