/*
 * Drives account deletion in two places: an H5 deletion flow opened in a WebView, and a check
 * after login that stops accounts already submitted for deletion. The WebView intercepts redirect
 * URLs, turns their query parameters into JSON for LogoffAccountStepManager, and closes itself on
 * back or success clicks. Closing it any other way sends a synthesized back step. The login check
 * shows LogoffAccountAlertView and posts its outcome to the caller on the UI thread. Every report
 * helper attaches one shared static trace id.
 */
package com.teltatra.sdk.allin.channel.google.acccount.logoff;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.channel.google.acccount.OverseaOAuthManager;
import com.teltatra.sdk.allin.channel.google.acccount.beans.OAuthLoginResult;
import com.teltatra.sdk.allin.channel.google.acccount.logoff.bridges.GetDefaultHeaderBridge;
import com.teltatra.sdk.allin.channel.google.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.user.usercenter.OverseaUserCenterManager;
import com.teltatra.sdk.allin.channel.google.user.usercenter.bridges.ReportActionBridge;
import com.teltatra.sdk.allin.channel.google.utils.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.utils.GoogleReport;
import com.teltatra.sdk.allin.channel.google.webview.WebCookieManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffAccountManager {

    private static final String TAG = "LogoffAccountManager";

    /**
     * Set by generateLogoffAccountTraceId and attached to every logoffReport; it keeps the last
     * generated id until the next one is made.
     */
    private static String logoffTraceId = "";

    /**
     * Stays true until a redirect shows the page reported its own exit. While it is true, the
     * finish listener synthesizes a back step. Every showLogoffAccountH5 call resets it.
     */
    private static boolean userCancelCallback = true;


    /**
     * Builds the H5 URL from the app id, the current game id, the given platform and the current
     * game token, then opens it without title bars.
     */
    public static void showLogoffAccountH5(Activity activity, String logoffPlatform) {
        userCancelCallback = true;
        //生产注销链接
        String loginLogoffAccountH5Url = ConstantHOST.getOverseaLogoffUrl()
                + "?app_id="
                + AllinApiProxy.getAppID()
                + "&game_id="
                + OverseaOAuthManager.getInstance().getGameId()
                + "&platform="
                + logoffPlatform
                + "&game_token="
                + OverseaOAuthManager.getInstance().getGameToken();


        AllinWebViewConfig config = new AllinWebViewConfig.Builder()
                .setUrl(loginLogoffAccountH5Url)
                .setFixedTitleBarEnabled(false)
                .setFloatingTitleBarEnabled(false)
                .setInterceptLoadingUrlListener((webView, url) -> {
                    //拦截注销中间页链接
                    if (url.startsWith(ConstantHOST.getLogoffAccountRedirectUrl())) {
                        Flog.d(TAG, "logoffAccount:" + url);

                        // Missing numeric parameters become -1. A non-numeric one throws, is
                        // logged by the catch and skips handleJson, yet the URL still returns
                        // true.
                        try {
                            Uri uri = Uri.parse(url);
                            String backFlag = uri.getQueryParameter("backFlag");
                            String code = uri.getQueryParameter("code");
                            String msg = uri.getQueryParameter("msg");
                            String page = uri.getQueryParameter("page");
                            String pageType = uri.getQueryParameter("pageType");

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("backFlag", TextUtils.isEmpty(backFlag) ? -1 : Integer.parseInt(backFlag));
                            jsonObject.put("code", TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code));
                            jsonObject.put("msg", msg);
                            jsonObject.put("page", TextUtils.isEmpty(page) ? -1 : Integer.parseInt(page));
                            jsonObject.put("pageType", pageType);


                            // Example: backFlag=1 closes one layer; page=3&pageType=click closes
                            // one layer, or two when the user-center WebView exists;
                            // page=2&pageType=click only clears the cancel flag and leaves the
                            // page open.
                            boolean isBack = jsonObject.optInt("backFlag", 0) == 1;
                            boolean isPageTypeClick = jsonObject.optInt("page", -1) == 3 && "click".equals(jsonObject.optString("pageType", ""));
                            boolean isPageAuthorizeClick = "2".equals(page) && "click".equals(pageType);


                            // Each of these means the page reported its own exit, so the finish
                            // listener must not send a second back step.
                            if(isBack || isPageTypeClick || isPageAuthorizeClick){
                                userCancelCallback = false;
                            }

                            if(isBack || isPageTypeClick){
                                webView.closeContainer();
                            }
                            if(isPageTypeClick){
                                //用户中心webview存在时再关闭一层
                                if(OverseaUserCenterManager.getInstance().getAllinWebView() != null){
                                    webView.closeContainer();
                                }

                            }

                            // Every redirect that parsed is forwarded, including those that just
                            // closed the container.
                            LogoffAccountStepManager.getInstance().handleJson(jsonObject);
                        }catch (Exception e){
                            Flog.e(TAG, "注销账号异常：" + e.getMessage());
                        }

                        return  true;
                    }

                    return false;
                })
                .setAllinWebActivityFinishListener(() -> {
                    // Sends backFlag=1 and page=0 with no pageType; in LogoffAccountStepManager
                    // this only sets the step to 0 and reports nothing.
                    if(userCancelCallback) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("backFlag", 1);
                            jsonObject.put("page", 0);
                            LogoffAccountStepManager.getInstance().handleJson(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addBridge(new ReportActionBridge())
                .addBridge(new GetDefaultHeaderBridge())
                .addCookie(WebCookieManager.getDefaultWebCookie())
                .build();
        AllinWebViewManager.getInstance().openWebView(activity, config);

    }

    /**
     * 检查SDK账号是否注销
     */
    public static void checkHaveLogoffAccount(final OAuthLoginResult loginResult, final LoginLogoffAccountCallback logoffAccountCallback) {
        // loginResult must be non-null; its server data decides whether login continues or the
        // popup appears.
        Flog.d(TAG, "enter checkHaveLogoffAccount, channel:" + loginResult.getLoginType());
        // A missing is_submit_delete reads as false, so login continues straight away.
        boolean isHaveLog = loginResult.getServerRawData().optBoolean("is_submit_delete");
        if (!isHaveLog) {
            onNext(logoffAccountCallback);
            return;
        }
        GoogleReport.loginReport("allin_sdk_login_cooling-off_getstatus_result", null);
        showHaveLogoffAccountView(loginResult, logoffAccountCallback);
    }

    private static void showHaveLogoffAccountView(OAuthLoginResult loginResult, final LoginLogoffAccountCallback logoffAccountCallback) {
        Flog.d(TAG, "logoff account login platform:" + loginResult.getLoginType());
        // delete_last_time defaults to 0 when absent, which the alert view shows as the 'coming'
        // text. The value travels as a string and is parsed back there.
        long lastDay = loginResult.getServerRawData().optLong("delete_last_time");
        Flog.d(TAG, "logoff account 剩余时间:" + lastDay);

        Bundle gameParams = new Bundle();
        gameParams.putString(LogoffAccountAlertView.EXTRA_GAME_APP_ID, AllinApiProxy.getAppID());
        gameParams.putString(LogoffAccountAlertView.EXTRA_GAME_TOKEN, loginResult.getGameToken());
        gameParams.putString(LogoffAccountAlertView.EXTRA_GAME_ID, loginResult.getGameID());
        gameParams.putString(LogoffAccountAlertView.EXTRA_LAST_DAY, lastDay + "");
        gameParams.putString(LogoffAccountAlertView.EXTRA_PLATFORM, loginResult.getLoginType().platform());

        final Activity activity = AllinApiProxy.getLastActivity();
        // Without a usable activity the popup cannot be added, so the caller gets failure 10003
        // instead.
        if (!NoneUtil.isValidActivity(activity)) {
            onLoginFail(10003,
                    "activity is invalid, invoke function showHaveLogoffAccountView",
                    logoffAccountCallback);
            return;
        }
        LogoffAccountAlertView view = new LogoffAccountAlertView(gameParams);
        KwaiFrameViewManager.getInstance().add(activity, view);

        view.setLoginLogoffAccountCallback(new LogoffAccountAlertView.LogoffCancelListener() {
            @Override
            public void onResult(int result, String msg) {
                // Result 1 can come from the server reply to the quit button's request. Cancel and
                // back send 10051 and so fail login.
                if (result == 1) {
                    //放弃注销， 等同于登录成功
                    onNext(logoffAccountCallback);
                    return;
                }
                //取消注销
                onLoginFail(result, msg, logoffAccountCallback);
            }
        });

    }

    /**
     * Posts success (1 with an empty message) on the UI thread; a null callback is skipped.
     */
    private static void onNext(final LoginLogoffAccountCallback logoffAccountCallback) {
        if (logoffAccountCallback != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    logoffAccountCallback.onNext(1, "");
                }
            });
        }
    }

    /**
     * Posts the given code and message through the same onNext channel that success uses, so
     * callers tell outcomes apart only by result.
     */
    private static void onLoginFail(int result, String msg, final LoginLogoffAccountCallback callback) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                callback.onNext(result, msg);
            }
        });

    }

    /**
     * 点击游戏内账号中心-账号注销
     */
    public static void StaticLogoffClick() {
        // Starts a new deletion attempt: the fresh trace id goes into this event and into every
        // later logoffReport.
        Map<String, Object> params = new HashMap<>();
        params.put("traceId", generateLogoffAccountTraceId());
        GoogleReport.report("allin_sdk_account_logout", params);
    }

    /**
     * Overwrites the shared trace id with the device id and current millis, so each call begins a
     * new grouping for later reports.
     */
    public static String generateLogoffAccountTraceId() {
        //LOGOFF_ACCOUNT_设备id_时间戳
        logoffTraceId = "LOGOFF_ACCOUNT_" + AllinApiProxy.getDeviceId() + "_" + System.currentTimeMillis();
        return logoffTraceId;
    }

    /**
     * 注销条件展示
     */
    public static void StaticLogoffConditionPageShow() {
        logoffReport("allin_sdk_account_logout_condition_show", null);
    }

    /**
     * 注销条件点击
     */
    public static void StaticLogoffConditionPageClick() {
        logoffReport("allin_sdk_account_logout_condition_click", null);
    }

    /**
     * 注销协议展示
     */
    public static void StaticLogoffAgreementPageShow() {
        logoffReport("allin_sdk_account_logout_agreement_show", null);
    }

    /**
     * 注销协议点击
     */
    public static void StaticLogoffAgreementPageClick() {
        logoffReport("allin_sdk_account_logout_agreement_click", null);
    }

    /**
     * 注销确认页展示
     */
    public static void StaticLogoffPageShow() {
        logoffReport("allin_sdk_account_logout_authentication_show", null);

    }

    /**
     * 注销确认点击
     */
    public static void StaticLogoffPageClick(int result) {
        // The result code is sent as a string value.
        Map<String, Object> args = new HashMap<String, Object>() {{
            put("result", result + "");
        }};
        logoffReport("allin_sdk_account_logout_authentication_click", args);
    }

    /**
     * 注销确认成功展示
     */
    public static void StaticLogoffSuccessShow() {
        logoffReport("allin_sdk_account_logout_success_show", null);
    }

    /**
     * 点击游戏内账号中心-账号注销-注销冷却期弹窗展示
     */
    public static void StaticLogoffCoolTimeShow() {
        logoffReport("allin_sdk_account_logout_cooling-off_period_popup", null);
    }

    /**
     * 点击游戏内账号中心-账号注销-注销冷却期弹窗-点击放弃注销按钮
     */
    public static void StaticLogoffQuit() {
        reportLogoffCoolingClick("giveup");
    }

    /**
     * 点击游戏内账号中心-账号注销-注销冷却期弹窗-点击取消注销按钮
     */
    public static void StaticLogoffCancel() {
        reportLogoffCoolingClick("cancel");
    }

    /**
     * The type is 'giveup' for the quit button and 'cancel' for the cancel button or the back key.
     */
    public static void reportLogoffCoolingClick(String type) {
        Map<String, Object> args = new HashMap<String, Object>() {{
            put("type", type);
        }};
        logoffReport("allin_sdk_account_logout_cooling-off_click", args);
    }

    /**
     * A null map is replaced with a new one. A supplied map is modified in place, and any existing
     * traceId key is overwritten.
     */
    public static void logoffReport(String category, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("traceId", logoffTraceId);
        GoogleReport.report(category, params);
    }
}
