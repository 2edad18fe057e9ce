/*
 * Shows the cooling-off popup for an account with a pending deletion, reading app id, game id,
 * token, platform and remaining milliseconds from its Bundle in initView. The text states the days
 * or hours left. The cancel button and the back key report code 10051, while the quit button posts
 * a cancel-logoff request to the game host and reports the server's result code. All three paths
 * end in logoffBack, which delivers one result to the LogoffCancelListener and closes the view.
 */
package com.teltatra.sdk.allin.channel.google.acccount.logoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.google.acccount.request.LogoffAccountCancelRequest;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;

import org.json.JSONObject;

public class LogoffAccountAlertView extends KwaiFrameView {

    private static final String TAG = "LogoffAccountAlertView";
    public static final String EXTRA_GAME_ID = "extra_game_id";
    public static final String EXTRA_GAME_TOKEN = "extra_game_token";
    public static final String EXTRA_PLATFORM = "extra_platform";
    public static final String EXTRA_GAME_APP_ID = "extra_appid";
    public static final String EXTRA_LAST_DAY = "extra_last_day";

    private LogoffCancelListener logoffCancelListener;

    /**
     * Set by the first logoffBack call. Later calls, such as a network reply arriving after the
     * back key, are dropped, so the listener fires and finish runs only once.
     */
    private boolean resultReported = false;

    public LogoffAccountAlertView(Bundle params) {
        super(params);
    }

    public interface LogoffCancelListener{
        void onResult(int result, String msg);
    }

    public void setLoginLogoffAccountCallback(LogoffCancelListener logoffCancelListener){
        this.logoffCancelListener = logoffCancelListener;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);

        // Reports the cooling-off popup as shown each time the view attaches to an activity.
        LogoffAccountManager.StaticLogoffCoolTimeShow();
    }

    @Override
    protected String groupId() {
        return "logoff";
    }

    @Override
    protected String viewId() {
        return "logoff_account_alert";
    }

    private TextView contentTipTv;
    private TextView cancelTv;
    private TextView quitTv;

    private String gameId;
    private String appId;
    private String gameToken;
    private String platform;

    /**
     * 注销剩余时间（毫秒）
     * */
    private String lastDay;

    @Override
    public View onCreateRootView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(ResUtil.getLayout(getActivity(), "allin_google_view_logoff_account_alert"), null);
    }

    @Override
    protected void onBackPressed() {
        LogoffAccountManager.StaticLogoffCancel();

        logoffBack(10051, "user is submit delete account");
    }

    /**
     * Missing keys fall back to empty strings, and lastDay falls back to "0", so initView shows
     * the 'coming' text.
     */
    public void processIntent(Bundle params) {
        gameId = params.getString(EXTRA_GAME_ID, "");
        appId = params.getString(EXTRA_GAME_APP_ID, "");
        gameToken = params.getString(EXTRA_GAME_TOKEN, "");
        platform = params.getString(EXTRA_PLATFORM, "");
        lastDay = params.getString(EXTRA_LAST_DAY, "0");
        Flog.d(TAG, "服务器返回注销剩余时间:" + lastDay + "ms");
    }

    @Override
    public void initView() {
        processIntent(getParams());
        contentTipTv = getRootView().findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_content_tv"));
        cancelTv = getRootView().findViewById(ResUtil.getId(getActivity(),"kwai_oversea_logoff_account_cancel_tv"));
        quitTv = getRootView().findViewById(ResUtil.getId(getActivity(),"kwai_oversea_logoff_account_quit_tv"));

        // A non-numeric lastDay is logged and leaves this at 0, which falls through to the
        // 'coming' wording.
        long lastDayLong = 0;
        try {
            lastDayLong = Long.parseLong(lastDay);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String inStr = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_in");
        String hoursStr = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_hours");
        String daysStr = LanguageUtil.getString(getActivity(), "kwai_oversea_logoff_days");

        // Example: 172800000 ms divides to 2 days, giving in + 2 + days; 5400000 ms is under a day
        // and gives 1 hour; anything under 3600000 ms uses the 'coming' string.
        String dayStrFormat = "";
        //天
        if(lastDayLong / (1000 * 60 * 60 * 24) >= 1){
            dayStrFormat += inStr + ((int) (lastDayLong  / (1000 * 60 * 60 * 24))) +daysStr;
        }
        //小时
        else if(lastDayLong / (1000 * 60 * 60) >= 1){
            dayStrFormat += inStr + ((int) lastDayLong  / (1000 * 60 * 60)) +hoursStr;
        }
        else {
            dayStrFormat += LanguageUtil.getString(getActivity(),"kwai_oversea_logoff_coming");
        }
        // The localized tip is a format string whose placeholder takes the day, hour or 'coming'
        // text built above.
        String tipStr = String.format(LanguageUtil.getString(getActivity(),"kwai_oversea_logoff_account_tip"), dayStrFormat);
        contentTipTv.setText(tipStr);

        // Reports the 'cancel' click and code 10051; LogoffAccountManager passes any code other
        // than 1 on as a login failure.
        SingleClickListener cancelListener = new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LogoffAccountManager.StaticLogoffCancel();
                logoffBack(10051, "user is submit delete account");
            }
        };

        cancelTv.setOnClickListener(cancelListener);

        // Reports 'giveup' and asks the server to cancel the pending logoff; logoffBack runs only
        // when the reply or error arrives.
        quitTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LogoffAccountManager.StaticLogoffQuit();

                KwaiHttp.ins().create(LogoffAccountCancelRequest.class)
                        .cancelLogoffAccount(ConstantHOST.getHostGame(),
                                appId,
                                gameId,
                                gameToken,
                                platform)
                        .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The server's result is forwarded as is, with 0 when the key is
                                // missing; only 1 lets login continue upstream.
                                int serverCode = response.optInt("result");
                                String serverMsg = "cancel logoff error:" + response.optString("error_msg", "");
                                logoffBack(serverCode, serverMsg);
                            }

                            @Override
                            public void onFailure(KwaiNetException exception) {
                                // Network errors forward the exception's own error code with its
                                // message.
                                logoffBack(exception.getErrorCode(), "cancel logoff error: " + exception.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Every call is logged, but only the first one reaches the listener and finish.
     */
    private void logoffBack(int code, String msg) {
        Flog.d(TAG, "logoffBack:code:" + code + " msg:" + msg);
        if (resultReported) {
            return;
        }
        resultReported = true;
        if(logoffCancelListener != null){
            logoffCancelListener.onResult(code, msg);
        }
        finish();
    }
}
