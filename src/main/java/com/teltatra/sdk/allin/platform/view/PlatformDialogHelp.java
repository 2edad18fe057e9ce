/*
 * Builds the payment tips dialog from the allin_teltatra_dialog_pay_tips layout with the given
 * message in allin_tv_message, and returns it without showing it.
 */
package com.teltatra.sdk.allin.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

/**
 * 支付提示弹窗：标题加提示文字，点外部或返回键关闭
 */
public class PlatformDialogHelp {

    public static Dialog getDialogPayTips(Activity activity, String message) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "allin_teltatra_dialog_pay_tips"), null);
        TextView tvMessage = root.findViewById(ResUtil.getId(activity, "allin_tv_message"));
        tvMessage.setText(message);
        dialog.setContentView(root);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside dismisses the dialog; the back key already cancels a Dialog by default.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
