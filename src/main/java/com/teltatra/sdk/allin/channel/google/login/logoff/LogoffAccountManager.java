/*
 * Decides after a login response whether login may continue or the account-deletion cooling-off
 * notice must be shown, and sends the logoff analytics events. checkHaveLogoffAccount continues at
 * once when there is no result or is_submit_delete is false. Otherwise it opens
 * LogoffAccountAlertView and maps the view's result to the caller's callback, where 1 means
 * continue. Callback results are posted to the UI thread. The report helpers share one static
 * trace id, set by generateLogoffAccountTraceId and attached to every logoffReport event.
 */
package com.teltatra.sdk.allin.channel.google.login.logoff;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.OverseaPlatformManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销账号
 */

public class LogoffAccountManager {
    private static final String TAG = "LogoffAccountManager";

    /**
     * 账号已提交注销时弹出冷静期提醒，否则继续登录
     */
    public static void checkHaveLogoffAccount(final LoginResult loginResult, final LoginLogoffAccountCallback loginLogoffAccountCallback) {
        Flog.d(TAG, "enter checkHaveLogoffAccount, channel:" + (loginResult == null ? null : loginResult.getLoginType()));

        // A null result is not an error here; login simply continues.
        if (loginResult == null) {
            onNext(loginLogoffAccountCallback);
            return;
        }

        // A missing field reads as false, so login continues.
        boolean isSubmitDelete = loginResult.getLoginResponseJSON().optBoolean("is_submit_delete");
        if (!isSubmitDelete) {
            onNext(loginLogoffAccountCallback);
        } else {
            GoogleReport.loginReport("allin_sdk_login_cooling-off_getstatus_result", null);
            showHaveLogoffAccountView(loginResult, loginLogoffAccountCallback);
        }
    }

    private static void showHaveLogoffAccountView(LoginResult loginResult,
                                           final LoginLogoffAccountCallback loginLogoffAccountCallback) {
        Flog.d(TAG, "logoff account login platform:" + loginResult.getLoginType());

        // A missing delete_last_time becomes 0, which the view shows as the coming-soon text.
        long lastTime = loginResult.getLoginResponseJSON().optLong("delete_last_time");
        Flog.d(TAG, "logoff account 剩余时间:" + lastTime);

        Bundle bundle = new Bundle();
        bundle.putString(LogoffAccountAlertView.EXTRA_GAME_APP_ID, AllinApiProxy.getAppID());
        bundle.putString(LogoffAccountAlertView.EXTRA_GAME_TOKEN, loginResult.getGameToken());
        bundle.putString(LogoffAccountAlertView.EXTRA_GAME_ID, loginResult.getGameID());
        // Stored as a string because the view parses it back from the Bundle as one.
        bundle.putString(LogoffAccountAlertView.EXTRA_LAST_DAY, "" + lastTime);
        bundle.putString(LogoffAccountAlertView.EXTRA_PLATFORM, OverseaPlatformManager.getInstance().getPlatformByLoginType(loginResult.getLoginTypeEnum()));


        Activity activity = AllinApiProxy.getLastActivity();
        // With no usable activity, the view is never shown and the callback gets 10003.
        if (!NoneUtil.isValidActivity(activity)) {
            onLoginFail(10003, "activity is invalid, invoke function showHaveLogoffAccountView", loginLogoffAccountCallback);
            return;
        }
        LogoffAccountAlertView kwaiFrameView = new LogoffAccountAlertView(bundle);
        KwaiFrameViewManager.getInstance().add(activity, kwaiFrameView);
        kwaiFrameView.setLoginLogoffAccountCallback(new LogoffAccountAlertView.LogoffCancelListener() {
            @Override
            public void onResult(int resultCode, String message) {
                // For example, a quit request returning result 1 lets login continue, while the
                // cancel button's 10001 goes to onLoginFail.
                if (resultCode == 1) {//取消注销成功，开始正常登录
                    onNext(loginLogoffAccountCallback);
                } else {
                    //这里resultCode不是1，肯定是登录失败
                    onLoginFail(resultCode, message, loginLogoffAccountCallback);
                }
            }
        });
    }

    /**
     * Reports 1 with an empty message on the UI thread; a null callback means nothing is reported.
     */
    private static void onNext( final LoginLogoffAccountCallback loginLogoffAccountCallback) {
        if (loginLogoffAccountCallback != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    loginLogoffAccountCallback.onNext(1, "");
                }
            });
        }
    }

    private static void onLoginFail(final int resultCode, final String
            message, final LoginLogoffAccountCallback loginLogoffAccountCallback) {
        // Posts to the UI thread and passes the code and message through unchanged.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                loginLogoffAccountCallback.onNext(resultCode, message);
            }
        });
    }

    /**
     * Shared by all logoff events. It stays empty until StaticLogoffClick or
     * generateLogoffAccountTraceId runs, and each call to either one replaces it.
     */
    private static String logoffTraceId = "";


    public static void StaticLogoffClick() {
        Map<String, Object> map = new HashMap<>();
        // Starts a new trace, so each later logoffReport event carries this id until the next
        // click.
        map.put("traceId", generateLogoffAccountTraceId());
        GoogleReport.report("allin_sdk_account_logout", map);
    }

    public static String generateLogoffAccountTraceId() {
        // Combines the device id with the current time in ms, so two calls in the same millisecond
        // on one device give the same id.
        logoffTraceId = "LOGOFF_ACCOUNT_" + AllinApiProxy.getDeviceId() + "_" + System.currentTimeMillis();
        return logoffTraceId;
    }

    public static void StaticLogoffConditionPageShow() {
        logoffReport("allin_sdk_account_logout_condition_show", null);
    }

    public static void StaticLogoffConditionPageClick() {
        logoffReport("allin_sdk_account_logout_condition_click", null);
    }

    public static void StaticLogoffAgreementPageShow() {
        logoffReport("allin_sdk_account_logout_agreement_show", null);
    }

    public static void StaticLogoffAgreementPageClick() {
        logoffReport("allin_sdk_account_logout_agreement_click", null);
    }

    public static void StaticLogoffPageShow() {
        logoffReport("allin_sdk_account_logout_authentication_show", null);
    }


    /**
     * The result is added as its decimal string before logoffReport appends the trace id.
     */
    public static void StaticLogoffPageClick(int result) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "" + result);
        logoffReport("allin_sdk_account_logout_authentication_click", map);
    }

    public static void StaticLogoffSuccessShow() {
        logoffReport("allin_sdk_account_logout_success_show", null);
    }

    public static void StaticLogoffCoolTimeShow() {
        logoffReport("allin_sdk_account_logout_cooling-off_period_popup", null);
    }

    /**
     * //cancel:取消  giveup：取消注销
     */
    public static void StaticLogoffQuit() {
        reportLogoffCoolingClick("giveup");
    }

    public static void StaticLogoffCancel() {
        reportLogoffCoolingClick("cancel");
    }

    /**
     * type is "giveup" from the quit button and "cancel" from the close or cancel buttons.
     */
    public static void reportLogoffCoolingClick(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        logoffReport("allin_sdk_account_logout_cooling-off_click", map);
    }

    public static void logoffReport(String type, Map<String, Object> map) {
        // A null map is replaced so the trace id is always attached; a map passed by the caller is
        // modified in place.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("traceId", logoffTraceId);
        GoogleReport.report(type, map);
    }
}
