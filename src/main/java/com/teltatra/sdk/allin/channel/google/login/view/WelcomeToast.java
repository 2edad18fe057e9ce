/*
 * Builds and shows a short welcome toast with a custom text view. The toast is built inside a
 * Runnable handed to ToastManager.showToast, which controls when it runs. The Runnable reads the
 * context and name when it runs. A null or empty name selects the generic welcome string. Any
 * other name is formatted into the personalised template.
 */
package com.teltatra.sdk.allin.channel.google.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class WelcomeToast {

    /**
     * Context and name are final because the anonymous Runnable captures them.
     */
    public static void showWelcomePopup(final Context context, final String name) {
        ToastManager.showToast(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context);
                TextView textView = new TextView(context);
                // TextUtils.isEmpty covers both null and "", so either one falls back to the
                // generic text.
                if (TextUtils.isEmpty(name)) {
                    textView.setText(LanguageUtil.getString(context, "kwai_oversea_login_welcome_text"));
                } else {
                    // String.format inserts the name into the localised template's format
                    // specifier. With no specifier, the name is not shown; a specifier that needs
                    // a non-string argument would throw.
                    textView.setText(String.format(LanguageUtil.getString(context, "kwai_oversea_login_welcome_user_text"), name));
                }
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // Padding is 12dp left and right and 11dp top and bottom, converted to pixels so
                // it scales with screen density.
                textView.setPadding(
                        DimensionUtil.dp2px(12f),
                        DimensionUtil.dp2px(11f),
                        DimensionUtil.dp2px(12f),
                        DimensionUtil.dp2px(11f)
                );
                textView.setBackgroundResource(ResUtil.getDrawable(context, "allin_google_view_white_bg"));
                textView.setTextColor(Color.BLACK);
                toast.setView(textView);
                // Gravity.TOP with zero offsets pins the toast to the top edge, centred
                // horizontally by default.
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

}
