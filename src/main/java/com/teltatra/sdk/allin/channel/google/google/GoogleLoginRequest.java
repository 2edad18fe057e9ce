/*
 * Implements Google login as an ILoginRequest. execute checks that the Play Store package is
 * present. If it is missing, execute shows a localized toast and reports error 10008 with the same
 * text. Otherwise it launches GoogleLoginActivity, which delivers the result to the response.
 * appInstalled runs the same check, so callers can test it before calling execute.
 */
package com.teltatra.sdk.allin.channel.google.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.channel.google.login.ILoginRequest;
import com.teltatra.sdk.allin.channel.google.login.ILoginResponse;
import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class GoogleLoginRequest implements ILoginRequest {

    public static final String CHANNEL = "google";

    @Override
    public boolean execute(final Activity activity, final Bundle bundle, final ILoginResponse response) {

        Flog.d(CHANNEL, "begin google login...");
        //判断客户端是否安装
        if (!isGooglePlayInstalled(activity)) {
            String msg = LanguageUtil.getString(activity, "kwai_google_login_no_app");
            ToastUtil.showToast(activity, msg);
            if (response != null) {
                response.onFailed(10008, msg);
            }
            // Returns true even though login did not start: the failure has already gone through
            // the response, so false means only that launching threw.
            return true;
        }
        try {
            // start always returns true, so false is returned only when the launch throws.
            return GoogleLoginActivity.start(activity, response);
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(CHANNEL, "google login error:" + e.getMessage());
        }
        return false;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

    @Override
    public Object invoke(final String action, final Object... params) {
        return null;
    }


    private boolean isGooglePlayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // A missing Play Store package throws NameNotFoundException, which the catch turns
            // into false.
            PackageInfo packageInfo = pm.getPackageInfo("com.android.vending", 1);
            String string = ((String) packageInfo.applicationInfo.loadLabel(pm));
            // The package counts as installed only when it has a label other than "Market".
            installed = string != null && !string.equals("Market");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    @Override
    public boolean appInstalled(Context context) {
        return isGooglePlayInstalled(context);
    }
}
