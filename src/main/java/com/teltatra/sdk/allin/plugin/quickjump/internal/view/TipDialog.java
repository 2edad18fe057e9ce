/*
 * Builds a confirm/cancel tip overlay from a layout resource and places it over the activity's
 * whole window by attaching it to the decor view, rather than using a Dialog window. Each of the
 * three buttons detaches the overlay from its parent. The OK and cancel buttons also forward to
 * the caller's listeners, as does close. Without an activity no view is built and the OK listener
 * fires immediately, so callers continue as if the user had confirmed.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class TipDialog {
    public static void showTipWithoutIcon(final Activity activity, String title, String desc,
                                          String btnOkTitle, String btnCancelTitle,
                                          final View.OnClickListener btnOkListener, final View.OnClickListener btnCancelListener,
                                          final View.OnClickListener closeListener) {
        // With no activity to host the view, the OK path is taken directly with a null view
        // argument, so OK listeners must tolerate a null view.
        if (activity == null) {
            if (btnOkListener != null) {
                btnOkListener.onClick(null);
            }
            return;
        }

        final View root = LayoutInflater.from(activity).inflate(ResUtil.getLayout(activity, "allin_teltatra_simple_tip_withouticon"), null);
        ((TextView) root.findViewById(ResUtil.getId(activity, "tv_dialog_title"))).setText(title);
        ((TextView) root.findViewById(ResUtil.getId(activity, "tv_dialog_message"))).setText(desc);

        // Close removes the overlay first and then notifies. OK and cancel do the reverse: they
        // notify before removing.
        root.findViewById(ResUtil.getId(activity, "close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getParent is null once the overlay has already been removed, for example after a
                // double tap, so removal is skipped instead of failing.
                ViewGroup viewGroup = (ViewGroup) root.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(root);
                }

                if (null != closeListener) closeListener.onClick(view);
            }
        });

        TextView confirmTV = (TextView) root.findViewById(ResUtil.getId(activity, "tv_dialog_ok"));
        confirmTV.setText(btnOkTitle);
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnOkListener != null) btnOkListener.onClick(view);
                ViewGroup viewGroup = (ViewGroup) root.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(root);
                }
            }
        });
        TextView cancelTV = (TextView) root.findViewById(ResUtil.getId(activity, "tv_dialog_cancel"));
        // The cancel button is made visible only for a non-empty title; otherwise it keeps the
        // visibility the layout gives it, though its click handler is still attached.
        if (!TextUtils.isEmpty(btnCancelTitle)) {
            cancelTV.setVisibility(View.VISIBLE);
            cancelTV.setText(btnCancelTitle);
        }
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnCancelListener != null) btnCancelListener.onClick(view);
                ViewGroup viewGroup = (ViewGroup) root.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(root);
                }
            }
        });

        // Swallow clicks so they don't reach the views underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Adding to the decor view with MATCH_PARENT params covers the entire window, so the
        // overlay sits above everything the activity shows.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(root, lp);
    }
}
