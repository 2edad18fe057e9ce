/*
 * Shows the cooling-off notice for an account whose deletion was requested, built from a Bundle
 * keyed by the EXTRA_ constants. initView reads the Bundle, turns the remaining milliseconds into
 * a day or hour count for the tip, and wires the buttons. Close and cancel report a cancel click
 * and end with code 10001. Quit reports a give-up click and sends a cancel-deletion request. Each
 * path ends in logoffBack, which hands the code and message to the registered listener, if any,
 * and finishes the view.
 */
package com.teltatra.sdk.allin.channel.google.login.logoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.login.request.LogoffAccountCancelRequest;

import org.json.JSONObject;

/**
 * 注销账号提醒页
 */

public class LogoffAccountAlertView extends KwaiFrameView {

    private static final String TAG = "LogoffAccountAlertView";
    /**
     * 游戏的gameId
     */
    public static final String EXTRA_GAME_ID = "extra_game_id";
    /**
     * 游戏的appId
     */
    public static final String EXTRA_GAME_APP_ID = "extra_appid";
    /**
     * 游戏的token
     */
    public static final String EXTRA_GAME_TOKEN = "extra_game_token";
    /**
     * 注销账号冷静期时间
     */
    public static final String EXTRA_LAST_DAY = "extra_last_day";
    /**
     * 渠道信息
     */
    public static final String EXTRA_PLATFORM = "extra_platform";


    private String gameId;
    private String appId;
    private String gameToken;
    private String lastDay;
    private String platform;


    private TextView contentTipTv;
    private ImageView closeBtn;
    private TextView cancelTv;
    private TextView quitTv;


    /**
     * If this is left null, results are only logged and the view still finishes.
     */
    private LogoffCancelListener logoffCancelListener;

    /**
     * Register this before the user can click, since a result delivered while no listener is set
     * is not kept for later.
     */
    public void setLoginLogoffAccountCallback(LogoffCancelListener logoffCancelListener) {
        this.logoffCancelListener = logoffCancelListener;
    }

    public LogoffAccountAlertView(Bundle params) {
        super(params);
    }

    @Override
    public void attachActivity(Activity act) {
        super.attachActivity(act);

        LogoffAccountManager.StaticLogoffCoolTimeShow();
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_google_view_logoff_account_alert"), null);
    }

    public void processIntent(Bundle bundle) {
        // Missing keys become empty strings, which go unchanged into the cancel request.
        gameId = bundle.getString(EXTRA_GAME_ID, "");
        appId = bundle.getString(EXTRA_GAME_APP_ID, "");
        gameToken = bundle.getString(EXTRA_GAME_TOKEN, "");
        platform = bundle.getString(EXTRA_PLATFORM, "");

        // Defaults to "0", so a missing time yields the coming-soon text instead of a count.
        lastDay = bundle.getString(EXTRA_LAST_DAY, "0");
        Flog.d(TAG, "服务器返回注销剩余时间:" + lastDay + "ms");
    }

    @Override
    protected String groupId() {
        return "logoff";
    }

    @Override
    protected String viewId() {
        return "logoff_account_alert";
    }

    @Override
    public void initView() {
        // Params must be read first, since both the tip and the request fields depend on them.
        processIntent(getParams());

        closeBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_close_btn"));
        contentTipTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_content_tv"));
        cancelTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_cancel_tv"));
        quitTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_quit_tv"));


        long l;
        // A non-numeric lastDay is treated as 0 ms, which leads to the coming-soon text.
        try {
            l = Long.parseLong(lastDay);
        } catch (NumberFormatException e) {
            l = 0;
            e.printStackTrace();
        }
        String tip = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_in");
        String textHour = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_hours");
        String textDay = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_days");

        // 剩余时间以天或小时显示
        final long oneDay = l / (1000 * 60 * 60 * 24);
        final long oneHour = l / (1000 * 60 * 60);
        String strKwai = "";
        // Days win whenever at least one whole day remains; hours appear only below one day, and
        // below one hour the coming-soon string replaces the count.
        if (oneDay >= 1) {
            strKwai = tip + oneDay + textDay;
        } else if (oneHour >= 1) {
            strKwai = tip + oneHour + textHour;
        } else {
            strKwai = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_coming");
        }

        String formatText = String.format(LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_account_tip"), strKwai);
        contentTipTv.setText(formatText);

        // Close and cancel share this listener. Its code 10001 is not 1, so LogoffAccountManager
        // treats it as a failed login.
        SingleClickListener cancelListener = new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LogoffAccountManager.StaticLogoffCancel();
                logoffBack(10001, "user is submit delete account");
            }
        };
        closeBtn.setOnClickListener(cancelListener);
        cancelTv.setOnClickListener(cancelListener);
        quitTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Reported before the request is sent, so the give-up event goes out even if the
                // request later fails.
                LogoffAccountManager.StaticLogoffQuit();
                //取消注销
                KwaiHttp.ins()
                        .create(LogoffAccountCancelRequest.class)
                        .cancelLogoffAccount(ConstantHOST.getHostGame(), appId, gameId, gameToken, platform)
                        .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A missing result field reads as 0, which the manager treats as
                                // failure; only 1 lets login continue.
                                int result = response.optInt("result");
                                String errorMsg = response.optString("error_msg", "");
                                final String result_error_msg = "cancel logoff error:" + errorMsg;

                                // The server's code is passed through unchanged, and the message
                                // carries the error prefix even when the result is 1.
                                logoffBack(result, result_error_msg);
                            }

                            @Override
                            public void onFailure(KwaiNetException e) {

                                final String result_error_msg = "cancel logoff error: " + e.getMessage();

                                logoffBack(e.getErrorCode(), result_error_msg);
                            }
                        });
            }
        });
    }

    /**
     * 回调结果并关闭页面
     */
    private void logoffBack(final int resultCode, final String message) {
        // Calls the listener before finish(); the manager's listener posts its outcome to the UI
        // thread itself.
        Flog.d(TAG, "logoffBack:" + "code:" + resultCode + " msg:" + message);

        if (logoffCancelListener != null) {
            logoffCancelListener.onResult(resultCode, message);
        }

        finish();
    }

    /**
     * 1 means deletion was cancelled; any other code comes from the close or cancel buttons or
     * from a failed request.
     */
    public interface LogoffCancelListener {

        void onResult(int resultCode, String message);
    }
}
