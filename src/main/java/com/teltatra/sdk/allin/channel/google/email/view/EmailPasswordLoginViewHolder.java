/*
 * Builds the email-and-password login form by finding its views by resource name and handing valid
 * input to the inherited login. The login button trims the email and rejects an empty one with a
 * toast. It then runs the inherited input check: a pass calls login, a failure clears only the
 * password field. The second button reports the click and opens RegisterWebViewActivity with no
 * extras, so the registration page loads without an email query.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginReportUtil;

/**
 * 邮箱密码登录
 */
public class EmailPasswordLoginViewHolder extends BaseEmailLoginViewHolder {

    private EditText etPassword;

    public EmailPasswordLoginViewHolder(View itemView, IEmailLoginResultListener emailLoginResultListener) {
        super(itemView, emailLoginResultListener, 2);
        initView(itemView);
    }

    @Override
    protected void clearPasswordEdittext() {
        // The null guard keeps this harmless if it is called before initView has assigned the
        // field.
        if (etPassword != null) {
            etPassword.setText("");
        }
    }

    private void initView(View itemView) {
        EditText etEmail = (EditText) itemView.findViewById(ResUtil.getId(itemView.getContext(), "et_email"));
        // setFilters replaces the whole filter array, so any filters declared on the email field
        // in the layout no longer apply; only NoSpaceInputFilter remains.
        etEmail.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
        etPassword = (EditText) itemView.findViewById(ResUtil.getId(itemView.getContext(), "et_password"));

        // Sets the default typeface explicitly, since Android password inputs otherwise tend to
        // render in a monospace font.
        etPassword.setTypeface(Typeface.DEFAULT);


        TextView tvRegisterOrRecoverPassword = (TextView) itemView.findViewById(ResUtil.getId(itemView.getContext(), "tv_register_or_recover_password"));
        TextView tvLogin = (TextView) itemView.findViewById(ResUtil.getId(itemView.getContext(), "tv_login"));

        tvRegisterOrRecoverPassword.setOnClickListener(
                new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        openH5();
                    }
                });

        tvLogin.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The email is trimmed, but the password is kept exactly as typed, so leading or
                // trailing spaces count as part of it.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();

                // An empty email stops here with a hint toast and leaves the password field
                // untouched.
                if (TextUtils.isEmpty(email)) {
                    ToastManager.showToast(mContext, LanguageUtil.getString(mContext, "allin_teltatra_login_email_input_email_hint"));
                    return;
                }

                // verifyInputContent and login come from the base class; only a failed check
                // clears the password.
                if (verifyInputContent(email, password)) {
                    login(email, password);
                } else {//输入校验未通过，清空密码输入框
                    clearPasswordEdittext();
                }

            }
        });


    }

    private void openH5() {
        EmailLoginReportUtil.reportRegisterClick();
        Intent intent = new Intent(mContext, RegisterWebViewActivity.class);
        // Starting an activity from an Application context throws unless FLAG_ACTIVITY_NEW_TASK is
        // set; an Activity context needs no flag.
        if (mContext instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

}
