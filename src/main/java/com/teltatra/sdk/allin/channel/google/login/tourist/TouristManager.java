/*
 * Runs the anonymous visitor login for the Google channel through one shared singleton.
 * touristLogin first reports whether visitor account creation is enabled. It then posts the app id
 * to the anonymous endpoint and passes the JSON reply or network failure to
 * OverseaUserManager.parseLoginResponse as a VISITOR LoginResult, then reports the outcome. When
 * the reply's result is 1 and it carries a game_cloud_user with both user and password, the flow
 * stops before parsing and opens TouristsLoginView with those credentials instead. A per-channel
 * preferences store for visitor accounts is created lazily on first request.
 */
package com.teltatra.sdk.allin.channel.google.login.tourist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSPFactory;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.google.AllinApiProxy;
import com.teltatra.sdk.allin.channel.google.ConstantHOST;
import com.teltatra.sdk.allin.channel.google.GoogleReport;
import com.teltatra.sdk.allin.channel.google.GoogleSDK;
import com.teltatra.sdk.allin.channel.google.login.LoginResult;
import com.teltatra.sdk.allin.channel.google.login.OverseaUserManager;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;
import com.teltatra.sdk.allin.channel.google.login.tourist.request.TouristLoginRequest;
import com.teltatra.sdk.allin.channel.google.login.tourist.view.TouristsLoginView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouristManager {

    /**
     * 游客账号缓存key
     */
    public static final String SP_ACCOUNT_KEY = "kwai_tourist_account_history"; //游客账号list


    private static final String TAG = TouristManager.class.getSimpleName();


    private TouristManager() {

    }

    /**
     * Holder idiom: INS is built only when getIns first touches Holder, so the singleton is
     * created lazily, once, by class initialization.
     */
    private static class Holder {
        private static final TouristManager INS = new TouristManager();
    }

    public static TouristManager getIns() {
        return Holder.INS;
    }


    /**
     * 游客模式输入框页面
     */
    public void showTouristView(Activity activity, String userName, String password) {
        // Credentials reach TouristsLoginView only through this bundle, under the keys user_name
        // and user_psd.
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("user_psd", password);
        TouristsLoginView touristsLoginView = new TouristsLoginView(bundle);
        KwaiFrameViewManager.getInstance().add(activity, touristsLoginView);
        GoogleReport.loginReport("allin_sdk_tourist_account_dialog_show", null);
    }


    /**
     * Filled on the first getTouristSP call; later calls return it and ignore the context they are
     * given.
     */
    private KwaiSP touristSP;

    /**
     * 获取游客账号保存的sp
     */
    public KwaiSP getTouristSP(Context context) {
        if (touristSP == null) {
            // The store name is the channel followed by _allin_tourist, e.g. a channel X gives
            // X_allin_tourist.
            touristSP = KwaiSPFactory.getInstance().newSP(context, GoogleSDK.getIns().getChannel() + "_allin_tourist");
        }
        return touristSP;
    }


    /**
     * 游客自动登录接口
     */
    public void touristLogin(final KwaiFrameView loginView) {

        // loginView may be null, so every use of it in this method and its callbacks is
        // null-checked.
        if (null != loginView) {
            loginView.showLoading(true);
        }

        Map<String, Object> params = new HashMap<>();
        // Reported as the string 1 or 0 before the request is sent, so the event records the
        // setting even if the request fails.
        if (AllinApiProxy.isCreateAccountForVisitor()) {
            params.put("result", "1");
        } else {
            params.put("result", "0");
        }

        GoogleReport.loginReport("allin_sdk_tourist_iscreate_result", params);


        KwaiHttp.ins().create(TouristLoginRequest.class)
                .touristLogin(ConstantHOST.getHostGame(), AllinApiProxy.getAppID())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        if (null != loginView) {
                            loginView.finish();
                        }

                        // optInt yields 0 when result is missing or not numeric, so such replies
                        // skip the dialog check and are parsed with code 0.
                        int errorCode = json.optInt("result");

                        if (errorCode == 1) {
                            // The login view's own activity is preferred; the last tracked
                            // activity is used only when no view was passed.
                            Activity activity = AllinApiProxy.getLastActivity();

                            if (null != loginView) {
                                activity = loginView.getActivity();
                            }

                            // Returning here skips parseLoginResponse and the sign-in report,
                            // leaving the login to the credentials dialog.
                            if (isShowTouristView(activity, json)) {
                                return;
                            }
                        }

                        // Every reply not diverted to the dialog, including codes other than 1, is
                        // parsed as a visitor login result.
                        LoginResult loginResult = new LoginResult(LoginType.VISITOR, errorCode, json, true);
                        OverseaUserManager.getInstance().parseLoginResponse(loginResult, false);

                        if (null != loginView) {
                            loginView.finish();
                        }

                        // error_msg becomes an empty string when absent, since optString defaults
                        // to that.
                        reportTouristLogin(errorCode, json.optString("error_msg"));
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // On network failure loading is dismissed, the exception's code and
                        // message are passed on as a failed visitor login, and the same report as
                        // the response path is sent.
                        if (null != loginView) {
                            loginView.dismissLoading();
                        }

                        Flog.d(TAG, "touristLogin : fail: " + e.getMessage());

                        LoginResult loginResult = new LoginResult(LoginType.VISITOR, e.getErrorCode(), e.getMessage());
                        OverseaUserManager.getInstance().parseLoginResponse(loginResult, false);

                        if (null != loginView) {
                            loginView.finish();
                        }

                        reportTouristLogin(e.getErrorCode(), e.getMessage());
                    }
                });
    }

    /**
     * 游客登录上报
     */
    public void reportTouristLogin(int errorCode, String errorMsg) {
        // errorCode and errorMsg form the payload of the signin_result event for both the success
        // and failure paths.
        HashMap<String, Object> params = new HashMap<>();
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        GoogleReport.loginReport("allin_sdk_tourist_account_signin_result", params);
    }

    /**
     * 是否展示游客登录信息
     */
    private static boolean isShowTouristView(Activity activity, JSONObject jo) {
        // Only an enabled setting plus a game_cloud_user with non-empty user and password shows
        // the dialog; a missing object or either empty field returns false so the caller parses
        // the reply normally.
        if (AllinApiProxy.isCreateAccountForVisitor()) {
            JSONObject user = jo.optJSONObject("game_cloud_user");
            String userName, userPsd;
            if (null != user) {
                userName = user.optString("user", "");
                userPsd = user.optString("password", "");
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPsd)) {
                    getIns().showTouristView(activity, userName, userPsd);
                    return true;
                }
            }
        }
        return false;
    }

}
