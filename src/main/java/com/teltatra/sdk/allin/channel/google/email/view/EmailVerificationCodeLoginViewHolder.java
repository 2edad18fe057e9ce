/*
 * Builds the email-and-verification-code login form: one button asks the passport host to mail a
 * code, the other logs in with the email and that code. A send checks the email, reports the
 * click, shows loading and calls the send-code endpoint. A success result starts a countdown on a
 * main-thread Handler that relabels and disables the send button every second and re-enables it at
 * zero. The isReSendCode flag is set when a countdown ends and marks later sends as resends in the
 * report. Login mirrors the password form: an empty email gives a toast, and a failed inherited
 * check clears the code field.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.email.interfaces.IEmailLoginResultListener;
import com.teltatra.sdk.allin.channel.google.email.request.SendEmailVerificationCode;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginReportUtil;

import org.json.JSONObject;

/**
 * 邮箱验证码登录
 */
public class EmailVerificationCodeLoginViewHolder extends BaseEmailLoginViewHolder {

    /**
     * Start value of the countdown: the label shows 59 down to 0, one step per second, so the
     * button stays disabled for about 59 seconds.
     */
    public final static int VERIFY_CODE_MAX_COUNTDOWN = 59;  // 验证码重新发送读秒时间（秒）
    /**
     * The message what value for countdown ticks; it is used both to post ticks and to cancel
     * pending ones.
     */
    public static final int WHAT_EMAIL_VERIFY_CODE = 0x01;

    private Context mContext;
    private EditText mEtEmailCode;//验证码输入框
    private TextView tvCountdown;
    private Handler countHandler;
    /**
     * False until the first countdown reaches zero, then stays true, so only sends before that
     * point are reported as first sends.
     */
    private boolean isReSendCode = false;

    public EmailVerificationCodeLoginViewHolder(View itemView, IEmailLoginResultListener emailLoginResultListener) {
        super(itemView, emailLoginResultListener, 1);
        mContext = itemView.getContext();
        initView(itemView);
    }

    @Override
    protected void clearPasswordEdittext() {
        if (mEtEmailCode != null) {
            mEtEmailCode.setText("");
        }
    }

    private void initView(View itemView) {
        EditText etEmail = (EditText) itemView.findViewById(ResUtil.getId(itemView.getContext(), "et_email"));
        etEmail.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        mEtEmailCode = (EditText) itemView.findViewById(ResUtil.getId(itemView.getContext(), "et_email_code"));
        // The code field rejects spaces as well; setFilters replaces any filters declared in the
        // layout.
        mEtEmailCode.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        tvCountdown = (TextView) itemView.findViewById(ResUtil.getId(itemView.getContext(), "tv_countdown"));

        TextView tvLogin = (TextView) itemView.findViewById(ResUtil.getId(itemView.getContext(), "tv_login"));

        // The countdown label doubles as the send-code button; refreshResendView makes it
        // unclickable while a countdown runs.
        tvCountdown.setOnClickListener(
                new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        // 判断输入的邮箱是否有效
                        String email = etEmail.getText().toString().trim();
                        if (TextUtils.isEmpty(email)) {
                            ToastManager.showToast(mContext, LanguageUtil.getString(mContext, "allin_teltatra_login_email_input_email_hint"));
                            return;
                        }
                        // An invalid address stops here, before any report, loading indicator or
                        // network call.
                        if (!isValidEmail(email)) {
                            ToastManager.showToast(mContext, LanguageUtil.getString(mContext, "allin_teltatra_login_email_incalid_email"));
                            return;
                        }
                        EmailLoginReportUtil.reportSendCode(isReSendCode);
                        // Loading is shown before the request, and both onResponse and onFailure
                        // dismiss it.
                        showLoading();
                        sendCode(etEmail.getText().toString().trim());
                    }
                }
        );

        tvLogin.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String email = etEmail.getText().toString().trim();
                // The code is not trimmed; the space filter on this field already keeps spaces out
                // while typing.
                String code = mEtEmailCode.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    ToastManager.showToast(mContext, LanguageUtil.getString(mContext, "allin_teltatra_login_email_input_email_hint"));
                    return;
                }
                if (verifyInputContent(email, code)) {
                    login(email, code);
                } else {//输入校验未通过，清空验证码输入框
                    clearPasswordEdittext();
                }

            }
        });


    }

    /**
     * Sends the request for the given email with the literal purpose value "LOGIN"; the outcome
     * arrives in onResponse or onFailure.
     */
    private void sendCode(String email) {
        KwaiHttp.ins().create(SendEmailVerificationCode.class)
                .sendCode(ConstantHOST.HOST_PASSPORT, email, "LOGIN")
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        dismissLoading();
                        // Any value other than 1 counts as a failure, including 0 when the
                        // "result" key is absent, because optInt defaults to 0.
                        int errCode = result.optInt("result");//结果码，1 表示成功，错误信息在 error_msg 返回
                        String errorMsg = result.optString("error_msg", "");
                        if (errCode == 1) {
                            EmailLoginReportUtil.reportSendCodeResult(errCode, errorMsg);
                            //验证码发送成功
                            ToastManager.showToast(mContext, LanguageUtil.getString(mContext, "allin_teltatra_login_email_send_verification_code_success"));
                            // The countdown starts only after a success result, so a failed send
                            // leaves the button clickable.
                            startDownCount();

                        } else {
                            EmailLoginReportUtil.reportSendCodeResult(errCode, errorMsg);
                            // A non-empty server message is shown as is. Otherwise the localized
                            // template is formatted with the numeric code, so result 5 with no
                            // error_msg fills the template with 5.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastManager.showToast(mContext, errorMsg);
                            } else {
                                String format = LanguageUtil.getString(mContext, "allin_teltatra_login_email_server_request_error");
                                String message = String.format(format, errCode);
                                ToastManager.showToast(mContext, message);
                            }
                        }

                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        dismissLoading();
                        // A network failure reports the exception's error code and message, then
                        // shows a tip built from the underlying exception.
                        EmailLoginReportUtil.reportSendCodeResult(exception.getErrorCode(), exception.getMessage());
                        showToastTips(exception.getException());
                    }
                });
    }

    private void startDownCount() {
        //发送验证码后开始倒计时
        getCountHandler().removeMessages(WHAT_EMAIL_VERIFY_CODE);
        Message message = getCountHandler().obtainMessage(WHAT_EMAIL_VERIFY_CODE);
        message.what = WHAT_EMAIL_VERIFY_CODE;
        message.arg1 = VERIFY_CODE_MAX_COUNTDOWN;
        getCountHandler().sendMessage(message);
    }

    /**
     * Creates the handler lazily on first use and reuses it afterwards; binding it to the main
     * looper keeps label updates on the UI thread.
     */
    private Handler getCountHandler() {
        if (countHandler != null) {
            return countHandler;
        }
        countHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_EMAIL_VERIFY_CODE) {
                    // Each tick with arg1 >= 0 redraws the label, then posts a copy with arg1 one
                    // lower after 1000 ms. The Handler recycles the dispatched message once
                    // handleMessage returns, so a fresh message is obtained and filled with
                    // copyFrom. Trace: 59, 58, and so on down to 0, which shows the resend label;
                    // the message carrying -1 then ends the chain.
                    if (msg.arg1 >= 0) {
                        refreshResendView(msg.what, msg.arg1);
                        msg.arg1--;
                        Message msg1 = obtainMessage(msg.what);
                        msg1.copyFrom(msg);
                        sendMessageDelayed(msg1, 1000L);
                    } else {
                        // arg1 has dropped below zero, so the countdown is over and any remaining
                        // ticks are cleared.
                        removeMessages(msg.what);
                    }
                }

            }
        };
        return countHandler;
    }


    private void refreshResendView(int what, int duration) {

        switch (what) {
            case WHAT_EMAIL_VERIFY_CODE:
                // A non-zero value shows the grey re-send template filled with the seconds left
                // and blocks clicks. Zero shows the orange resend-now text, re-enables clicks and
                // marks later sends as resends.
                if (duration != 0) {
                    tvCountdown.setTextColor(Color.parseColor("#BFBFBF"));
                    tvCountdown.setText(
                            String.format(LanguageUtil.getString(mContext, "kwai_oversea_email_code_re_send"), duration));
                    tvCountdown.setClickable(false);
                } else {
                    isReSendCode = true;
                    tvCountdown.setTextColor(Color.parseColor("#FF5000"));
                    tvCountdown.setText(LanguageUtil.getString(mContext, "kwai_oversea_email_code_re_send_now"));
                    tvCountdown.setClickable(true);
                }
                break;

            default:

                break;
        }
    }

}
