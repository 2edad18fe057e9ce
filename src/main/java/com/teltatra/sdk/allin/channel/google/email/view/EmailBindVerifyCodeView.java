/*
 * Shows the code-entry page for linking an email address. It sends a verification code to the
 * email taken from the constructor's Bundle, runs a resend countdown, and submits the typed code
 * to the email code login request. The constructor turns the stored last-send time into remaining
 * seconds, and initView then either requests a new code at once or starts the countdown. sendCode
 * and login each wrap a KwaiHttp call between showLoading and dismissLoading, and toast server or
 * network errors. The countdown lives in a main-looper Handler that reposts itself each second and
 * is cleared in finish, and a successful login hands the passport token to the ILoginResponse and
 * removes every view of the group.
 */
package com.teltatra.sdk.allin.channel.google.email.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.email.beans.EmailLoginRequestBean;
import com.teltatra.sdk.allin.channel.google.email.request.EmailLoginByCode;
import com.teltatra.sdk.allin.channel.google.email.request.SendEmailVerificationCode;
import com.teltatra.sdk.allin.channel.google.email.utils.EmailLoginReportUtil;
import com.teltatra.sdk.allin.channel.google.email.utils.VerificationCodeHelper;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.beans.ThreePartyLoginResultBean;

import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 邮箱绑定的验证码页
 */
public class EmailBindVerifyCodeView extends KwaiFrameView {

    public static final String EMAIL_VERIFT_VIEW_LINK_TYPE ="LinkEmail";
    /*要绑定的邮箱地址*/
    public static final String KEY_EMAIL="email";

    /*确定是邮箱登陆的哪个view模式*/
    public static final String KEY_EMAIL_VERIFY_TYPE="emailViewType";

    private static final String TAG = "EmailVerifyCodeView";

    /**
     * Receives onCancel when the page is closed and onSuccess with the token after a successful
     * code login; it stays null with the one-argument constructor, and every use checks for that.
     */
    private ILoginResponse mBindResponse;

    /**
     * Default to empty strings, so a null Bundle still leaves values that String.format, indexOf
     * and length can use.
     */
    private String mEmail = "";
    private String mEmailViewType = "";

    /**
     * Resend label; refreshResendView switches it between a grey seconds countdown and a clickable
     * orange prompt.
     */
    private TextView verReSend;
    private TextView nextTv;
    private EditText verEt;

    /**
     * With a null Bundle the email stays empty and mLastTime stays 0, so initView sends a code
     * right away.
     */
    public EmailBindVerifyCodeView(Bundle params) {
        super(params);
        if(params==null){
            return;
        }
        mEmail = params.getString(KEY_EMAIL,"");
        mEmailViewType = params.getString(KEY_EMAIL_VERIFY_TYPE,"");

        // Seconds left before another code may be sent for this email; e.g. a code sent 20 seconds
        // ago gives 59 - 20 = 39, and one sent 100 seconds ago gives -41.
        mLastTime = getLastSendCodeTime(mEmail);
        Flog.d(TAG,"last time = "+mLastTime);
    }

    /**
     * Message what for the countdown; refreshResendView only acts on this value.
     */
    public static final int WHAT_VERIFY_BIND_EMAIL = 0x01;

    /**
     * 重新发送的时间间隔
     */
    public static final int SMS_CODE_SEND_INTERVAL = 59;
    /**
     * Remaining wait in seconds, computed once in the constructor; zero or below means no wait and
     * triggers an immediate send in initView. The interval above is in seconds, matching the /1000
     * in getLastSendCodeTime and the 1000 ms tick.
     */
    private int mLastTime;

    /**
     * Makes sure the input-click event is reported only once per page instance.
     */
    private boolean firstClickVerifyCode = false;

    /**
     * The one-argument constructor leaves mBindResponse null.
     */
    public EmailBindVerifyCodeView(Bundle params, ILoginResponse response) {
        this(params);
        mBindResponse = response;
    }

    @Override
    protected String groupId() {
        // Group key for this flow; the close button and a successful bind pass getGroupId() to
        // removeAllViews to tear the flow down.
        return "bind_email";
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity())
                .inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_login_email_bind_email_verify_code"), null);
    }


    @Override
    protected String viewId() {
        return "email_verify_code";
    }

    @Override
    public void initView() {
        ImageView backBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_code_back_btn"));
        backBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Back reports the same close event as the close button, but returns to the
                // previous view instead of removing the whole group and sends no cancel.
                backUpper();
            }
        });

        ImageView closeBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_code_close_btn"));
        closeBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Close reports, tells the caller the bind was cancelled, then removes every view
                // in the group.
                reportLogCloseView();
                if (mBindResponse != null) {
                    mBindResponse.onCancel();
                }
                KwaiFrameViewManager.getInstance().removeAllViews(getGroupId());
            }
        });

        TextView tipTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_code_tip_tv"));
        verEt = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_code_number_input_edt"));
        verEt.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (!firstClickVerifyCode) {
                    GoogleReport.report("allin_sdk_account_mannagement_link_email_verifycode_input_click",null);
                    firstClickVerifyCode = true;
                }
            }
        });
        verEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action hides the keyboard; returning false lets the editor's
                // default handling still run.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    SoftKeyBoardUtil.hideSoftKeyBoard(v.getContext(), v);
                }
                return false;
            }
        });
        verReSend = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_code_verify_count_down_tv"));
        verReSend.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The label is unclickable while the countdown is above zero, so this path
                // normally runs only once the countdown has reached 0.
                sendCode(mEmail);
                GoogleReport.report("allin_sdk_account_mannagement_link_email_verifycode_resend_click",null);
            }
        });

        nextTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_email_code_verify_next"));
        nextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                GoogleReport.report("allin_sdk_account_mannagement_link_email_verifycode_next_click",null);
                // No local empty or length check is made on the code before the request.
                login(mEmail, verEt.getText().toString());
            }
        });
        // The localized tip is a format string with the email inserted; the span below colours the
        // first occurrence of the email in the result orange.
        String tipFormat = LanguageUtil.getString(getActivity(), "kwai_oversea_email_code_tip");
        tipFormat = String.format(tipFormat, mEmail);
        SpannableStringBuilder s = new SpannableStringBuilder(tipFormat);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF5000"));
        int param_start = tipFormat.indexOf(mEmail);
        s.setSpan(span, param_start, param_start + mEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(s);

        GoogleReport.report("allin_sdk_account_mannagement_link_email_verifycode_show",null);
        // Reopening the page within the interval sends no new code; the countdown starts instead,
        // from the full SMS_CODE_SEND_INTERVAL rather than from mLastTime.
        if (mLastTime <= 0) {
            sendCode(mEmail);
        } else {
            startDownCount();
        }
    }

    /**
     * Requests a code for the email with type "LOGIN". Result 1 counts as success: it records the
     * send time for this email and starts the countdown. Any other result shows the server's
     * error_msg or, when that is empty, a localized message formatted with the result code.
     * Transport failures go to showToastTips.
     */
    private void sendCode(String email) {

        showLoading(false);
        //验证码登录发送验证码
        KwaiHttp.ins().create(SendEmailVerificationCode.class)
                .sendCode(ConstantHOST.HOST_PASSPORT, email,"LOGIN")
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoading();
                        int result = response.optInt("result");
                        String errorMsg = response.optString("error_msg", "");
                        EmailLoginReportUtil.reportSendCodeResult(result,errorMsg);
                        if (result == 1) {
                            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(),"allin_teltatra_login_email_send_verification_code_success"));
                            // Saving the time here lets a later page for the same email compute a
                            // positive mLastTime and skip the immediate send.
                            VerificationCodeHelper.getInstance().saveLastTime(email);
                            startDownCount();
                        } else {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastManager.showToast(getActivity(), errorMsg);
                            } else {
                                String temp = LanguageUtil.getString(getActivity(),"allin_teltatra_login_email_server_request_error");
                                String toastMsg = String.format(temp,result);
                                ToastManager.showToast(getActivity(), toastMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException ex) {
                        dismissLoading();
                        // Transport failures are reported with the exception's error code, so the
                        // report covers both server and network outcomes.
                        EmailLoginReportUtil.reportSendCodeResult(ex.getErrorCode(),ex.getMessage());
                        showToastTips(ex.getException());
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private void startDownCount() {
        //来个重复倒计时的逻辑
        getCountHandler().removeMessages(WHAT_VERIFY_BIND_EMAIL);
        // The removal above drops pending ticks, so a new countdown replaces a running one instead
        // of two chains decrementing the label in parallel.
        Message msg = getCountHandler().obtainMessage(WHAT_VERIFY_BIND_EMAIL);
        msg.what = WHAT_VERIFY_BIND_EMAIL;
        // arg1 carries the seconds left; the first tick shows 59 at once because sendMessage is
        // not delayed.
        msg.arg1 = SMS_CODE_SEND_INTERVAL;
        getCountHandler().sendMessage(msg);
    }

    /**
     * Created lazily on the main looper so label updates run on the UI thread; finish clears and
     * nulls it, and a later getCountHandler call would create a fresh one.
     */
    @SuppressLint("HandlerLeak")
    private Handler countHandler;
    private Handler getCountHandler() {
        if (countHandler != null) {
            return countHandler;
        }
        countHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick shows the current value and posts a copy with arg1 one lower after
                // 1000 ms: 59 down to 1 show the grey countdown, 0 enables resend, and -1 ends the
                // chain, so the label turns clickable 59 seconds after the start.
                int countDown = msg.arg1;
                if (countDown >= 0) {
                    refreshResendView(msg.what, countDown);
                    msg.arg1 = --countDown;
                    // A fresh message is needed because the Looper recycles msg after
                    // handleMessage returns; copyFrom carries over what and the already
                    // decremented arg1.
                    Message msg1 = obtainMessage(msg.what);
                    msg1.copyFrom(msg);
                    sendMessageDelayed(msg1, 1000);
                } else {
                    removeMessages(msg.what);
                }
            }
        };
        return countHandler;
    }

    private void refreshResendView(int what, int countDown) {
        // Ticks that arrive while the page is not attached are dropped here so no view is touched,
        // but handleMessage still keeps counting down.
        if ( !isAttachActivity()) {
            return;
        }
        switch (what) {
            case WHAT_VERIFY_BIND_EMAIL:
                // Nonzero counts show the formatted seconds in grey and block clicks; exactly 0
                // restores the orange, clickable resend prompt.
                if (countDown != 0) {
                    verReSend.setTextColor(Color.parseColor("#9C9C9C"));
                    String text = String.format(LanguageUtil.getString(getActivity(),
                            "kwai_oversea_email_code_re_send"), countDown +"");
                    verReSend.setText(text);
                    verReSend.setClickable(false);
                } else {
                    verReSend.setTextColor(Color.parseColor("#FF5000"));
                    String text = LanguageUtil.getString(getActivity(),"kwai_oversea_email_code_re_send_now");
                    verReSend.setText(text);
                    verReSend.setClickable(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shared by the close button and back, so both exits report the same event.
     */
    private void reportLogCloseView() {
            GoogleReport.report("allin_sdk_account_mannagement_link_email_verifycode_close_click",null);
    }

    @Override
    protected void onBackPressed() {
        backUpper();
    }

    private void backUpper() {
        reportLogCloseView();
        KwaiFrameViewManager.getInstance().callBackUpperView();
    }

    /**
     * Drops every pending tick before the base finish, so no countdown message stays queued for
     * this page.
     */
    @Override
    public void finish() {
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
            countHandler = null;
        }
        super.finish();
    }

    /**
     * 获取上一次验证码发送的时间
     *
     * @param phone 邮箱
     * @return 还需要等待的时间
     */
    private int getLastSendCodeTime(String phone) {
        // The phone parameter holds the email, which is the key for the stored time; elapsed
        // milliseconds are cut to whole seconds before the subtraction.
        long lastTime = VerificationCodeHelper.getInstance().getLastTime(phone);
        return SMS_CODE_SEND_INTERVAL - ((int) ((System.currentTimeMillis() - lastTime) /1000));
    }

    /**
     * Sends the email and code. On result 1 the passport token from data, or an empty string when
     * data is null, is wrapped in a ThreePartyLoginResultBean for mBindResponse, and all group
     * views are removed. Other results toast the server message or the formatted fallback and
     * leave the page open for another try.
     */
    protected void login(String email, String code) {
        showLoading(false);
        // Reported before the request, so an attempt is counted even when it later fails.
        GoogleReport.reportEmailLogin();
        KwaiHttp.ins().create(EmailLoginByCode.class)
        .login(ConstantHOST.HOST_PASSPORT, email,code)
        .subscribe(new KwaiHttp.KwaiHttpSubscriber<EmailLoginRequestBean>() {
            @Override
            public void onResponse(EmailLoginRequestBean response) {
                dismissLoading();
                int result = response.getResult();
                String errorMsg = response.getErrorMsg();
                GoogleReport.reportEmailLoginResult(result,errorMsg);
                if (result == 1) {
                    EmailLoginRequestBean.Data data = response.getData();
                    String passportTicket = data != null ? data.getPassportToken() : "";
                    ThreePartyLoginResultBean loginResultBean = new ThreePartyLoginResultBean();
                    loginResultBean.setToken(passportTicket);
                    if (mBindResponse != null) {
                        mBindResponse.onSuccess(loginResultBean);
                    }
                    //绑定成功,销毁所有的页面
                    KwaiFrameViewManager.getInstance().removeAllViews(getGroupId());
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastManager.showToast(getActivity(), errorMsg);
                    } else {
                        String temp = LanguageUtil.getString(getActivity(),"allin_teltatra_login_email_server_request_error");
                        String toastMsg = String.format(temp,result);
                        ToastManager.showToast(getActivity(), toastMsg);
                    }
                }
            }
            @Override
            public void onFailure(KwaiNetException ex) {
                dismissLoading();
                GoogleReport.reportEmailLoginResult(ex.getErrorCode(),ex.getMessage());
                showToastTips(ex.getException());
            }
        });
    }

    /**
     * A TimeoutException gets the timeout text; any other exception, null included, gets the
     * generic network error text.
     */
    private void showToastTips(Exception exception) {
        String tips;
        if(exception instanceof TimeoutException){
            //显示超时提示文字
            tips = LanguageUtil.getString(getActivity(), "kwai_oversea_opensdk_http_timeout");
        }else{
            //显示网络错误提示文字
            tips = LanguageUtil.getString(getActivity(), "kwai_oversea_error_network");
        }
        ToastManager.showToast(getActivity(),tips);
    }
}
