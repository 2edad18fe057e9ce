/*
 * Starts Google sign-in for the plugin login interface. executeAuth first checks that the Play
 * Store package is present. When it is not, executeAuth shows a toast and reports failure through
 * the callback. Otherwise it hands the callback to GoogleLoginActivity, which carries the flow on.
 * init always returns true and invoke always returns null, so executeAuth is the only method that
 * does work.
 */
package com.teltatra.sdk.allin.channel.google.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginCallback;
import com.teltatra.sdk.allin.channel.google.acccount.interfaces.IPluginAuthLoginRequest;

/**
 * google 登录的实现
 */
public class GoogleLoginImpl implements IPluginAuthLoginRequest {

    public static final String CHANNEL = "google";

    @Override
    public boolean init(Activity activity) {
        return true;
    }

    @Override
    public void executeAuth(Activity activity, Bundle bundle, IPluginAuthLoginCallback iPluginAuthLoginCallback) {
        Flog.d(CHANNEL, "begin google login...");
        boolean googlePlayInstalled = isGooglePlayInstalled(activity);
        if (!googlePlayInstalled) {
            String text = LanguageUtil.getString(activity, "kwai_google_login_no_app");
            ToastManager.showToast(activity, text);
            if (iPluginAuthLoginCallback != null) {
                // The caller gets code 10008 with the same localized text as the toast; the null
                // check lets a caller pass no callback and still see the toast.
                iPluginAuthLoginCallback.onFailed(10008, text);
            }
            return;
        }
        try {
            GoogleLoginActivity.start(activity, iPluginAuthLoginCallback);
        } catch (Exception e) {
            // A failed activity launch is only logged here.
            e.printStackTrace();
            Flog.e(CHANNEL, "google login error:" + e.getMessage());
        }
    }

    @Override
    public Object invoke(String action, Object... params) {
        return null;
    }

    private boolean isGooglePlayInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            String label = (String) packageInfo.applicationInfo.loadLabel(packageManager);
            // The store counts as installed only when the package lookup succeeds and its label is
            // anything other than "Market"; a missing package throws NameNotFoundException and
            // yields false.
            app_installed = !"Market".equals(label);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }
}
